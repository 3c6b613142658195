/*
 * Declares an output surface as abstract primitives for text, shapes, paths, images, state and
 * sizes, then adds default methods that pass their arguments in order to one primitive each;
 * clear(int) is the exception and calls skipInt, then flush. Several defaults share one primitive,
 * so implementing that primitive answers for all of them. For example, save, pushFrame, saveClip
 * and beginFrame all return getCount(), and restore, popFrame, restoreClip and endFrame all return
 * getSize(). setRenderMode is the only primitive declared after the defaults, and setRenderHint
 * forwards to it.
 */
package unnamed;

public interface RenderSink {

    /**
     * Both charWidth and measureChar return this result.
     */
    int appendChar(char s);

    /**
     * drawChar passes the character and its x and y here.
     */
    int insertChar(char s, int i, int count);

    /**
     * Both stringWidth and measureText return this result.
     */
    int appendString(String s);

    /**
     * drawString passes its string, x and y here.
     */
    int appendSubstring(String s, int i, int count);

    int appendRange(String s, int i, int count, int j, int count2);

    /**
     * Both bufferWidth and measureBuffer return this result.
     */
    int appendBuffer(StringBuffer buf);

    /**
     * drawBuffer and drawStringBuffer both forward here, so the two behave identically.
     */
    int appendBufferRange(StringBuffer buf, int i, int count);

    int appendBufferSpan(StringBuffer buf, int i, int count, int j, int count2);

    /**
     * createOutput passes width and height here and returns the RenderSink this returns.
     */
    RenderSink withOffset(int i, int j);

    /**
     * transformFont passes the font, size, style and six more ints here in order.
     */
    Object encodeBlock(Object o, int a2, int b2, int c2, int a3, int b3, int c3, int a4, int b4);

    /**
     * Only the four-argument createFont reaches this; the three-argument one goes to takeString.
     */
    Object encodeString(String s, int i, int count, boolean flag);

    /**
     * setAlpha forwards here.
     */
    void writeInt(int s);

    /**
     * rotate passes its angle and then its centre point here.
     */
    void writeTriple(int a1, int a2, int a3);

    /**
     * clearRect forwards here, while drawRect goes to resetQuad.
     */
    void writeQuad(int a1, int a2, int a3, int a4);

    /**
     * roundRect forwards here with both corner radii.
     */
    void writeSix(int a1, int a2, int a3, int a4, int a5, int a6);

    /**
     * drawPie forwards here; drawChord and the eight-argument drawArc take the same argument list
     * to resetEight and skipEight.
     */
    void writeEight(int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8);

    /**
     * readPixels forwards here; the default writeIntArray that takes int[] first is a separate
     * overload that goes to writeArraySpan.
     */
    void writeIntArray(int a, int b, int c, int[] arr, int count);

    void setPair(InclusiveRect key, InclusiveRect values);

    void writeChild(RenderSink node, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8);

    /**
     * closePath forwards here.
     */
    void writeObject(Object obj);

    /**
     * moveTo passes the path and point here.
     */
    void writeObjectAt(Object key, int i, int b);

    /**
     * quadTo forwards here with the end point before the control point.
     */
    void writeObjectRange(Object ptr, int a, int b, int c, int d);

    /**
     * cubicTo forwards here with the end point before both control points.
     */
    void writeObjectSpan(Object s, int a1, int a2, int a3, int a4, int a5, int a6);

    /**
     * drawStyledText forwards here.
     */
    void writeBufferWith(StringBuffer newBuf, IntRange first);

    void writeFlag(boolean flag);

    /**
     * The six-argument writeIntArray, drawPixels and drawRgb all forward here unchanged.
     */
    void writeArraySpan(int[] values, int offset, int count, int a, int b, int c);

    /**
     * drawImage forwards here.
     */
    void writeArrayObject(int[] ids, Object obj, int index);

    /**
     * drawImageRect forwards here.
     */
    void writeArrayObjectSpan(int[] ids, Object obj, int offset, int count, int a, int b, int c);

    void writeArrayPair(int[] ids, int[] entries, int a, int b);

    /**
     * radialGradient forwards here.
     */
    void writeArrayPairRange(int[] ids, int[] entries, int start, int end, int offset);

