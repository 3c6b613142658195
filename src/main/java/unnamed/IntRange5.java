/*
 * Mutable pair of ints. The protected constructor on a final class limits creation to this
 * package.
 */
package unnamed;

public final class IntRange5
{
	public int start;
	public int end;

	protected IntRange5()
	{
	}
}
