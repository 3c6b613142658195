/*
 * Orders PairComparator objects by major, then by minor; leftIndex and rightIndex play no part.
 * Both arguments must be PairComparator instances, or the casts throw.
 */
package unnamed;

public class PairComparator implements ValueComparator
{
  public int major;
  public int minor;
  public int leftIndex = -1;
  public int rightIndex = -1;

  @Override
  public int compare(Object one, Object two)
  {
    PairComparator a = (PairComparator)one;
    PairComparator b = (PairComparator)two;
    byte result = -1;
    if (a.major < b.major) {
      result = -1;
    }
    else if (a.major > b.major) {
      result = 1;
    }
    else if (a.minor < b.minor) {
      result = -1;
    }
    else if (a.minor > b.minor) {
      result = 1;
    }
    else {
      result = 0;
    }

    return result;
  }
}