    /**
     * linearGradient forwards here.
     */
    void writeArrayPairSpan(int[] ids, int[] entries, int start, int end, int a, int b);

    int readBufferRange(StringBuffer dest, int destOffset, int length);

    /**
     * Both setFont(String, int, int, int, int) and selectFont forward here.
     */
    Object readRange(String s, int start, int end, int offset, int count);

    /**
     * clear(int) calls this right after skipInt.
     */
    void flush();

    /**
     * setBackgroundColor and clear(int) both reach this, so they differ only by the flush that
     * clear adds.
     */
    void skipInt(int offset);

    /**
     * resize, setSize and resizeBuffer all forward here.
     */
    void skipPair(int table, int size);

    /**
     * drawLine and strokeLine both forward here.
     */
    void skipQuad(int a, int b, int c, int d);

    /**
     * Only the eight-argument drawArc reaches this.
     */
    void skipEight(int a, int b, int c, int d, int a2, int b2, int c2, int d2);

    void skipIntArray(int a, int b, int c, int[] arr, int count);

    /**
     * disposePath forwards here.
     */
    void skipObject(Object obj);

    /**
     * lineTo forwards here.
     */
    void skipObjectAt(Object s, int a, int b);

    /**
     * setDash passes its intervals and phase here.
     */
    void skipArray(int[] list, int count);

    void skipArraySpan(int[] arr, int a, int b, int c, int d, int e);

    /**
     * drawPolygon forwards here.
     */
    void skipArrayPair(int[] ids, int[] entries, int start, int end);

    /**
     * newPath returns this result.
     */
    Object takeObject();

    /**
     * Both deriveFont and getSubImage forward here.
     */
    Object takeObjectAt(Object list, int index, int count);

    /**
     * getFont(String, int, int), the three-argument createFont and loadImage all return this
     * result for the same arguments.
     */
    Object takeString(String tabs, int x, int limit);

    void resetInt(int selectedIndex);

    /**
     * translate forwards here.
     */
    void resetPair(int selectedIndex, int count);

    /**
     * drawRect, rect and drawRectangle all forward here.
     */
    void resetQuad(int a1, int a2, int a3, int a4);

    /**
     * drawChord forwards here.
     */
    void resetEight(int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8);

    /**
     * drawPath forwards here.
     */
    void resetObject(Object elem);

    /**
     * Both getFontLeading and getLeading return this result.
     */
    int getDepth();

    /**
     * setFillAlpha, setFillMode and setLineMode all reach this single-argument form.
     */
    void setDepth(int count);

    /**
     * scale forwards here.
     */
    void setPair2(int startX, int startY);

    /**
     * drawOval and drawEllipse both forward here.
     */
    void setQuad(int startX, int startY, int endX, int endY);

    /**
     * The six-argument drawArc and drawEllipseArc both forward here.
     */
    void setSix(int startX, int startY, int endX, int endY, int a1, int a2);

    /**
     * Both setFont(Object) and setFontObject forward here.
     */
    void setObject(Object layoutPtr);

    /**
     * Both getFontAscent and getAscent return this result.
     */
    int getCursor();

    /**
     * Both mul and multiplyFixed return this result.
     */
    int seekCursor(int startX, int startY);

    /**
     * setFillRgb and setFillColor both forward here.
     */
    void moveCursor(int y);

    /**
     * clipRect, setClip and the four-argument setDepth all forward here.
     */
    void moveQuad(int startX, int startY, int endX, int endY);

    void moveSix(int a1, int a2, int a3, int a4, int a5, int a6);

    /**
     * Both getFontDescent and getDescent return this result.
     */
    int getMark();

    /**
     * div returns this result.
     */
    int seekMark(int startX, int startY);

    /**
     * setStrokeRgb, setStrokeColor, setTextColor and setColor all forward here, so these four
     * names have one effect.
     */
    void setMark(int y);

    void setMarkSpan(int startX, int startY, int endX, int endY, int dx, int dy);

    /**
     * getBufferHeight, getDisplayHeight and getPixelHeight all return this result.
     */
    int getLimit();

    /**
     * atan2 passes y and then x here.
     */
    int seekLimit(int startX, int startY);

    /**
     * setStrokeAlpha, setStrokeMode and setTop all forward here.
     */
    void setLimit(int y);

