package unnamed;

/**
 * Abstract base class that supports drawing methods and parameter storage.
 */
public abstract class DrawingContext
{
    /**
     * Static and mutable, so a change affects every context at once.
     */
    public static float zoomStep = 1.12f;
    public static float defaultScale = 1f;
    protected int originX;
    protected int originY;
    protected int scale;
    protected int zoomOffset;
    protected int pageCount;
    
    /**
     * Defaults that subclasses may change; getPadding and getMargin report padding and tileSize.
     */
    protected int padding = 6;
    protected int tileSize = 48;
    protected int gap = 4;
    
    protected int lineWidth = 1;
    protected int step = 1;
    protected int maxWidth = 720;

    /**
     * Colors are packed ARGB ints; the top byte 0xff makes each one opaque.
     */
    protected int background = 0xffaaaaaa;
    protected int highlightColor = 0xffffffff;
    protected int selectionColor = 0xff0000ff;

    protected int refreshInterval = 1000;
    /**
     * Both start at Integer.MAX_VALUE, so the first setSize with any other size always
     * invalidates.
     */
    protected int minBound = Integer.MAX_VALUE;
    protected int maxBound = Integer.MAX_VALUE;
    protected boolean busy = false;

    /**
     * Constructor.
     */
    public DrawingContext() {
    }
    
    /**
     * Obtains ascent in canvas.
     * @return  - Ascent in canvas.
     */
    public abstract int getAscent();
    
    /**
     * Flushing a graphics context.
     */
    public abstract void flush();
    
    /**
     * Ends drawing on a graphics context.
     */
    public abstract void endDrawing();
    
    /**
     * Getter for padding, returns padding.
     */
    protected int getPadding() {
        return padding;
    }
    
    /**
     * Obtains a width of a char in canvas.
     * @param ch    - A char.
     * @return      - A width of a char in canvas.
     */
    public abstract int charWidth(char ch);
    
    /**
     * Obtains a width of a string in canvas.
     * @param str   - A string.
     * @return      - A width of a string in canvas.
     */
    public abstract int stringWidth(String str);
    
    /**
     * Obtains a width of a string in a string buffer.
     * @param str   - A string in string buffer.
     * @return      - A width of the string.
     */
    public abstract int stringBufferWidth(StringBuffer str);
    
    /**
     * Draws an image on the canvas.
     * @param image - A image object to draw.
     * @param x     - The x coordinate.
     * @param y     - The y coordinate.
     */
    public abstract Object drawImage(Object image, int x, int y);
    
    /**
     * Draws an image scaled on the canvas.
     * @param image - A image object to draw.
     * @param x     - The x coordinate.
     * @param y     - The y coordinate.
     * @param scale - The scale on which to draw the image .
     */
    public abstract Object drawImageScaled(Object image, int x, int y, float scale);
    
    /**
     * Draws a character on the canvas.
     * @param ch    - The character to be drawed.
     * @param x     - The x coordinate.
     * @param y     - The y coordinate.
     */
    public abstract void drawChar(char ch, int x, int y);

    /**
     * Sets the foreground color.
     * 
     * @param color
     */
    public abstract void setColor(int color);
    
    /**
     * Sets the size of this canvas, invalidating it when the size changes.
     * @param width     - The new width of this canvas.
     * @param height    - The new height of this canvas.
     */
    void setSize(int width, int height) {
        // Invalidates before storing, so invalidate still sees the previous bounds. Repeating the
        // same size does not invalidate again.
        if ((minBound != width) || (maxBound != height)) {
            invalidate();
        }
        // minBound holds the width and maxBound holds the height.
        minBound = width;
        maxBound = height;
    }
    
    /**
     * Fills a rectangle.
     * @param x         - The x coordinate.
     * @param y         - The y coordinate.
     * @param width     - The width of the rectangle.
     * @param height    - The height of the rectangle.
     */
    public abstract void fillRect(int x, int y, int width, int height);
    
    /**
     * Fills an arc.
     */
    public abstract void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Draws a caret.
     */
    public abstract void drawCaret(int x, int y, int height, boolean flag);

    public abstract void drawRegion(Document2 regionObject, int dstX, int dstY, int width, int height, int flag);

    /**
     * Draws an object.
     * @param object    - The object to be drawed.
     */
    public abstract void drawObject(Object object);
    
    /**
     * Draws a string.
     * @param str   - The string to be drawed.
     * @param x     - The x coordinate.
     * @param y     - The y coordinate.
     */
    public abstract void drawString(String str, int x, int y);
    
    /**
     * Draws a clipped string.
     */
    public abstract void drawStringClipped(String str, int x, int y, int x1, int x2);
    
    /**
     * Draws a string buffer.
     * @param str   - String buffer.
     * @param x     - The x coordinate.
     * @param y     - The y coordinate.
     */
    public abstract void drawStringBuffer(StringBuffer str, int x, int y);

    public abstract void drawStyledText(StringBuffer str, IntRange range);
    
