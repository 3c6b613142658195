/*
 * A sorted int map of row or column keys for one record type, which can also build a packed output
 * for a PresentationState. saveTo rebases the keys of the kept blocks into one of the state's
 * index vectors and records each key's output position, or -1, in mapping. For types 22 and 176 it
 * also copies each kept entry's first short into bookmarkData, less the number of dropped entries
 * before it. Once mapping exists, insertEntry and removeAt keep it aligned with the entries.
 * Record types 22, 42 and 176 pass 4 to the super constructor, and all others pass 0.
 */
package unnamed;

class RowIndexMapper extends SortedIntMap {
	// Packed position of each key, or -1 for keys left out of the output.
	private IntVector mapping;

	RowIndexMapper(PlayerControl player, int recordType) {
		super(player, recordType, recordType != 22 && recordType != 42
				&& recordType != 176 ? 0 : 4);
	}

	private void rebuildMapping(IntVector output) {
		int j = 0;
		// The last stack element is the end bound written by updateSize, not a key, so it is left
		// out.
		int targetCount = stack.size() - 1;
		int[] rowOrColumnOffsets = stack.getData();
		output.setSize(targetCount); // trimmed to the real count below
		int[] rowIndices = output.getData();
		mapping = new IntVector();
		int rowIndex = 0;
		int blockIndex = 0;
		int totalTupleCount = 0;
		int blockTotal = 0;

		while (rowIndex < targetCount) {
			int threshold;
			// Block 6 has no upper bound, so it takes every remaining key and the loop ends.
			if (blockIndex == 6) {
				threshold = Integer.MAX_VALUE;
			} else {
				threshold = owner.getFlag(blockIndex + 1);
			}

			// Keys in blocks 2 and 6 are not mapped.
			if (blockIndex != 2 && blockIndex != 6) {
				for (; rowIndex < targetCount && rowOrColumnOffsets[rowIndex] < threshold; rowIndex++) {
					mapping.add(j);
					// The output value is the key's offset from the start of its block plus the
					// counts of all earlier kept blocks.
					rowIndices[j] = rowOrColumnOffsets[rowIndex] + totalTupleCount;
					j++;
				}
				blockTotal += owner.countOf(blockIndex);
			} else {
				for (; rowIndex < targetCount && rowOrColumnOffsets[rowIndex] < threshold; rowIndex++) {
					mapping.add(-1);
				}
			}
			blockIndex++;
			// This becomes the kept count so far minus the start of the next block. For example,
			// if block 0 holds 10 and block 1 starts at 100, key 105 in block 1 maps to 105 + 10 -
			// 100 = 15. Skipped blocks move the start but add no count.
			totalTupleCount = blockTotal - threshold;
		}
		output.setSize(j);

	}

	/**
	 * Adds deltaRow to each mapped position from rowIndex onward that exceeds the position of the
	 * entry just before it. Unmapped entries (-1) never exceed that limit, which is at least -1,
	 * so they stay -1.
	 */
	private void shiftIndices(int rowIndex, int deltaRow) {
		int limitValue = rowIndex == 0 ? -1 : mapping.elementAt(rowIndex - 1);
		int[] rawIndices = mapping.getData();
		for (int i = rowIndex; i < mapping.size(); i++) {
			if (rawIndices[i] > limitValue) {
				rawIndices[i] += deltaRow;
			}
		}
	}

	IntVector saveTo(PresentationState state) {
		// A map whose stack is null produces no mapping.
		if (stack == null) {
			return null;
		}

		if (opcode == 22 || opcode == 176) {
			rebuildMapping(state.bookmarkIndex);
		} else {
			rebuildMapping(state.bookmarkEnds);
		}

		if (opcode == 22 || opcode == 176) {
			int totalDocumentCount = stack.size() - 1;

			// buffer is walked in 4-byte entries, one per key. A kept entry's first short is
			// copied less the number of dropped entries so far, and a dropped entry is skipped;
			// for example, a value of 8 after two dropped entries is written as 6.
			buffer.truncate(0);
			int runLength = 0; // unmapped items seen so far
			int firstUnmapped = -1;

			for (int i = 0; i < totalDocumentCount; i++) {

				if (mapping.elementAt(i) >= 0) {
					int x = buffer.readShort();
					state.bookmarkData.writeShort(x - runLength);
					buffer.skipBytes(2);
				} else {
					if (firstUnmapped == -1) {
						firstUnmapped = i;
					}
					runLength++;
					buffer.skipBytes(4);
				}
			}

		}

		return mapping;
	}