    /**
     * getBufferWidth, getDisplayWidth and getPixelWidth all return this result.
     */
    int getWidth();

    /**
     * hypot returns this result.
     */
    int seekWidth(int startX, int startY);

    /**
     * setLineJoin forwards here.
     */
    void setWidth(int width);

    int getHeight();

    /**
     * setLineCap forwards here.
     */
    void setHeight(int height);

    /**
     * Both getClipX and getClipLeft return this result.
     */
    int getX();

    /**
     * setLineWidth and setStrokeWidth both forward here, while getLineWidth reads getFlags
     * instead.
     */
    void setX(int x);

    /**
     * Both getClipY and getClipTop return this result.
     */
    int getY();

    void setY(int y);

    /**
     * getClipWidth returns this result.
     */
    int getZ();

    /**
     * getClipHeight returns this result.
     */
    int getIndex();

    /**
     * sin returns this result.
     */
    int setIndex(int i);

    int getOffset();

    /**
     * cos returns this result.
     */
    int setOffset(int offset);

    int getCount();

    /**
     * tan returns this result.
     */
    int setCount(int count);

    int getSize();

    int getCapacity();

    /**
     * getFillMode returns this result.
     */
    int getLength();

    /**
     * getStrokeRgb reads from here, not from getMark.
     */
    int getStart();

    /**
     * getStrokeMode returns this result.
     */
    int getEnd();

    int getFlags();

    boolean isEmpty();

    /**
     * Both getFont() and getFontObject() return this result.
     */
    Object takeValue();

    /**
     * resetTransform forwards here.
     */
    void clearAll();

    // The drawing code calls the methods above by what they do; these are those names.
    // Coordinates, sizes, angles and the results of the math methods are 16.16 fixed point.

    default int mul(int a, int b) { return seekCursor(a, b); }
    default int multiplyFixed(int a, int b) { return seekCursor(a, b); }
    default int div(int a, int b) { return seekMark(a, b); }
    default int sin(int angle) { return setIndex(angle); }
    default int cos(int angle) { return setOffset(angle); }
    default int tan(int angle) { return setCount(angle); }
    default int atan2(int y, int x) { return seekLimit(y, x); }
    default int hypot(int x, int y) { return seekWidth(x, y); }

    /** Saves the transform, clip and paint state; returns the new depth. */
    default int save() { return getCount(); }
    default int pushFrame() { return getCount(); }
    default int saveClip() { return getCount(); }
    default int beginFrame() { return getCount(); }
    /** Restores the state saved last; returns the remaining depth. */
    default int restore() { return getSize(); }
    default int popFrame() { return getSize(); }
    default int restoreClip() { return getSize(); }
    default int endFrame() { return getSize(); }

    default void scale(int sx, int sy) { setPair2(sx, sy); }
    default void rotate(int angle, int cx, int cy) { writeTriple(angle, cx, cy); }
    default void translate(int dx, int dy) { resetPair(dx, dy); }
    default void resetTransform() { clearAll(); }

    default void clipRect(int x, int y, int width, int height) { moveQuad(x, y, width, height); }
    default void setClip(int x, int y, int width, int height) { moveQuad(x, y, width, height); }
    default void setDepth(int x, int y, int width, int height) { moveQuad(x, y, width, height); }
    default int getClipX() { return getX(); }
    default int getClipY() { return getY(); }
    default int getClipWidth() { return getZ(); }
    default int getClipHeight() { return getIndex(); }
    default int getClipLeft() { return getX(); }
    default int getClipTop() { return getY(); }

    /** Alpha 0 to 255 of fill and stroke together; 0 turns either off. */
    default void setAlpha(int alpha) { writeInt(alpha); }
    /**
     * With one int argument, setDepth resolves to the abstract setDepth(int), not to the
     * four-argument default that goes to moveQuad.
     */
    default void setFillAlpha(int alpha) { setDepth(alpha); }
    default void setFillMode(int alpha) { setDepth(alpha); }
    default void setLineMode(int alpha) { setDepth(alpha); }
    default int getFillMode() { return getLength(); }
    default void setStrokeAlpha(int alpha) { setLimit(alpha); }
    default void setStrokeMode(int alpha) { setLimit(alpha); }
    default void setTop(int alpha) { setLimit(alpha); }
    default int getStrokeMode() { return getEnd(); }

