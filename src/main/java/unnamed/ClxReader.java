/*
 * Parses the CLX data held in FIB slot 33. Leading type-1 entries are kept as a raw prefix buffer
 * for readEntry. The piece table starts after the type-2 tag. Slot 33's recorded length is kept in
 * step through initialize, readClx and updateLength.
 */
package unnamed;

class ClxReader {
	private FibTable fib;
	private DataBuffer buffer;
	/**
	 * Position of the type-2 tag byte, which equals the prefix length.
	 */
	private int offset;
	private PieceTable pieceTable;

	ClxReader(FibTable fib) {
		this.fib = fib;
	}

	/**
	 * Walks the prefix entry by entry: tag 1 is followed by a 2-byte size and that many bytes. Tag
	 * 2 ends the walk, and any other tag throws -1005.
	 */
	private void readEntryAt(int index, DataBuffer result) {
		int buffType;
		int idx = 0;
		int limit = this.buffer.getLimit();

		result.setPosition(0);
		this.buffer.truncate(0);

		while (this.buffer.getPosition() < limit) {
			buffType = this.buffer.readUnsignedByte();

			if (buffType == 1) {
				int chunkSize = this.buffer.readUnsignedShort();

				if (idx == index) {
					result.appendFrom(this.buffer, chunkSize);
					break;
				}

				this.buffer.skipBytes(chunkSize);
				idx += 1;

			} else if (buffType == 2) {
				break;
			} else {
				throw new CodedException(-1005);
			}
		}

		// An index past the last entry, or an entry of zero bytes, leaves result empty and throws
		// -1006.
		if (result.getLimit() == 0) {
			throw new CodedException(-1006);
		}
	}

	/**
	 * Writes a 21-byte CLX that starts directly with the type-2 tag, so readClx ends with an empty
	 * prefix and offset 0.
	 */
	void initialize() {
		DataBuffer newClx = new DataBuffer(false);
		newClx.writeByte(2);
		newClx.writeInt(16);
		newClx.writeInt(0);
		newClx.writeInt(this.fib.lookupCode(0));
		newClx.writeShort(64);
		newClx.writeInt(1073745920);
		newClx.writeShort(0);

		this.fib.release(33);
		this.fib.assign(33, newClx.getLimit());
		readClx(newClx);
	}

	void readClx(DataBuffer source) {
		int firstOffset;
		int version;

		int limit = source.getLimit();

		if (limit <= 0) {
			throw new CodedException(-1004);
		}
		source.truncate(0);

		// Skips type-1 entries until the type-2 tag. With one type-1 entry of 4 bytes, the tag
		// sits at 7 and offset becomes 7.
		while (source.getPosition() < limit) {
			version = source.readByte();

			if (version == 1) {
				int len = source.readShort();
				source.skipBytes(len);

			} else if (version == 2) {
				firstOffset = source.getPosition();
				this.offset = firstOffset - 1;
				break;

			} else {
				throw new CodedException(-1005);
			}
		}

		// The stream is rewound so the first offset bytes, the type-1 entries, are copied into the
		// prefix buffer.
		this.buffer = new DataBuffer(offset, false);
		source.truncate(0);

		this.buffer.appendFrom(source, this.offset);
		firstOffset = this.offset;
		// Positioning at 1 + offset steps past the tag byte, so PieceTable reads from the first
		// byte after it.
		source.truncate(1 + firstOffset);

		this.pieceTable = new PieceTable(source);
		// Slot 33's value is reduced by the prefix length, leaving the tag byte and piece table
		// counted.
		this.fib.assign(33, this.fib.hashOf(33) - offset);
	}

	void readEntry(short style, DataBuffer result) {
		if (((style & 1) != 0)) {
			// An odd style refers to a prefix entry by bits 1 to 15, so style 5 reads entry 2.
			int idx = ((style & 65534) >> 1);
			readEntryAt(idx, result);
		} else {
			// An even style encodes an operation inline: bits 1 to 7 give the code and the high
			// byte the length. Style 0x0306 gives code 3, length 3.
			int code = ((style & 0xfe) >> 1);
			int length = ((style & 0xff00) >> 8);
			InstructionRewriter.writeIndexedOp(code, length, result);
		}
	}

	/**
	 * The 1 counts the tag byte that writePieceTable emits before the table.
	 */
	void updateLength() {
		this.fib.assign(33, 1 + this.pieceTable.byteSize());
	}

	void writePieceTable(DataBuffer out) {
		out.writeByte(2);
		this.pieceTable.writeTo(out);
	}

	PieceTable getPieceTable() {
		return this.pieceTable;
	}

	int getOffset() {
		return this.offset;
	}
}
