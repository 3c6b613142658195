/*
 * Declares one method that returns the char at an index.
 */
package unnamed;

public interface CharAccessor {
  public char charAt2(int index);
}
