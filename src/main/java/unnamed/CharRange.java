/*
 * Mutable int range with a count; a range whose start equals its end counts as one unit wide when
 * testing intersection.
 */
package unnamed;

/**
 * An int range with a count.
 */
public class CharRange {
	public int start;	public int end;	public int count;	
	
   public void reset()
	{	
      start =
		end =
			count = 0;
	}

	public boolean intersects(int i, int j)
	{
	int l = start;
      // Zero-width ranges widen by one, so [5,5] tested against (5,6) gives upper 6 and k 6; 5<6
      // and 5<6 make them intersect.
      int upper = l == end ? l + 1 : end;
      int k = i == j ? i + 1 : j;
	return i < upper && l < k;
	}

	public boolean contains(int i, boolean j)
	{
		return j ? i >= start && i <= end : i >= start && i < end;
	}

	public boolean intersects(CharRange RefRecord1)
	{
      return intersects(RefRecord1.start, RefRecord1.end);
	}

	public void normalize()
	{
		if(end < start)
         swapBounds();
	}

	public void copyFrom(CharRange RefRecord)
	{
		start = RefRecord.start;
		end = RefRecord.end;
      count = RefRecord.count;
	}

   public void swapBounds() {
      int i = start;
		start = end;
		end = i;
	}
}
