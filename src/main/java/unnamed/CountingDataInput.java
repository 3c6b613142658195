/*
 * Wraps a stream in a DataInputStream and counts the bytes consumed, so getPosition reports the
 * offset that reads and skips have reached. Multi-byte reads loop until the requested count
 * arrives or the stream ends. readShort, readInt and readFloat decode little-endian values through
 * ByteUtils from a scratch buffer that is shared between calls. Helper methods rethrow
 * IOExceptions unchecked through sneakyThrow, and marking is not supported.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class CountingDataInput extends InputStream {
	
	private int position;
	/**
	 * Scratch space for readShort, readInt and readFloat, which use at most its first four bytes.
	 */
	private byte[] buffer = new byte[8];
	private DataInputStream input;
	
	public CountingDataInput(InputStream input) {
		this.input = new DataInputStream(input);
	}
	
	/**
	 * returns the position of the next byte to be read from this stream.
	 */
	public int getPosition() {
		return position;
	}
	
	public int skipBytes(int n) {
		try {
			int bytesRead = input.skipBytes(n);
			position += bytesRead;
			return bytesRead;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public int available() throws IOException {
		return input.available();
	}
	
	public byte readByte() {
		try {
			++position;
			return input.readByte();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public void close() throws IOException {
		input.close();
	}
	
	@Override
	public void mark(int readlimit) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean markSupported() {
		return false;
	}
	
	@Override
	public int read() throws IOException {
		++position;
		return input.read();
	}
	
	@Override
	public int read(byte[] buffer) {
		return read(buffer, 0, buffer.length);
	}
	
	@Override
	public int read(byte[] buffer, int offset, int length) {
		try {
			// Example: asking for 8 bytes when the first read yields 3 and the next yields 5
			// returns 8 and advances position by 8. If the first read already returns -1, the loop
			// is skipped, position is unchanged and -1 is returned.
			int totalBytesRead = input.read(buffer, offset, length);
			while (totalBytesRead >= 0 && totalBytesRead < length) {
				int remaining = length - totalBytesRead;
				int bytesRead = input.read(buffer, offset + totalBytesRead, remaining);
				if (bytesRead == -1) {
					// Reaching end of stream partway stops reading and returns the bytes already
					// copied into the buffer.
					break;
				} else {
					totalBytesRead += bytesRead;
				}
			}
			if (totalBytesRead >= 0) {
				position += totalBytesRead;
			}
			return totalBytesRead;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	public float readFloat() throws EOFException {
		// A short read, including end of stream, becomes EOFException rather than a partial value.
		if (read(buffer, 0, 4) != 4) {
			throw new EOFException();
		}
		return Float.intBitsToFloat(ByteUtils.readIntLE(buffer, 0));
	}
	
	public int readInt() {
		try {
			if (read(buffer, 0, 4) != 4) {
				throw new EOFException();
			}
			return ByteUtils.readIntLE(buffer, 0);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	public short readShort() {
		try {
			if (read(buffer, 0, 2) != 2) {
				throw new EOFException();
			}
			return (short) ByteUtils.readShortLE(buffer, 0);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public void reset() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public long skip(long n) throws IOException {
		long bytesSkipped = input.skip(n);
		position += (int) bytesSkipped;
		return bytesSkipped;
	}
	
	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T lets the original exception object be thrown as it is; the
		// RuntimeException return type lets callers write throw sneakyThrow(e), so no return is
		// needed after the call.
		throw (T) thrown;
	}
}
