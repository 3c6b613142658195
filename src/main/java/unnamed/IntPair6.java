package unnamed;

public class IntPair6 {
	public int width;
	public int height;

	public IntPair6() {
	}

	public IntPair6( int i, int j ) {
		width = i;
		height = j;
	}

	/**
	 * copies both values, so later changes to the source do not affect this pair
	 */
	public IntPair6( IntPair6 intpair ) {
		width = intpair.width;
		height = intpair.height;
	}

	public void set( int i, int j ) {
		width = i;
		height = j;
	}
}
