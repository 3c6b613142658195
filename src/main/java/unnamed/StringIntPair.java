/*
 * Mutable pair of a String and an int, set by the constructor.
 */
package unnamed;

public class StringIntPair
{
  public String first;
  public int second;

  public StringIntPair(String first, int second)
  {
    this.first = null;
    this.second = 0;
    this.first = first;
    this.second = second;
  }
}
