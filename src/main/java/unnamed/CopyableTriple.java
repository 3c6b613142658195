package unnamed;

/**
 * A mutable sheet, row and column triple; reset sets all three to zero.
 */
public final class CopyableTriple
{
  public int sheet;
  public int row;
  public int col;

  public void reset()
  {
    this.sheet = 0;
    this.row = 0;
    this.col = 0;
  }

  public void copyFrom(CopyableTriple other)
  {
    this.sheet = other.sheet;
    this.row = other.row;
    this.col = other.col;
  }
}