    default void setFillRgb(int color) { moveCursor(color); }
    default void setFillColor(int color) { moveCursor(color); }
    default void setStrokeRgb(int color) { setMark(color); }
    default void setStrokeColor(int color) { setMark(color); }
    default void setTextColor(int color) { setMark(color); }
    default void setColor(int color) { setMark(color); }
    default int getStrokeRgb() { return getStart(); }
    default void setBackgroundColor(int color) { skipInt(color); }
    /** Fills the whole surface with color. */
    default void clear(int color) { skipInt(color); flush(); }

    default void setLineWidth(int width) { setX(width); }
    default void setStrokeWidth(int width) { setX(width); }
    default int getLineWidth() { return getFlags(); }
    default void setLineCap(int cap) { setHeight(cap); }
    default void setLineJoin(int join) { setWidth(join); }
    default void setDash(int[] intervals, int phase) { skipArray(intervals, phase); }
    default void linearGradient(int[] colors, int[] positions, int x0, int y0, int x1, int y1) {
        writeArrayPairSpan(colors, positions, x0, y0, x1, y1);
    }
    default void radialGradient(int[] colors, int[] positions, int x, int y, int radius) {
        writeArrayPairRange(colors, positions, x, y, radius);
    }

    /** Fills with the fill paint and outlines with the stroke paint. */
    default void drawRect(int x, int y, int width, int height) { resetQuad(x, y, width, height); }
    default void rect(int x, int y, int width, int height) { resetQuad(x, y, width, height); }
    default void drawRectangle(int x, int y, int width, int height) { resetQuad(x, y, width, height); }
    /** Fills with the background colour. */
    default void clearRect(int x, int y, int width, int height) { writeQuad(x, y, width, height); }
    default void roundRect(int x, int y, int width, int height, int rx, int ry) {
        writeSix(x, y, width, height, rx, ry);
    }
    default void drawLine(int x0, int y0, int x1, int y1) { skipQuad(x0, y0, x1, y1); }
    default void strokeLine(int x0, int y0, int x1, int y1) { skipQuad(x0, y0, x1, y1); }
    default void drawOval(int x, int y, int width, int height) { setQuad(x, y, width, height); }
    default void drawEllipse(int x, int y, int width, int height) { setQuad(x, y, width, height); }
    /**
     * Overload resolution picks the target: six ints go to setSix, eight ints go to skipEight.
     */
    default void drawArc(int x, int y, int width, int height, int start, int sweep) {
        setSix(x, y, width, height, start, sweep);
    }
    default void drawEllipseArc(int x, int y, int width, int height, int start, int sweep) {
        setSix(x, y, width, height, start, sweep);
    }
    /** The arc, pie and chord between the rays through (x0, y0) and (x1, y1). */
    default void drawArc(int x, int y, int width, int height, int x0, int y0, int x1, int y1) {
        skipEight(x, y, width, height, x0, y0, x1, y1);
    }
    default void drawPie(int x, int y, int width, int height, int x0, int y0, int x1, int y1) {
        writeEight(x, y, width, height, x0, y0, x1, y1);
    }
    default void drawChord(int x, int y, int width, int height, int x0, int y0, int x1, int y1) {
        resetEight(x, y, width, height, x0, y0, x1, y1);
    }
    default void drawPolygon(int[] xs, int[] ys, int start, int count) { skipArrayPair(xs, ys, start, count); }

    default Object newPath() { return takeObject(); }
    default void moveTo(Object path, int x, int y) { writeObjectAt(path, x, y); }
    default void lineTo(Object path, int x, int y) { skipObjectAt(path, x, y); }
    default void closePath(Object path) { writeObject(path); }
    default void drawPath(Object path) { resetObject(path); }
    /** Curves and quadratic curves take the end point first, then the control points. */
    default void cubicTo(Object path, int x, int y, int cx1, int cy1, int cx2, int cy2) {
        writeObjectSpan(path, x, y, cx1, cy1, cx2, cy2);
    }
    default void quadTo(Object path, int x, int y, int cx, int cy) { writeObjectRange(path, x, y, cx, cy); }
    /** Fills with a picture (pixels, or a Bitmap when pixels is null), whole or into a rectangle. */
    default void drawImage(int[] pixels, Object bitmap, int stride) { writeArrayObject(pixels, bitmap, stride); }
    default void drawImageRect(int[] pixels, Object bitmap, int stride, int x, int y, int width, int height) {
        writeArrayObjectSpan(pixels, bitmap, stride, x, y, width, height);
    }
    default void disposePath(Object path) { skipObject(path); }

