package unnamed;

/**
 * {@link SpanListBase} that keeps its blocks and its marked runs in step
 * when text is inserted or deleted.
 *
 * @see SpanListBase
 */
class SpanRangeTracker extends SpanListBase {
	/**
	 * Initializes the runs; when {@code b} is set the blocks are
	 * initialized first.
	 */
	@Override
	protected void initialize(int index, int capacity, boolean b) {
		// Blocks are set up only when b is set, and before the base runs.
		if (b) {
			initializeBlocks(index, capacity);
		}
		super.initialize(index, capacity, b);
	}

	/**
	 * Reverts all blocks, last one first.
	 */
	@Override
	void revertBlocks(FormatRecord fmt) {
		boolean b = !blocks.isEmpty();
		if (b) {
			int size = blocks.size();
			// Last index first, the reverse of the order applyBlocks uses.
			for (int n = size - 1; n >= 0; n--)
				revertBlock(fmt, (StreamBlock) blocks.elementAt(n));
		}
	}

	/**
	 * Moves the start of the following run to the insertion point when
	 * the inserted length reaches that run's start.
	 */
	@Override
	public void insert(int i, int size) {
		int self = runIndexAt(i);
		int thisStart = runStart(self);
		// Moves the next run start only when i is strictly inside its run and size reaches that
		// next start.
		if (size >= runStart(self + 1) && i > thisStart) {
			int[] starts = selection.getStarts();
			moveRunStart(self + 1, starts[self + 1], i);
			starts[self + 1] = i;
		}
		super.insert(i, size);
	}

	/**
	 * Deletes a range of chars and rebuilds the marked run the
	 * deletion started in.
	 */
	@Override
	public void delete(int i, int size) {
		int self = runIndexAt(i);
		boolean b = false;

		if (isMarkedRun(self)) {
			// At the start of a marked run with no marked run before it, the deletion begins one
			// char earlier; otherwise the run is rebuilt after the base delete.
			if (i == runStart(self) && !isMarkedRun(self - 1)) {
				i--;
			} else {
				b = true;
			}
		}

		super.delete(i, size);

		if (b) {
			readRun(self, lineTable2);
			insertRun(i + size, lineTable2, true, 0);
			// If the run no longer starts at i, a run is split off at i and the rebuilt run is the
			// next one.
			if (runStart(self) != i) {
				insertRun(i, null, true, 0);
				self++;
			}
			readRun(self, lineTable2);
			// Writes -1 and then 0 at offset StateException * self.
			writer.seek(StateException * self);
			writer.writeInt(-1);
			writer.writeInt(0);
			readRun(self, SheetData);
			writeRun(self, lineTable2, SheetData, true);
		}
	}

	/**
	 * Applies all blocks, first one first.
	 */
	@Override
	void applyBlocks(FormatRecord fmt) {
		boolean b = !blocks.isEmpty();
		if (b) {
			int count = blocks.size();
			for (int i = 0; i < count; i++)
				applyBlock(fmt, (StreamBlock) blocks.elementAt(i));
		}
	}
}
