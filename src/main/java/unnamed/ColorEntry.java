/*
 * Public width and height, with size() always reporting 9.
 */
package unnamed;

public final class ColorEntry
  implements Sized
{
  public int width;
  public int height;

  @Override
  public int size()
  {
    return 9;
  }
}
