package unnamed;

/**
 * The surface the word view draws on (ScreenCanvas on Android): drawing, fonts and the
 * measures the line layout works in. Lengths are in pixels unless said otherwise; the document
 * measures in twips (1440 an inch), and twipsPerPixel converts.
 */
public abstract class DrawingContext
{
    /**
     * Static and mutable, so a change affects every context at once.
     */
    public static float zoomStep = 1.12f;
    public static float defaultScale = 1f;
    /**
     * The line height, in pixels, of the 12-point base font (about 240 twips).
     */
    protected int baseLineHeight;
    /**
     * Twips per pixel worked out from the width of the base font's characters.
     */
    protected int scale;
    /**
     * Twips per pixel of the view: six inches over the screen width, or scale when larger.
     */
    protected int twipsPerPixel;
    /**
     * One inch in pixels, the narrowest a line is given.
     */
    protected int minLineWidth;

    /**
     * The smallest and largest font sizes drawn, in points.
     */
    protected int minFontSize = 6;
    protected int maxFontSize = 48;
    /**
     * The height of a paragraph rule or page break line.
     */
    protected int ruleHeight = 4;

    protected int lineWidth = 1;
    protected int spacingUnit = 1;
    /**
     * Half an inch in pixels, the default tab stop.
     */
    protected int tabWidth = 720;

    /**
     * Colors are packed ARGB ints; the top byte 0xff makes each one opaque.
     */
    protected int compositionColor = 0xffaaaaaa;
    protected int selectedTextColor = 0xffffffff;
    protected int selectionColor = 0xff0000ff;

    /**
     * The zoom in thousandths: 1000 draws fonts at their size.
     */
    protected int fontScale = 1000;
    /**
     * The view's width and height as setSize last gave them; both start at Integer.MAX_VALUE, so
     * the first setSize with any other size always invalidates.
     */
    protected int viewWidth = Integer.MAX_VALUE;
    protected int viewHeight = Integer.MAX_VALUE;
    /**
     * Set while an input method is composing text.
     */
    protected boolean composing = false;
    /**
     * Where the view places its selection handles, relative to the caret.
     */
    protected int handleX;
    protected int handleY;

    public DrawingContext() {
    }

    /**
     * The width of the drawing buffer.
     */
    public abstract int getWidth();

    /**
     * The height of the drawing buffer.
     */
    public abstract int getHeight();

    /**
     * Undoes the last clipRect.
     */
    public abstract void restore();

    /**
     * Stops the background work of the surface (image decoding).
     */
    public abstract void endDrawing();

    public abstract int charWidth(char ch);

    public abstract int stringWidth(String str);

    public abstract int bufferWidth(StringBuffer str);

    /**
     * The font face with the given size (in points) and style bits.
     */
    public abstract Object deriveFont(Object font, int size, int style);

    /**
     * As deriveFont, with the characters stretched horizontally by scale.
     */
    public abstract Object deriveScaledFont(Object font, int size, int style, float scale);

    public abstract void drawChar(char ch, int x, int y);

    public abstract void setColor(int color);

    /**
     * Records the view size, invalidating the surface when it changes.
     */
    void setSize(int width, int height) {
        // Invalidates before storing, so invalidate still sees the previous bounds. Repeating the
        // same size does not invalidate again.
        if ((viewWidth != width) || (viewHeight != height)) {
            invalidate();
        }
        viewWidth = width;
        viewHeight = height;
    }

    public abstract void fillRect(int x, int y, int width, int height);

    public abstract void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Gives the view a new size and zoom (thousandths); unless sizeOnly, the buffer is grown to
     * fit.
     */
    public abstract void setViewSize(int width, int height, int zoom, boolean sizeOnly);

    /**
     * Draws the picture or object at position index of the document in the given box.
     */
    public abstract void drawRegion(WordDocumentModel document, int index, int x, int y, int width, int height);

    public abstract void setFont(Object font);

    public abstract void drawString(String str, int x, int y);

    /**
     * Draws a framed label box with text, as the title of a pane.
     */
    public abstract void drawLabel(String str, int x, int y, int width, int height);

    public abstract void drawBuffer(StringBuffer str, int x, int y);

