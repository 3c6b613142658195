package unnamed;

public final class DocumentState3
{
	public short widthUnits;
	public short heightUnits;
	public short flags;
	public int offset;
	public char chars[] = new char[10];
}
