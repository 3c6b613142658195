/*
 * Keeps an undo log in one file: a 2-byte header holding 2, then records of a 4-byte length, the
 * payload and the length again. offsets lists record starts plus the end of the last record, and
 * head is the current one. undo and redo move head along offsets; appendEntry then commitEntry
 * write a new record at head.
 */
package unnamed;

import java.io.IOException;

class UndoLog {
	private FileDataStore file;
	private int head;
	private IntVector offsets;
	private EndianByteBuffer writeBuffer;
	private EndianByteBuffer readBuffer;

	UndoLog() {
		this.file = new FileDataStore();
		this.offsets = new IntVector();
		this.writeBuffer = new EndianByteBuffer();
		this.readBuffer = new EndianByteBuffer();
	}

	private int readLength(int position) {
		this.file.seekToStart();
		this.file.readBytes(position, this.readBuffer.getBuffer(), 0, 4);
		position += 4;
		this.readBuffer.setPosition(0);
		return this.readBuffer.readInt();
	}

	/**
	 * Returns the short 16 bytes into the payload at offset when the file holds length bytes from
	 * offset, else -1.
	 */
	private int readShortAt(int offset, int length) {
		int flags;
		if (offset + length <= this.file.getLength()) {
			this.writeBuffer.setLimit(2);
			this.writeBuffer.setPosition(0);
			this.file.readBytes(offset + 16, this.writeBuffer
					.getBuffer(), 0, 2);
			flags = this.writeBuffer.readShort();
		} else {
			flags = -1;
		}
		return flags;
	}


	private int readIntAt(int position) {
		int length;
		this.readBuffer.setLimit(4);
		this.readBuffer.setPosition(0);
		if (position + 4 <= this.file.getLength()) {
			this.file.readBytes(position, this.readBuffer.getBuffer(), 0, 4);
			length = this.readBuffer.readInt();
		} else {
			length = -1;
		}
		return length;
	}

	/**
	 * Writes -1 as a length placeholder at head and points cursor at the payload after it;
	 * commitEntry must follow. An empty log first gets the header, with head and offsets set to 2.
	 */
	void appendEntry(ByteStreamCursor cursor) {
		this.file.seekToStart();
		if (this.offsets.size() > 0 && this.head != this.offsets.lastElement()) {
			this.trimLog();
		}
		if (this.head == 0) {
			this.readBuffer.setLimit(2);
			this.readBuffer.setPosition(0);
			this.readBuffer.writeShort(2);
			this.file.writeBytes(0, this.readBuffer.getBuffer(), this.readBuffer.getOffset(), 2);
			this.head = 2;
			this.offsets.add(this.head);
		}
		this.readBuffer.setLimit(0);
		this.readBuffer.writeInt(-1);
		this.file.writeBytes(this.head, this.readBuffer.getBuffer(), this.readBuffer.getOffset(), 4);
		cursor.init(this.head + 4, this.file);
	}

	boolean hasUnsavedChanges() {
		return this.offsets.size() > 0 && this.offsets.firstElement() != this.head;
	}

	void commitEntry(ByteStreamCursor cursor) {
		// E.g. head 2 and cursor at 16 give length 10: the trailer goes at 16, the placeholder at
		// 2 is overwritten, and head becomes 20.
		int length = cursor.getOffset() - this.head - 4;
		this.readBuffer.setLimit(0);
		this.readBuffer.writeInt(length);
		this.file.writeBytes(cursor.getOffset(), this.readBuffer.getBuffer(), this.readBuffer.getOffset(), 4);
		this.file.writeBytes(this.head, this.readBuffer.getBuffer(), this.readBuffer.getOffset(), 4);
		this.head = cursor.getOffset() + 4;
		this.offsets.add(this.head);
		this.file.seekToStart();
	}

	boolean canRedo() {
		return this.offsets.size() > 0 && this.head < this.offsets.lastElement();
	}