	void updateSize() {
		int scatterCount = getStackSize();
		// Nothing is written when there are no entries; types 22 and 23 take the bound from
		// owner.size(), and all other types take it from owner.lookupCode(0).
		if (scatterCount > 0) {
			int value;
			if (opcode != 22 && opcode != 23) {
				value = owner.lookupCode(0) + 2;
			} else {
				value = owner.size() + 2;
			}

			// The entry at index getStackSize(), past the last real one, holds the end bound of
			// count plus 2, e.g. 40 becomes 42. It is written only when it changes.
			int currentValue = keyAt(scatterCount, null);
			if (currentValue != value) {
				setEntry(scatterCount, value, null);
			}
		}
	}

	@Override
	public void removeAt(int index) {
		// Positions after the removed entry move down by one before its slot is dropped, so
		// mapping stays aligned with the entries.
		if (mapping != null) {
			shiftIndices(index, -1);
			this.mapping.removeElementAt(index);
		}

		super.removeAt(index);
	}

	void shiftValues2(int startRow, int deltaRow) {
		int tupleCount = getStackSize();
		int byteOffset = 0;

		// Adds deltaRow to the first unsigned short of each 4-byte entry whose value is at least
		// startRow; for example, with startRow 5 and deltaRow 2, a 7 becomes 9 and a 3 stays 3.
		for (int j = 0; j < tupleCount; j++) {

			this.buffer.truncate(byteOffset);

			int rowOrColumnIndex = this.buffer.readUnsignedShort();

			if (rowOrColumnIndex >= startRow) {
				this.buffer.truncate(byteOffset);
				this.buffer.writeShort(rowOrColumnIndex + deltaRow);
			}

			byteOffset += 4;
		}

	}

	@Override
	public void insertEntry(int index, int key, Object value) {
		// The new entry's position is one past the last mapped position before index, or 0 if
		// there is none, and later positions move up first. For example, mapping [0, -1, 1] with
		// an insert at 2 becomes [0, -1, 1, 2].
		if (mapping != null) {
			int scatteredNumber = 0;
			for (int i = 0; i < index; i++) {

				if (mapping.elementAt(i) >= 0) {
					scatteredNumber = mapping.elementAt(i) + 1;
				}
			}
			if (index < mapping.size()) {
				shiftIndices(index, 1);
			}
			mapping.insertAt(scatteredNumber, index);
		}
		super.insertEntry(index, key, value);
	}

	int readEntry(int i) {

		// Entries are entrySize bytes apart, and this returns the first unsigned short of entry i.
		this.buffer.truncate(entrySize * i);

		return this.buffer.readUnsignedShort();
	}

	@Override
	public void setValueForKey(int key, int value) {
		if (isExtendedRecord()) {
			key += 1;
		}

		super.setValueForKey(key, value);
	}

	boolean isExtendedRecord() {
		return opcode == 22
				|| opcode == 23
				|| opcode == 176
				|| opcode == 177;
	}

	/**
	 * Sets keys that fall within the given range to startRow.
	 */
	void moveEntries(int startRow, int lastRow) {
		// The scan starts at the first index holding startRow and stops at the first key past
		// lastRow; nothing happens when firstIndexOf gives -1. In both branches, keys from
		// startRow to lastRow end up equal to startRow.
		int rowIndex = firstIndexOf(startRow);
		int tupleCount = getStackSize();
		if (rowIndex != -1) {

			while (rowIndex < tupleCount) {
				int keyValue = stack.elementAt(rowIndex);
				if (keyValue > lastRow) {
					break;
				}
				if ((keyValue <= startRow || keyValue > lastRow)
						|| !isExtendedRecord()) {
					if (keyValue >= startRow && keyValue <= lastRow
							&& !isExtendedRecord()) {
						stack.setElementAt(startRow, rowIndex);
					}
				} else {
					stack.setElementAt(startRow, rowIndex);
				}
				++rowIndex;
			}
		}
	}
}
