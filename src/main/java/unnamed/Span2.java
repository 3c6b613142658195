package unnamed;

final class Span2
{

	public int start;

	public int end;

	Span2()
	{
	}
}
