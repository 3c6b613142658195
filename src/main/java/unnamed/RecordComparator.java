package unnamed;

class RecordComparator
  implements ValueComparator
{
  /**
   * Orders by major ascending, then minor descending. Example: (1,5) comes before (1,3); equal
   * pairs give 0.
   */
  @Override
public int compare(Object left, Object right)
  {
    int i = -1;
    LayoutMark first = (LayoutMark)left;
    LayoutMark second = (LayoutMark)right;
    if (first.major >= second.major)
    {
      if (first.major > second.major)
        i = 1;
      else if (first.minor <= second.minor)
        i = first.minor < second.minor ? 1 : 0;
    }
    return i;
  }
}
