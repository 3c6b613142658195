/*
 * Mutable data holder: three shorts, an int offset, ten characters.
 */
package unnamed;

public final class CommentRef
{
	public short widthUnits;
	public short heightUnits;
	public short flags;
	public int offset;
	/**
	 * Allocated per instance with exactly ten slots.
	 */
	public char chars[] = new char[10];
}
