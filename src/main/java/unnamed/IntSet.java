/*
 * Keeps two independent sorted int sets, primary and secondary, each stored as an array plus a
 * count of the slots in use. The add methods insert a value at its binary-search position only
 * when it is absent, so neither set holds duplicates. containsAny reports whether the primary
 * value is in the primary set or the secondary value is in the secondary set.
 */
package unnamed;

class IntSet {
	private int[] secondaryValues = new int[0];
	private int secondaryCount = 0;
	private int[] primaryValues = new int[0];
	private int primaryCount = 0;

	public IntSet() {
	}

	public void addPrimary(int value) {
		int position = ArrayUtils.binarySearchRange(this.primaryValues, value, 0, this.primaryCount);

		if (position < 0) {
			// A negative result is treated as -(insertion point) - 1, so negating it and
			// subtracting one gives the insertion point; for example, -3 gives position 2.
			position = -position;
			position -= 1;
			// The array grows only when every slot is in use.
			if (this.primaryCount == this.primaryValues.length) {
				this.primaryValues = ArrayResizer.growInts(this.primaryValues);
			}

			this.primaryValues = ArrayUtils.insertIntAt(this.primaryValues, value, position, true);
			this.primaryCount += 1;
		}
	}

	public boolean containsAny(int primaryValue, int secondaryValue) {
		return ArrayUtils.binarySearchRange(this.primaryValues, primaryValue, 0, this.primaryCount) >= 0
				|| ArrayUtils.binarySearchRange(this.secondaryValues, secondaryValue, 0,
						this.secondaryCount) >= 0;
	}

	public void addSecondary(int value) {

		int position = ArrayUtils
				.binarySearchRange(this.secondaryValues, value, 0, this.secondaryCount);
		// A value that is already present leaves the set and its count unchanged.
		if (position < 0) {
			position = -position;
			position -= 1;
			if (this.secondaryCount == this.secondaryValues.length) {
				this.secondaryValues = ArrayResizer.growInts(this.secondaryValues);
			}

			this.secondaryValues = ArrayUtils.insertIntAt(this.secondaryValues, value, position,
					true);
			this.secondaryCount += 1;
		}
	}

}
