/*
 * Keeps a sorted list of offsets in stack, where entry i spans stack[i] to stack[i+1], plus an
 * optional record of entrySize units per entry in buffer. findIndex maps an offset to the entry
 * containing it. The insert, remove and shift methods edit the offsets and move the records with
 * them. resolveJumps applies fixes chosen by opcode and may release the whole slot.
 */
package unnamed;

public class EditCallback extends InstructionSlot {
	protected int limit;

	public EditCallback(PlayerControl owner, int opcode, int entrySize) {
		super(owner, opcode, entrySize);
	}

	private void insertEntry(int position, int value, Object o) {
		stack.insertAt(value, position);
		if (entrySize > 0) {
			int offset = (position - 1) * entrySize;
			ArrayMover.insertSpace(buffer, offset, entrySize);
			if (o != null) {
				writeData(position - 1, o);
			} else {
				ArrayMover.copyRange(buffer, offset, entrySize + offset, entrySize);
			}
		}
	}

	protected void removeEntry(int index) {
		stack.removeElementAt(index);
		ArrayMover.removeRange(buffer, (index - 1) * entrySize, entrySize);
	}

	/**
	 * index is an offset, not a position: every offset after the entry containing it is moved by
	 * value.
	 */
	public void setValueAt(int index, int value) {
		if (getStackSize() > 0) {
			shiftOffsets(findIndex(index), value);
		}
	}

	public void setRange(int index, int startValue, int endValue, Object o) {
		// Reports -1024 for an index past the end. A value of -1 for either bound leaves that
		// bound unchanged.
		if (index >= stack.size()) {
			throw new CodedException(-1024);
		}
		if (startValue != -1) {
			stack.setElementAt(startValue, index);
		}
		if (endValue != -1) {
			stack.setElementAt(endValue, index + 1);
		}
		if (o != null) {
			writeData(index, o);
		}
	}

	public void readRange(int index, DocRange range, Object o) {
		// The end bound needs index + 1, so asking for a range at the last entry reports -1023.
		if (index >= stack.size() || (range != null && index + 1 >= stack.size())) {
			throw new CodedException(-1023);
		}
		if (range != null) {
			range.first = stack.elementAt(index);
			range.second = stack.elementAt(index + 1);
		}
		if (o != null) {
			readData(index, o);
		}
	}

	public void addEntry(int offset, Object o) {
		// The stack and buffer are created together on the first entry.
		if (stack == null) {
			stack = new IntVector();
			buffer = new DataBuffer(false);
		}
		stack.add(offset);
		if (o != null) {
			writeData(stack.size() - 1, o);
		}
	}

	public int insertLabel(int offset) {
		// Splits the entry containing offset by inserting offset right after it; with no object
		// given, the new record is filled from the adjacent one. Returns the index of the
		// containing entry.
		int index = findIndex(offset);
		insertEntry(index + 1, offset, null);
		return index;
	}

	public int insertRange(int offset, DocRange range, Object o) {
		int index = findIndex(offset);
		readRange(index, range, o);
		return index;
	}

	public void resolveJumps() {
		if (getStackSize() > 0) {
			switch (opcode) {
			case 90:
			case 55:
				DocRange range = new DocRange();
				readRange(0, range, null);
				// For these opcodes the slot is released when its first range is empty.
				if (range.first == range.second) {
					release();
				}
				break;
			case 167:
			case 169:
			case 171:
			case 3:
			case 5:
			case 47:
				// The second-to-last range is forced to span exactly 3 from its start, and only
				// its end is rewritten.
				int index = stack.size() - 2;
				range = new DocRange();
				readRange(index, range, null);
				if (range.second != range.first + 3) {
					range.second = range.first + 3;
					setRange(index, -1, range.second, null);
				}
				break;
			}
		}
	}

	/**
	 * Drops the entries after the one containing start, up to the one containing end, then closes
	 * the gap. With stack {0,10,20,30}, start 12 and end 25, entry 2 is removed, giving {0,10,30},
	 * and shifting by -13 gives {0,10,17}.
	 */
	public void removeRange(int start, int end) {
		if (getStackSize() > 0) {
			int first = findIndex(start);
			int last = findIndex(end);
			for (int i = last; i > first; i--) {
				removeEntry(i);
			}
			if (getStackSize() == limit) {
				release();
			} else {
				shiftOffsets(first, start - end);
			}
		}
	}

	public int getCount() {
		// The last offset, the end of the final range; 0 when there are no entries.
		return stack == null || stack.isEmpty() ? 0 : stack.lastElement();
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int findIndex(int offset) {
		// A negative result is read as -(insertion point + 1) and stepped back to the entry below,
		// so offset 15 in {0,10,20} gives 1. On an exact hit, the index moves to the last of equal
		// offsets, so 10 in {0,10,10,20} gives 2. Anything before the first entry reports -1022.
		int index = ArrayUtils.binarySearchRange(stack.getData(), offset, 0, stack.size());
		if (index < 0) {
			index = -(index + 1) - 1;
		} else {
			while (index < stack.size() - 1 && stack.elementAt(index + 1) == offset) {
				index++;
			}
		}
		if (index < 0 || index >= stack.size()) {
			throw new CodedException(-1022);
		}
		return index;
	}

	public int getStart(int index) {
		return stack.elementAt(index);
	}

	public int getEnd(int index) {
		return stack.elementAt(index + 1);
	}

	protected void shiftOffsets(int index, int delta) {
		// Adds delta to every offset after index, not to index itself: {0,10,20} with index 0 and
		// delta -5 becomes {0,5,15}.
		int size = stack.size();
		int[] data = stack.getData();
		int i = index + 1;
		while (i < size) {
			data[i] += delta;
			i++;
		}
	}

	public int getOffset(int index) {
		return stack.elementAt(findIndex(index));
	}

	public int getEndOffset(int index) {
		return stack.elementAt(findIndex(index) + 1);
	}

	public void markEnd(int offset) {
		if (stack != null && !stack.isEmpty()) {
			stack.setElementAt(offset, getStackSize());
		}
	}

	// Other names the callers use for the methods above.

	public void setValue(int index, int value) { setValueAt(index, value); }
}