    default int drawString(String s, int x, int y) { return appendSubstring(s, x, y); }
    default int drawChar(char c, int x, int y) { return insertChar(c, x, y); }
    default int drawBuffer(StringBuffer s, int x, int y) { return appendBufferRange(s, x, y); }
    default int charWidth(char c) { return appendChar(c); }
    default int stringWidth(String s) { return appendString(s); }
    default int bufferWidth(StringBuffer s) { return appendBuffer(s); }
    default Object getFont(String name, int style, int size) { return takeString(name, style, size); }
    default Object createFont(String name, int style, int size, boolean trueType) {
        return encodeString(name, style, size, trueType);
    }
    default Object deriveFont(Object font, int size, int style) { return takeObjectAt(font, size, style); }
    default Object transformFont(Object font, int size, int style, int a, int b, int c, int d, int e, int f) {
        return encodeBlock(font, size, style, a, b, c, d, e, f);
    }
    default void setFont(Object font) { setObject(font); }
    default void setFontObject(Object font) { setObject(font); }
    default Object getFont() { return takeValue(); }
    default Object getFontObject() { return takeValue(); }
    /**
     * Same target as getFont(String, int, int) and loadImage.
     */
    default Object createFont(String name, int style, int size) { return takeString(name, style, size); }
    default Object loadImage(String name, int style, int size) { return takeString(name, style, size); }
    default Object getSubImage(Object font, int size, int style) { return takeObjectAt(font, size, style); }
    /** Makes the named font of the size and style current; x and y pick the face as in takeString. */
    default Object setFont(String name, int x, int y, int size, int style) { return readRange(name, x, y, size, style); }
    default Object selectFont(String name, int x, int y, int size, int style) { return readRange(name, x, y, size, style); }
    default int getFontAscent() { return getCursor(); }
    default int getFontDescent() { return getMark(); }
    default int getFontLeading() { return getDepth(); }
    default int measureChar(char c) { return appendChar(c); }
    default int measureText(String s) { return appendString(s); }
    default int measureBuffer(StringBuffer s) { return appendBuffer(s); }
    default int drawStringBuffer(StringBuffer s, int x, int y) { return appendBufferRange(s, x, y); }
    default void drawStyledText(StringBuffer s, IntRange range) { writeBufferWith(s, range); }
    default int getAscent() { return getCursor(); }
    default int getDescent() { return getMark(); }
    default int getLeading() { return getDepth(); }

    default RenderSink createOutput(int width, int height) { return withOffset(width, height); }
    default void resize(int width, int height) { skipPair(width, height); }
    default void setSize(int width, int height) { skipPair(width, height); }
    default int getBufferWidth() { return getWidth(); }
    default int getBufferHeight() { return getLimit(); }
    default void resizeBuffer(int width, int height) { skipPair(width, height); }
    default int getDisplayWidth() { return getWidth(); }
    default int getDisplayHeight() { return getLimit(); }
    default int getPixelWidth() { return getWidth(); }
    default int getPixelHeight() { return getLimit(); }
    /** Reads count pixels of row y from column x into pixels at offset. */
    default void readPixels(int x, int y, int count, int[] pixels, int offset) {
        writeIntArray(x, y, count, pixels, offset);
    }
    /** Draws pixels, scanline ints a row, into the rectangle. */
    default void writeIntArray(int[] pixels, int scanline, int x, int y, int width, int height) {
        writeArraySpan(pixels, scanline, x, y, width, height);
    }
    default void drawPixels(int[] pixels, int scanline, int x, int y, int width, int height) {
        writeArraySpan(pixels, scanline, x, y, width, height);
    }
    default void drawRgb(int[] pixels, int scanline, int x, int y, int width, int height) {
        writeArraySpan(pixels, scanline, x, y, width, height);
    }
    /**
     * Forwards to setRenderMode, the one primitive that implementations must supply apart from
     * those above.
     */
    default void setRenderHint(int mode) { setRenderMode(mode); }
    void setRenderMode(int mode);
}
