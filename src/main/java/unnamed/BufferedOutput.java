/*
 * Collects bytes in a fixed-size buffer and writes them to an OleFile whenever the next write
 * would overflow, or on request. Before each write-out it hands the pending bytes, with their
 * absolute start offset, to an optional listener.
 */
package unnamed;

import java.io.IOException;

class BufferedOutput {
	private OleFile file;
	private int capacity;
	private int streamId;
	/**
	 * Total bytes already handed to the file. It is the absolute offset of the first pending byte.
	 */
	private int flushedBytes;
	private ChunkedWriter listener;
	private EndianByteBuffer buffer;

	BufferedOutput(OleFile file, int streamId, byte[] bufferBytes) {
		this.buffer = new EndianByteBuffer(false);
		this.listener = null;
		this.file = file;
		this.streamId = streamId;
		this.capacity = bufferBytes.length;
		this.buffer.setBuffer(bufferBytes, 0);
	}

	/**
	 * Pending bytes are flushed first, so the result counts everything written so far.
	 */
	int getPosition() throws IOException {
		this.flush();
		return this.flushedBytes;
	}

	void setListener(ChunkedWriter listener) {
		this.listener = listener;
	}

	/**
	 * The overflow test uses the current fill plus the new length. With capacity 512 and 500 bytes
	 * pending, a 20-byte write flushes first.
	 */
	void write(byte[] source, int offset, int length) throws IOException {
		if (this.buffer.getLimit() + length > capacity) {
			this.flush();
		}

		this.buffer.write(source, offset, length);
	}

	void flush() throws IOException {
		if (this.listener != null) {
			// The listener sees the bytes before the file does, with flushedBytes as their stream
			// offset.
			this.listener.parseRecords(this.flushedBytes, this.buffer.getBuffer(), 0, this.buffer.getLimit());
		}

		this.file.write(this.buffer.getBuffer(), 0, this.buffer.getLimit());
		this.flushedBytes += this.buffer.getLimit();
		this.buffer.setPosition(0);
		this.buffer.setLimit(0);
	}

	/**
	 * Pending bytes are added to the stream size without flushing, so no write happens here.
	 */
	int getOffset() {
		int currentStreamSize = this.file.getStreamSize(this.streamId);
		return currentStreamSize + this.buffer.getLimit();
	}

	/**
	 * After the final flush, the file's own position is returned, not flushedBytes.
	 */
	int finish() throws IOException {
		this.flush();
		return this.file.getPosition();
	}
}
