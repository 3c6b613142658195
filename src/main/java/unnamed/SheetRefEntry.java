/*
 * Holds three ints that copyTo writes into another entry, field by field.
 */
package unnamed;

public class SheetRefEntry {

  public int x;
  public int y;
  public int z;

  /**
   * Copies this into other.
   */
  public void copyTo(SheetRefEntry other) {
    other.x = this.x;
    other.y = this.y;
    other.z = this.z;
  }
}
