package unnamed;

public class IntTriple5 {

  public int x;
  public int y;
  public int z;

  /**
   * Copies this into other.
   */
  public void copyTo(IntTriple5 other) {
    other.x = this.x;
    other.y = this.y;
    other.z = this.z;
  }
}
