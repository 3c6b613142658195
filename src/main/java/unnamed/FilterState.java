/*
 * Holds two flags, a name list and a level that equals compares together as one value.
 */
package unnamed;

public class FilterState
{

  private boolean hasFirst = false;
  private boolean hasSecond = false;
  public String[] names = null;
  int level = 0;

  public boolean hasFirst()
  {
    return hasFirst;
  }

  public boolean hasSecond()
  {
    return hasSecond;
  }

  @Override
  public boolean equals(Object o)
  {
    boolean ret = true;
    if (o instanceof FilterState)
    {
      FilterState s2 = (FilterState)o;
      // Equality requires both flags set in both objects and equal levels; names are compared only
      // when both arrays are non-null, and any other object is never equal.
      ret = (hasFirst && s2.hasFirst()) && (hasSecond && s2.hasSecond());
      if (ret)
      {
        if (names != null && s2.names != null)
          ret = ArrayUtils.equalsObjects(names,s2.names);
        else if (names == null && s2.names == null) ret = true;
      }
      if (ret)
      {
        if (level == s2.level)
          ret = true;
        else ret = false;
      }
    }
    else ret = false;
    return ret;
  }
}
