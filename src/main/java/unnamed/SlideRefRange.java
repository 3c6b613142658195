package unnamed;

final class SlideRefRange
{

	public int start;

	public int end;

	SlideRefRange()
	{
	}
}