    /**
     * Sets an antialias flag.
     * @param flag - The flag on whether to use antialias.
     */
    public abstract void setAntialias(boolean flag);
    
    /**
     * Puts block of RGB pixel data into the receiver image. 
     */
    public abstract void drawRgb(int[] rgb, int offset, int scanlength, int x,
                                                int y, int width);
    
    /**
     * Getter for margin.
     * @return tileSize (margin).
     */
    protected int getMargin() {
        // The margin is the tileSize field; there is no separate margin value.
        return tileSize;
    }
    
    /**
     * Creates an image out of the text.
     */
    public abstract Object createTextImage(String text, int x, int y);

    /**
     * Sets the current font for this graphics context.
     */
    public abstract void setFont(int font);
    
    /**
     * Moves the drawing pen.
     * @param x - The x coordinate.
     * @param y - The y coordinate.
     */
    public abstract void moveTo(int x, int y);
    
    /**
     * Draws a rectangle.
     * @param x         - The x coordinate.
     * @param y         - The y coordinate.
     * @param width     - The width of the rectangle.
     * @param height    - The height of the rectangle.
     */
    public abstract void drawRectangle(int x, int y, int width, int height);
    
    /**
     * Draws a rounded rectangle.
     */
    public abstract void drawRoundedArc(int x, int y, int width, int height,
                                        int roundWidth, int roundHeight);
    
    /**
     * Getter for originX.
     * @return originX
     */
    protected int getWidth() {
        // Returns originX as stored.
        return originX;
    }
    
    /**
     * Sets the stroke color.
     */
    public abstract void setStroke(int color);
    
    /**
     * draw a line.
     * @param x     - The x value for the destination position.
     * @param y     - The y value for the destination position.
     */
    public abstract void lineTo(int x, int y);
    
    /**
     * Draws an ellipse.
     */
    public abstract void drawEllipse(int x, int y, int width, int height);
    
    /**
     * Fills an ellipse.
     */
    public abstract void fillEllipse(int x, int y, int width, int height, int startAngle, int arcAngle);
    
    /**
     * Getter for originY.
     * @return originY
     */
    protected int getHeight() {
        return originY;
    }
    
    /**
     * Sets the alpha of the drawing context.
     * @param alpha - The drawing context's alpha value.
     */
    public abstract void setAlpha(int alpha);
    
    /**
     * Fills a triangle shape.
     */
    public abstract void fillTriangle(int x, int y, int width, int height);
    
    /**
     * Getter for the scale.
     * @return scale
     */
    protected float getScale() {
        // scale is an int, so the returned float never has a fractional part.
        return scale;
    }
    
    /**
     * Getter for zoom offset.
     * @return zoomOffset - The zoom offset.
     */
    protected float getZoomOffset() {
        // zoomOffset is also an int widened to float.
        return zoomOffset;
    }
    
    /**
     * Gets page count.
     * @return  pageCount
     */
    protected int getPageCount() {
        return pageCount;
    }
    
    /**
     * Getter for gap.
     * @return gap - The gap.
     */
    protected int getGap() {
        return gap;
    }
    
    /**
     * Obtains a width of the line.
     * @return lineWidth        - The line width.
     */
    protected int getLineWidth() {
        return lineWidth;
    }
    
    /**
     * Gets scroll step.
     * @return step
     */
    protected int getStep() {
        return step;
    }
    
    /**
     * Gets the maximum width.
     * @return maxWidth
     */
    protected int getMaxWidth() {
        return maxWidth;
    }
    
    /**
     * Queries the background color.
     * @return background       - The background color.
     */
    protected int getBackgroundColor() {
        return background;
    }
    
    /**
     * Obtains the highlight color.
     * @return highlightColor       - The highlight color.
     */
    protected int getHighlightColor() {
        return highlightColor;
    }
    
    /**
     * Obtains the selection color.
     * @return selectionColor       - The selection color.
     */
    protected int getSelectionColor() {
        return selectionColor;
    }
    
    /**
     * Gets the refresh interval.
     * @return refreshInterval
     */
    protected int getRefreshInterval() {
        return refreshInterval;
    }
    
    /**
     * Getter for minBound.
     * @return minBound - The minBound.
     */
    protected int getMinBound() {
        return minBound;
    }
    
    /**
     * Getter for maxBound.
     * @return maxBound - The maxBound.
     */
    protected int getMaxBound() {
        return maxBound;
    }
    
    /**
     * Getter for busy.
     * @return busy - Boolean value for busy.
     */
    protected boolean isBusy() {
        return busy;
    }
    
    public abstract boolean isReady();
    
    /**
     * Invalidates the appearance of this canvas.
     */
    public abstract void invalidate();

    public abstract int getCanvasWidth();

    public abstract int getCanvasHeight();

    public abstract int getClipWidth();
    
    public abstract int getClipHeight();

    public abstract float getDensity();
    
    public abstract int getTextHeight();
}
