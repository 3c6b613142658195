/*
 * Extends BaseRecord with a 13-byte tail: one kind byte and three ints, written in that order.
 */
package unnamed;

class ExtendedRecord extends BaseRecord {
	byte kind;
	int valueA;
	int valueB;
	int valueC;

	@Override
	int writeTo(DataBuffer target) {
		int bytesWritten = super.writeTo(target);
		target.writeByte(this.kind);
		target.writeInt(this.valueA);
		target.writeInt(this.valueB);
		target.writeInt(this.valueC);
		// 13 is the tail length (1 + 4 + 4 + 4), matching size().
		return bytesWritten + 13;
	}

	@Override
	int size() {
		return 13 + super.size();
	}

	/**
	 * Reset sets type 8 and the three values to -1, but keeps kind.
	 */
	@Override
	void reset() {
		super.reset();
		this.type = 8;
		this.valueA = -1;
		this.valueB = -1;
		this.valueC = -1;
	}

	void setValues(byte kind, int valueA, int valueB, int valueC) {
		this.kind = kind;
		this.valueA = valueA;
		this.valueB = valueB;
		this.valueC = valueC;
	}
}
