/*
 * Sorts RangeEntry objects by ascending start and, for equal starts, by descending end. Comparing
 * ends 7 and 9 at the same start gives 1, which places the end-9 entry first.
 */
package unnamed;

class RecordComparator
  implements ValueComparator
{
  @Override
public int compare(Object left, Object right)
  {
    int i = -1;
    RangeEntry first = (RangeEntry)left;
    RangeEntry second = (RangeEntry)right;
    if (first.start >= second.start)
    {
      if (first.start > second.start)
        i = 1;
      else if (first.end <= second.end)
        i = first.end < second.end ? 1 : 0;
    }
    return i;
  }
}