	/**
	 * Moves head back one record, points cursor at that record's payload and returns its length; 0
	 * when head is the first offset.
	 */
	int undo(ByteStreamCursor cursor) {
		int index = this.offsets.indexOf(this.head);
		if (index > 0) {
			this.head = this.offsets.elementAt(index - 1);
			cursor.init(this.head + 4, this.file);
			return this.readLength(this.head);
		} else {
			return 0;
		}
	}

	void close() throws IOException {
		this.file.open(this.getLogPath(), true);
		this.clearLog();
	}

	/**
	 * Replays the record at head: cursor and length come from it before head advances to the next
	 * offset; 0 at the last.
	 */
	int redo(ByteStreamCursor cursor) {
		int index = this.offsets.indexOf(this.head);
		if (index + 1 < this.offsets.size()) {
			cursor.init(this.head + 4, this.file);
			int length = this.readLength(this.head);
			this.head = this.offsets.elementAt(index + 1);
			return length;
		} else {
			return 0;
		}
	}

	void reset() {
		this.clearLog();
		this.file.close(true);
	}

	/**
	 * Keeps only records up to the last one whose payload short has bit 2, truncating the rest,
	 * and returns how many such records there were. Head is left at 2, so loaded records are
	 * available to redo.
	 */
	int load() throws IOException {
		int length;
		IntVector vector = new IntVector();
		boolean exists = FileUtils.fileExists(this.getLogPath());
		this.file.open(this.getLogPath(), !exists);
		this.head = 0;
		this.offsets.clear();
		this.readBuffer.setLimit(2);
		this.readBuffer.setPosition(0);

		int flag;
		if (2 <= this.file.getLength()) {
			this.file.readBytes(0, this.readBuffer.getBuffer(), 0, 2);
			flag = this.readBuffer.readShort();
		} else {
			flag = 2;
		}

		// A wrong header reports error 1 and skips the loop, so the file is truncated to empty.
		if (flag != 2) {
			CommonResourceManager.getInstance().reportError(1);
		}

		// After the 2-byte header each record is: length, payload, length again.
		length = 2;
		int validEnd = 0;
		int count = 0;
		while (flag == 2) {
			vector.add(length);
			int recordLength = this.readIntAt(length);
			if (recordLength < 0) {
				break;
			}
			int offset = length + 4;
			int recordFlags = this.readShortAt(offset, recordLength);
			if (recordFlags < 0) {
				break;
			}
			offset += recordLength;
			int trailer = this.readIntAt(offset);
			if (trailer < 0 || trailer != recordLength) {
				break;
			}
			// E.g. a flagged 10-byte record at 2 then an unflagged one at 20 leave offsets [2,
			// 20], validEnd 20 and count 1.
			if ((recordFlags & 2) != 0) {
				validEnd = length + 8 + recordLength;
				++count;
				for (int m = 0; m < vector.size(); ++m) {
					this.offsets.add(vector.elementAt(m));
				}
				vector.clear();
			}
			length = length + 8 + recordLength;
		}
		if (count != 0) {
			this.head = 2;
			this.offsets.add(vector.elementAt(0));
		}
		this.file.truncate(validEnd);
		this.file.close(false);
		this.file.open(this.getLogPath(), false);
		return count;
	}

	void flush() {
		this.file.seekToStart();
	}

	void clearLog() {
		this.file.truncate(0);
		this.head = 0;
		this.offsets.clear();
	}

	/**
	 * Drops offsets after head and cuts the file at head; if only the header remains the log
	 * returns to the empty state so the next append rewrites it.
	 */
	void trimLog() {
		if (this.offsets.size() != 0) {
			int index = this.offsets.indexOf(this.head);
			if (-1 != index) {
				this.offsets.setSize(index + 1);
			}
			this.file.truncate(this.head);
			if (index == 0 && this.head == 2) {
				this.offsets.clear();
				this.head = 0;
			}
		}
	}

	String getLogPath() {
		return AppStorageDirs.getDefaultPath(1) + "SSTGUndoChangeLog.dvz";
	}
}
