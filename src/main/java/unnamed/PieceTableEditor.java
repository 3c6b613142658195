/*
 * Index of records stored in an owner EndianByteBuffer: each 4-byte entry in buffer holds a
 * record's byte position in owner, where the record has an int length at +4 and an int value at
 * +8. Shifting adds to those owner values, and removing a record cuts its bytes from owner and
 * pulls later positions back, with cursor totalling the bytes removed during collectCursor.
 */
package unnamed;

class PieceTableEditor extends IndexedRecordStore {
	EndianByteBuffer owner;
	int cursor;

	PieceTableEditor() {
		this.owner = null;
		this.cursor = 0;
		this.buffer = new EndianByteBuffer(true);
		this.offsets = new IntVector();
		this.recordSize = 4;
	}

	public void writePiece(int offset, int value) {
		this.offsets.add(offset);
		if (value >= 0) {
			this.buffer.writeInt(value);
		}
	}

	/**
	 * Adds deltaBytes to the value at +8 of each record from start on before the superclass shift;
	 * any Throwable stops the work silently and skips the superclass call.
	 */
	protected void shiftOffsets(int start, int deltaBytes, boolean advanceOwner) {
		int max = this.offsets.size();

		try {
			for(int idx = start; idx < max - 1; ++idx) {
				this.buffer.setPosition(idx * this.recordSize);
				int entryOffset = this.buffer.readInt();
				this.owner.setPosition(entryOffset + 8);
				int value = this.owner.readInt();
				value += deltaBytes;
				this.owner.setPosition(entryOffset + 8);
				this.owner.writeInt(value);
			}

			super.shiftOffsets(start, deltaBytes, false);
		} catch (Throwable ex) {
		}
	}

	protected void removeAt(int index, boolean advanceOwner) {
		try {
			this.buffer.setPosition(index * this.recordSize);
			int entryOffset = this.buffer.readInt();
			this.owner.setPosition(entryOffset + 4);
			int length = this.owner.readInt();
			// The 8 bytes before the counted part go too, e.g. a length of 12 removes 20 bytes and
			// later positions drop by 20.
			length += 8;
			this.owner.setPosition(entryOffset);
			ArrayMover.removeRange(this.owner, entryOffset, length);
			this.shiftCounts(index + 1, -length);
			this.cursor -= length;
			super.removeAt(index, false);
		} catch (Throwable ex) {
		}
	}

	public void setOwner(EndianByteBuffer owner) {
		this.owner = owner;
	}

	/**
	 * cursor is zeroed and then lowered by any removeAt run during the superclass insertRange, so
	 * the result is the net byte change, e.g. -20 for one removal of length 12.
	 */
	public int collectCursor(int start, int count) {
		this.cursor = 0;
		super.insertRange(start, count);
		return this.cursor;
	}

	/**
	 * The copy starts with a null owner; call setOwner before shifting or removing on it.
	 */
	public PieceTableEditor copy() {
		PieceTableEditor result = new PieceTableEditor();
		result.cursor = this.cursor;
		super.copyFrom(result);
		return result;
	}

	/**
	 * Adds deltaBytes to each stored position from index on, stopping at the first failure.
	 */
	public void shiftCounts(int index, int deltaBytes) {
		for(int size = this.offsets.size(); index < size - 1; ++index) {
			try {
				this.buffer.setPosition(index * this.recordSize);
				int value = this.buffer.readInt();
				value += deltaBytes;
				this.buffer.setPosition(index * this.recordSize);
				this.buffer.writeInt(value);
			} catch (Throwable ex) {
				break;
			}
		}

	}
}
