/*
 * Mutable holder of a count and an enabled flag whose reported size is always 11.
 */
package unnamed;

public final class TypeCodeItem implements Sized
{
	public int count;
	public boolean enabled;

	@Override
  public int size()
	{
		return 11;
	}
}
