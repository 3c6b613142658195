/*
 * Holds a rectangle, a scale that starts at -1, a Bitmap and the PageRenderer that owns the slot.
 */
package unnamed;

import android.graphics.Bitmap;

public class TileSlot {

  public int left;
  public int top;
  public int right;
  public int bottom;
  public float scale;
  public Bitmap bitmap;
  final PageRenderer owner;

  public TileSlot(PageRenderer owner) {
    this.owner = owner;
    this.scale = -1.0F;
  }
}
