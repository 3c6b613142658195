/*
 * Implements Sized with a size that is always 10.
 */
package unnamed;

public final class FixedTenProvider implements Sized {
	@Override
	public int size() {
		return 10;
	}

}
