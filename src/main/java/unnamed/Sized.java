/*
 * Lets any implementing object report its size as an int.
 */
package unnamed;

public interface Sized
{
  public int size();
}
