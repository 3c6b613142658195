/*
 * Holds a typed int array and writes it as a type byte, an int count and the values, writing
 * nothing when the array is null or empty.
 */
package unnamed;

class ValueBlock {
	int type = 0;
	int lastIndex = -1;
	int[] values = null;
	private EndianByteBuffer buffer = new EndianByteBuffer();

	ValueBlock(int type) {
		this.type = type;
	}

	void clearValues() {
		this.values = null;
	}

	void saveTo(ByteStreamCursor cursor) {
		if (this.hasValues()) {
			this.buffer.setLimit(0);
			this.buffer.writeByte(this.type);
			this.buffer.writeInt(this.values.length);
			for (int i = 0; i < this.values.length; ++i) {
				this.buffer.writeInt(this.values[i]);
			}
			cursor.writeBytes(this.buffer);
		}

	}

	void setValues(int[] values) {
		this.values = values;
	}

	void loadFrom(ByteStreamCursor cursor) {
		// The stored type byte is read and dropped, so the block keeps the type given to its
		// constructor.
		cursor.readBytes(this.buffer, 5, true);
		this.buffer.readByte();
		int count = this.buffer.readInt();
		cursor.readBytes(this.buffer, count * 4, true);
		this.values = new int[count];
		for (int i = 0; i < count; ++i) {
			this.values[i] = this.buffer.readInt();
		}
	}

	boolean hasValues() {
		return this.values != null && this.values.length > 0;
	}
}
