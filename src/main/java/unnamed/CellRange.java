package unnamed;

/**
 * A range anchored at (x, y) whose width and height may be negative. The min and max getters
 * normalize the corners.
 */
public class CellRange
{
  public int x;
  public int y;
  public int width;
  public int height;

  /**
   * For example, x = 5 and width = -3 give min 2 and max 5.
   */
  public int getMinX()
  {
    if (this.width > 0) {
      return this.x;
    }
    return this.x + this.width;
  }

  public void copyFrom(CellRange other)
  {
    this.x = other.x;
    this.y = other.y;
    this.width = other.width;
    this.height = other.height;
  }

  public boolean matchesCell(int px, int py)
  {
    return (px == this.x) && (py == this.y);
  }

  public int getMinY()
  {
    if (this.height > 0)
      return this.y;
    return this.y + this.height;
  }

  /**
   * Both bounds are inclusive on each axis.
   */
  public boolean containsPoint(int px, int py)
  {
    return (py >= getMinY()) && 
      (py <= getMaxY()) && (px >= getMinX()) && (px <= getMaxX());
  }

  public int getMaxY()
  {
    if (this.height > 0) {
      return this.y + this.height;
    }
    return this.y;
  }

  public int getMaxX()
  {
    if (this.width > 0) {
      return this.x + this.width;
    }
    return this.x;
  }

  public int getSpanX()
  {
    return Math.abs(this.height) + 1;
  }

  public int getSpanY()
  {
    return Math.abs(this.width) + 1;
  }
}
