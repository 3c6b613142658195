/*
 * Orders RangeEntry items by ascending start and, for equal starts, by descending end. Example:
 * (2,9) compares before (2,5). Both arguments must be RangeEntry or the casts throw.
 */
package unnamed;

class RangeComparator implements ValueComparator
{
	@Override
	public int compare(Object o, Object o1)
	{
		int result = -1;
		RangeEntry tr1 = (RangeEntry)o;
		RangeEntry tr2 = (RangeEntry)o1;
		if (tr1.start >= tr2.start)
		{
			if (tr1.start <= tr2.start)
			{
				if (tr1.end <= tr2.end)
				{
					result = tr1.end < tr2.end ? 1 : 0;
				}
			}
			else
			{
				result = 1;
			}
		}
		return result;
	}
}
