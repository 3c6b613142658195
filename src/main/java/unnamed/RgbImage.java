package unnamed;

/**
 * An image as ARGB pixels, width times height of them in rows of width.
 */
public class RgbImage {
    public int[] pixels;
    public int width;
    public int height;
}
