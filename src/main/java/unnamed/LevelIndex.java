/*
 * Keeps one 12-byte entry per span between consecutive boundaries in stack, each holding flags and
 * a level, and answers level queries over them. initialize builds entries and boundaries from a
 * PresentationState, and insertLabel splits a span. Queries find a position's entry with
 * findIndex, seek the buffer to index*12 and read flags at offset 0 and the level at offset 3; bit
 * 2 marks an entry that closes a level range, and bit 1 one that findNext stops at.
 */
package unnamed;

/**
 * Entries are 12 bytes each: a flags short, one further byte and the level byte,
 * followed by the rest of the entry.
 */
public class LevelIndex extends EditCallback {
	public LevelIndex(PlayerControl control, int start) {
		super(control, start, 12);
	}

	/**
	 * Walks back past deeper or equal entries until one is shallower or closes this same level
	 * with bit 2, starting the range after it; then walks forward to the first entry at exactly
	 * this level with bit 2 and ends the range there.
	 */
	public void findRange(int pos, int level, DocRange range) {
		int flags;
		int entryLevel;
		int size = this.getStackSize();
		int i = this.findIndex(pos);
		while (i > 0) {
			this.buffer.truncate((i - 1) * 12);
			flags = this.buffer.readUnsignedShort();
			this.buffer.skipBytes(1);
			if ((entryLevel = this.buffer.readUnsignedByte()) >= level
					&& (entryLevel != level || (flags & 2) == 0)) {
				--i;
				continue;
			}
			break;
		}
		range.first = this.getStart(i);
		while (i < size) {
			this.buffer.truncate(i * 12);
			flags = this.buffer.readUnsignedShort();
			this.buffer.skipBytes(1);
			if (this.buffer.readUnsignedByte() == level
					&& (flags & 2) != 0) {
				break;
			}
			++i;
		}
		range.second = this.getEnd(i);
	}

	@Override
	public void resolveJumps() {
	}

	/**
	 * Entries number one fewer than boundaries, so after appending a boundary the new last entry
	 * is at size-2; either way the entry at index ends with bits 1 and 8 cleared.
	 */
	@Override
	public int insertLabel(int pos) {
		int index;
		if (pos > this.stack.lastElement()) {
			this.stack.add(pos);
			index = this.stack.size() - 2;
			this.writeData(index, new TableLevelEntry());
		} else {
			index = super.insertLabel(pos);
		}
		int n = index;
		this.buffer.truncate(this.entrySize * n);
		int flags = this.buffer.readUnsignedShort();
		if ((flags & 1) != 0) {
			flags &= 0xFFFFFFFE;
			this.buffer.truncate(this.entrySize * n);
			this.buffer.writeShort(flags);
		}
		if ((flags & 8) != 0) {
			this.buffer.truncate(this.entrySize * n);
			this.buffer.writeShort(flags &= 0xFFFFFFF7);
		}
		return index;
	}

