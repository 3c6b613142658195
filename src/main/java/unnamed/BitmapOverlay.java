/*
 * Holds a bitmap with a scale and an opacity. The constructor calls reset, so a new overlay starts
 * at scale 1.0 and opacity 0.5.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapOverlay
{
  private float opacity;
  private float scale;
  private Bitmap bitmap;

  public BitmapOverlay()
  {
    reset();
  }

  public void reset()
  {
    this.scale = 1.0F;
    this.opacity = 0.5F;
  }

  public void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  public void setScale(float scale)
  {
    this.scale = scale;
  }

  public float getScale()
  {
    return this.scale;
  }

  public void setOpacity(float opacity)
  {
    this.opacity = opacity;
  }

  public float getOpacity()
  {
    return this.opacity;
  }

  public Bitmap getBitmap()
  {
    return this.bitmap;
  }

  /**
   * Folds scale into opacity in place: opacity 0.5 with scale 0.5 becomes 0.25, and a second call
   * gives 0.125.
   */
  public void applyScale()
  {
    this.opacity *= this.scale;
  }
}
