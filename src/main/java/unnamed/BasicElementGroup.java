/*
 * An ElementGroup that adds one public int, value, which starts at zero.
 */
package unnamed;

public class BasicElementGroup extends ElementGroup
{
  public int value = 0;
}
