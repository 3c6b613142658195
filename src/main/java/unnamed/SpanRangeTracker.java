package unnamed;

/**
 * {@link SpanListBase} that keeps its pending and its marked runs in step
 * when text is inserted or deleted.
 *
 * @see SpanListBase
 */
class SpanRangeTracker extends SpanListBase {
	/**
	 * Initializes the runs; when {@code b} is set the pending are
	 * initialized first.
	 */
	@Override
	protected void addOffsetFrom(int index, int capacity, boolean b) {
		// Blocks are set up only when b is set, and before the base runs.
		if (b) {
			mergeLast(index, capacity);
		}
		super.addOffsetFrom(index, capacity, b);
	}

	/**
	 * Reverts all pending, last one first.
	 */
	@Override
	void undo(FormatRecord fmt) {
		boolean b = !pending.isEmpty();
		if (b) {
			int size = pending.size();
			// Last index first, the reverse of the order redo uses.
			for (int n = size - 1; n >= 0; n--)
				applyRecord(fmt, (StreamBlock) pending.elementAt(n));
		}
	}

	/**
	 * Moves the start of the following run to the insertion point when
	 * the inserted length reaches that run's start.
	 */
	@Override
	public void onRowsInserted(int i, int size) {
		int self = findSectionIndex(i);
		int thisStart = getPositionAt(self);
		// Moves the next run start only when i is strictly inside its run and size reaches that
		// next start.
		if (size >= getPositionAt(self + 1) && i > thisStart) {
			int[] starts = positions.getData();
			addMoveRecord(self + 1, starts[self + 1], i);
			starts[self + 1] = i;
		}
		super.onRowsInserted(i, size);
	}

	/**
	 * Deletes a range of chars and rebuilds the marked run the
	 * deletion started in.
	 */
	@Override
	public void onRowsMoved(int i, int size) {
		int self = findSectionIndex(i);
		boolean b = false;

		if (isMatchAt(self)) {
			// At the start of a marked run that follows an unmarked run, the deletion begins one
			// char earlier; otherwise the run is rebuilt after the base onRowsMoved.
			if (self > 0 && i == getPositionAt(self) && !isMatchAt(self - 1)) {
				i--;
			} else {
				b = true;
			}
		}

		super.onRowsMoved(i, size);

		if (b) {
			writeDataAtIndex(self, oldBuffer);
			insertRecord(i + size, oldBuffer, true, 0);
			// If the run no longer starts at i, a run is split off at i and the rebuilt run is the
			// next one.
			if (getPositionAt(self) != i) {
				insertRecord(i, null, true, 0);
				self++;
			}
			writeDataAtIndex(self, oldBuffer);
			// Writes -1 and then 0 at offset elementSize * self.
			output.seek(elementSize * self);
			output.writeInt(-1);
			output.writeInt(0);
			writeDataAtIndex(self, newBuffer);
			addReplaceRecord(self, oldBuffer, newBuffer, true);
		}
	}

	/**
	 * Applies all pending, first one first.
	 */
	@Override
	void redo(FormatRecord fmt) {
		boolean b = !pending.isEmpty();
		if (b) {
			int count = pending.size();
			for (int i = 0; i < count; i++)
				replayRecord(fmt, (StreamBlock) pending.elementAt(i));
		}
	}
}