    /**
     * Measures how far the glyphs of str reach above (start) and below (end) the baseline.
     */
    public abstract void measureBounds(StringBuffer str, IntRange range);

    /**
     * Sets the opacity (0 to 255) of what is drawn next.
     */
    public abstract void setAlpha(int alpha);

    public abstract void setAntialias(boolean flag);

    /**
     * Puts block of RGB pixel data into the receiver image.
     */
    public abstract void drawRgb(int[] rgb, int offset, int scanlength, int x,
                                                int y, int width);

    /**
     * The font of the given face name, style bits and size.
     */
    public abstract Object createFont(String name, int style, int size);

    /**
     * Sets the fill and stroke color used by fillBox and the outlines.
     */
    public abstract void setPenColor(int color);

    /**
     * Grows the drawing buffer to at least width by height.
     */
    public abstract void ensureSize(int width, int height);

    public abstract void drawLine(int x1, int y1, int x2, int y2);

    /**
     * Moves the drawn pixels of the rectangle by dx, dy, as when the view scrolls.
     */
    public abstract void copyArea(int x, int y, int width, int height, int dx, int dy);

    public abstract void drawRoundedArc(int x, int y, int width, int height,
                                        int roundWidth, int roundHeight);

    public abstract void setLineWidth(int width);

    /**
     * Moves the origin by dx, dy.
     */
    public abstract void translate(int dx, int dy);

    /**
     * Fills a rectangle in the pen color.
     */
    public abstract void fillBox(int x, int y, int width, int height);

    public abstract void fillEllipse(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Fills a rectangle with rounded corners; this one draws it as a filled ellipse.
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        fillEllipse(x, y, width, height, 0, 360);
    }

    /**
     * Sets the zoom in thousandths and measures the base font again.
     */
    public abstract void setZoom(int zoom);

    /**
     * Saves the drawing state and clips to the rectangle (intersected with the current clip);
     * restore undoes it.
     */
    public abstract void clipRect(int x, int y, int width, int height);

    /**
     * True when lines are drawn as they are laid out, without waiting for the whole view.
     */
    public abstract boolean isReady();

    /**
     * Drops what the surface caches (decoded pictures).
     */
    public abstract void invalidate();

    /**
     * The line height of the surface's own font.
     */
    public abstract int getLineHeight();

    /**
     * The ascent, descent and leading of the current font.
     */
    public abstract int getFontAscent();

    public abstract int getLeading();

    public abstract int getDescent();

    public abstract float getDensity();

    public int getBaseLineHeight() {
        return baseLineHeight;
    }

    public float getScale() {
        return scale;
    }

    public float getTwipsPerPixel() {
        return twipsPerPixel;
    }

    /**
     * Twips per pixel for picture sizes, as a whole number.
     */
    public int getImageScale() {
        return twipsPerPixel;
    }

    public int getMinLineWidth() {
        return minLineWidth;
    }

    public int getMinFontSize() {
        return minFontSize;
    }

    public int getMaxFontSize() {
        return maxFontSize;
    }

    /**
     * Added to each font size before it is derived; this surface adds nothing.
     */
    public int getFontSizeOffset() {
        return 0;
    }

    public int getRuleHeight() {
        return ruleHeight;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * The pixels of one single-spaced line (240 twips).
     */
    public int getSpacingUnit() {
        return spacingUnit;
    }

    public int getTabWidth() {
        return tabWidth;
    }

    public int getCompositionColor() {
        return compositionColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getSelectionColor() {
        return selectionColor;
    }

    public int getFontScale() {
        return fontScale;
    }

    /**
     * The tallest a picture or an embedded object is drawn: the view height.
     */
    public int getMaxImageHeight() {
        return viewHeight;
    }

    public int getMaxObjectHeight() {
        return viewHeight;
    }

    /**
     * How much taller than their font lines of Arabic text are drawn.
     */
    public float getComplexLineFactor() {
        return getDensity();
    }

    public boolean isComposing() {
        return composing;
    }

    /**
     * Space kept free under the view, as for a bar drawn over it; none here.
     */
    public int getBottomInset() {
        return 0;
    }

    /**
     * True when the view is laid out right to left.
     */
    public boolean isRightToLeft() {
        return false;
    }

    public void setHandleOffset(int x, int y) {
        handleX = x;
        handleY = y;
    }
}
