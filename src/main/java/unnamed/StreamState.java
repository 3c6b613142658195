package unnamed;

import java.io.InputStream;

/**
 * One picture request and its result, handed to a Codec's configure. The caller fills in the
 * format (position: 1 WMF, 2 EMF, 3, 5 and 7 a bitmap the platform decodes, 6 a headerless DIB),
 * the stream and the size it wants; the codec leaves either a Bitmap (bitmapPending with
 * pendingBitmap) or ARGB pixels rows of stride ints.
 */
public class StreamState
{
  /** The picture format. */
  public int position;
  /** The picture's offset in its container, -1 when unknown. */
  public int mark;
  public InputStream stream;
  /** The size asked for; a negative value means the picture's own size. */
  public int requestedWidth;
  public int requestedHeight;
  /** With constrained set, the result is no larger than maxWidth by maxHeight. */
  public boolean constrained;
  public int maxWidth;
  public int maxHeight;
  /** Crop fractions of the picture's size, 16.16 fixed point, 0 for none. */
  public int cropLeft;
  public int cropTop;
  public int cropRight;
  public int cropBottom;
  /** The colour of the area a negative crop adds. */
  public int fillColor;
  public boolean flipHorizontal;
  public boolean flipVertical;
  /** With clearSimilar set, pixels close to keyColor become transparent. */
  public boolean clearSimilar;
  public int keyColor;
  /** Leaves an unflipped result as the Bitmap instead of copying it into pixels. */
  public boolean keepBitmap;
  /** The picture's size before any scaling. */
  public int imageWidth;
  public int imageHeight;
  public int[] pixels;
  public int stride;
  public boolean bitmapPending;
  public Object pendingBitmap;
  /** The shape's picture adjustment values (-1 for none) and its one-colour flag. */
  public int valueA;
  public int valueB;
  public boolean isShapeType1;

  public StreamState()
  {
    this.reset();
  }

  /**
   * Clears the request and its result. mark starts at -1 rather than 0.
   */
  public void reset()
  {
    this.position = 0;
    this.mark = -1;
    this.stream = null;
    this.requestedWidth = 0;
    this.requestedHeight = 0;
    this.constrained = false;
    this.maxWidth = 0;
    this.maxHeight = 0;
    this.cropLeft = 0;
    this.cropTop = 0;
    this.cropRight = 0;
    this.cropBottom = 0;
    this.fillColor = 0;
    this.flipHorizontal = false;
    this.flipVertical = false;
    this.clearSimilar = false;
    this.keyColor = 0;
    this.keepBitmap = false;
    this.imageWidth = 0;
    this.imageHeight = 0;
    this.pixels = null;
    this.stride = 0;
    this.bitmapPending = false;
    this.pendingBitmap = null;
    this.valueA = -1;
    this.valueB = -1;
    this.isShapeType1 = false;
  }
}
