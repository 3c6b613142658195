/*
 * Mutable width and height pair; the copy constructor copies both values, so later changes to the
 * source don't reach it.
 */
package unnamed;

public class IntSize {
	public int width;
	public int height;

	public IntSize() {
	}

	public IntSize( int i, int j ) {
		width = i;
		height = j;
	}

	public IntSize( IntSize intpair ) {
		width = intpair.width;
		height = intpair.height;
	}

	public void set( int i, int j ) {
		width = i;
		height = j;
	}
}