	/**
	 * Merges seven owner slots: each slot's cumulative count is located in rowIndex, its entries
	 * are copied with shifted boundaries, and a padding entry is added if the slot ends short of
	 * the next slot's start. E.g. counts reaching 10 with next start 12 add boundary 12 and set
	 * shift to 2. An unmatched count throws StateException.
	 */
	public void initialize(PresentationState state) {
		int srcOffset;
		int[] positions = state.rowIndex.getData();
		byte[] emptyEntry = new byte[12];
		this.buffer = new DataBuffer(true);
		this.stack = new IntVector(state.rowIndex.size() + 7);
		this.stack.setSize(state.rowIndex.size() + 7);
		int[] offsetData = this.stack.getData();
		state.rowData.truncate(0);
		int srcIndex = 1;
		offsetData[0] = positions[0];
		int labelPos = 0;
		int shift = 0;
		int slot = 0;
		int currentOffset = srcIndex;
		while (slot < 7) {
			int byteCount;
			int count = this.owner.countOf(slot);
			if ((srcOffset = ArrayUtils.binarySearchRange(positions, labelPos += count, 0, state.rowIndex
					.size())) < 0) {
				throw new StateException(-1015);
			}
			int entryCount = srcOffset - srcIndex + 1;
			byteCount = entryCount * 12;
			this.buffer.appendFrom(state.rowData, byteCount);
			state.rowData.truncate(byteCount + state.rowData.getPosition());
			while (srcIndex <= srcOffset) {
				offsetData[currentOffset] = positions[srcIndex] + shift;
				++currentOffset;
				++srcIndex;
			}
			int labelEnd = (slot == 6 ? this.owner.size()
					: this.owner.getFlag(slot + 1));
			if (labelPos + shift < labelEnd) {
				// pad the gap up to the label end with an empty entry
				offsetData[currentOffset] = labelEnd;
				++currentOffset;
				shift = labelEnd - labelPos;
				this.buffer.write(emptyEntry);
			}
			++slot;
		}
		this.stack.setSize(currentOffset);
	}

	public int getLevel(int pos) {
		int index = this.findIndex(pos);
		this.buffer.truncate(index * 12 + 3);
		return this.buffer.readUnsignedByte();
	}

	/**
	 * Returns the level of the entry ending exactly at pos only if it has bit 2, the following
	 * entry is at that level or deeper, and the range findRange gives ends by end; otherwise 0.
	 */
	public int findPreviousLevel(int pos, int end) {
		if (pos > 0) {
			int index = this.findIndex(pos - 1);
			if (pos == this.getEnd(index)) {
				this.buffer.truncate(index * 12);
				int value = this.buffer.readUnsignedShort();
				if ((value & 2) != 0) {
					this.buffer.skipBytes(1);
					int level = this.buffer.readUnsignedByte();
					// level byte of the following entry
					this.buffer.skipBytes(11);
					value = this.buffer.readUnsignedByte();
					if (value >= level) {
						DocRange range = new DocRange();
						this.findRange(pos, level, range);
						if (range.second <= end) {
							return level;
						}
						return 0;
					}
					return 0;
				}
				return 0;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Same test as findPreviousLevel for the entry ending at end, without the range check; start
	 * is not read.
	 */
	public int getLevelAt(int start, int end) {
		int index = this.findIndex(end - 1);
		if (end == this.getEnd(index)) {
			this.buffer.truncate(index * 12);
			int value = this.buffer.readUnsignedShort();
			if ((value & 2) != 0) {
				this.buffer.skipBytes(1);
				int level = this.buffer.readUnsignedByte();
				// level byte of the following entry
				this.buffer.skipBytes(11);
				value = this.buffer.readUnsignedByte();
				if (value >= level) {
					return level;
				}
				return 0;
			}
			return 0;
		}
		return 0;
	}

	public int findFirst(int pos, int level) {
		return this.findLevelStart(this.findIndex(pos), level);
	}

	/**
	 * E.g. levels 1, 3, 2 at indexes 0 to 2 with level 2 from index 2 stop at index 0 and return
	 * the start of index 1.
	 */
	public int findLevelStart(int index, int level) {
		for (int i = index; i >= 0; --i) {
			this.buffer.truncate(i * 12 + 3);
			if (this.buffer.readUnsignedByte() >= level)
				continue;
			return this.getStart(i + 1);
		}
		return this.getStart(0);
	}

	/**
	 * Scans forward from pos's entry, with no end bound, for the first entry with bit 1 at exactly
	 * this level and returns its end.
	 */
	public int findNext(int pos, int level) {
		int index = this.findIndex(pos);
		while (true) {
			this.buffer.truncate(index * 12);
			int flags = this.buffer.readUnsignedShort();
			this.buffer.skipBytes(1);
			int entryLevel = this.buffer.readUnsignedByte();
			if ((flags & 1) != 0 && entryLevel == level)
				return this.getEnd(index);
			++index;
		}
	}
}
