package unnamed;

/**
 * Constant value source that always returns a fixed value.
 */
public final class FixedValueSource implements Sized {

	@Override
	public int size() {
		// Always 15 for every instance; the size never varies.
		return 15;
	}
}
