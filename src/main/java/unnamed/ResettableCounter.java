package unnamed;

/**
 * A mutable integer counter that can be reset to zero.
 */
public final class ResettableCounter implements Sized {

	public int count;

	/**
	 * Returns the size of this structure.
	 *
	 * @return 3
	 */
	@Override
	public int size() {
		// Always 3, whatever count holds.
		return 3;
	}

	/**
	 * Resets the counter to zero.
	 */
	public void reset() {
		count = 0;
	}

}
