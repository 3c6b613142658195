/*
 * Adapts Painter calls to a RenderSink: integer pixel arguments are shifted left 16 before each
 * sink call, and sink metrics are shifted right 16 back to pixels. Colour, stroke, fill, line
 * width and clip all live in the sink, so a call that needs a mode saves it, changes it and
 * restores it afterwards. The constructor and setFontSize both run initMetrics, which installs a
 * font on the sink and copies its height into the inherited layout fields.
 */
package unnamed;

// Painter that draws through a render sink working in 16.16 fixed-point coordinates
public class SlideTextMetrics extends Painter
{
    /** The zoom a painter for a whole slide is made with. */
    public static final float DEFAULT_MODE = 1.0F;
    public static final float DEFAULT_FLAGS = DEFAULT_MODE;

    /**
     * Every drawing and metric call goes to this sink. For example, x=3 is sent as 196608, and a
     * sink width of 163840 (2.5 px) comes back as 2 because the shift truncates.
     */
    RenderSink manager;
    /**
     * Read only by getDensity; no drawing call scales by it.
     */
    private float zoom;

    public SlideTextMetrics(RenderSink renderSink, float zoomFactor)
    {
        manager = null;
        zoom = 1.0F;
        manager = renderSink;
        zoom = zoomFactor;
        lineHeight = 0x1e8480;
        lineGap = 4;
        // Runs last so that the sink is already set when fonts are loaded through it.
        initMetrics();
    }

    private void initMetrics()
    {
        // lineGap carries the requested font size, with 12 as the floor: 10 gives 12 and 18 gives
        // 18.
        int size = 12;
        if(12 < lineGap)
            size = lineGap;
        // These calls fetch the base font from the sink, derive it at size<<16 and install it, so
        // getFontHeight below reads the new font.
        Object base = loadImage("Times New Roman", 0, 0);
        Object sized = getSubImage(base, size, 0);
        drawImage(sized);
        int fontHeight = getFontHeight();
        // Only originX and rows depend on the font; the other fields are fixed at 1, and maxWidth
        // is 720 because cellWidth is 1.
        originX = fontHeight;
        cellWidth = 1;
        originY = 1;
        anchorX = 1;
        cellHeight = 1;
        columns = 1;
        rows = fontHeight;
        maxWidth = 720 / cellWidth;
    }

    @Override
    public int charWidth(char c)
    {
        return manager.charWidth(c) >> 16;
    }

    @Override
    public int stringWidth(String s)
    {
        return manager.stringWidth(s) >> 16;
    }

    @Override
    public int stringBufferWidth(StringBuffer buffer)
    {
        return manager.bufferWidth(buffer) >> 16;
    }

    @Override
    public Object getSubImage(Object font, int size, int style)
    {
        return manager.deriveFont(font, size << 16, style);
    }

    @Override
    public Object scaleImage(Object font, int size, int style, float scaleX)
    {
        // scaleX becomes 16.16 fixed point, so 0.5 is passed as 32768.
        return manager.transformFont(font, size << 16, style, (int) (65536.0F * scaleX), 0, 0, 65536, 0, 0);
    }

    @Override
    public Object renderText(String name, int style, int size, boolean flag)
    {
        // size goes to the sink unshifted here, unlike in getSubImage; loadImage does the same.
        return manager.createFont(name, style, size, flag);
    }

    @Override
    public void drawChar(char c, int x, int y)
    {
        manager.drawChar(c, x << 16, y << 16);
    }

    @Override
    public void setColor(int rgb)
    {
        // Forces full alpha, so 0x123456 becomes 0xff123456. Only the text colour changes here,
        // unlike setBackgroundColor, which sets fill, stroke and text.
        manager.setTextColor(0xff000000 | rgb);
    }

    @Override
    public void moveTo(int width, int height)
    {
        // Always throws, as do drawRectFlagged and drawPixels, so callers must avoid these methods
        // on this painter.
        throw new RuntimeException("Should never call setExtent() on SlideCanvasManager()!");
    }

    @Override
    public void drawLine(int x, int y, int width, int height)
    {
        // The text engine draws a line's highlight and selection bands this way.
        fillRect(x, y, width, height);
    }

    public void drawWideLine(int x1, int y1, int x2, int y2, int width)
    {
        // The sink's line width is saved and restored around the stroke so later lines keep their
        // width. The saved value is already fixed point and goes back unshifted.
        int lineWidth = manager.getLineWidth();
        manager.setLineWidth(width << 16);
        manager.strokeLine(x1 << 16, y1 << 16, x2 << 16, y2 << 16);
        manager.setLineWidth(lineWidth);
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arc)
    {
        // Uses the same arc size on both axes.
        drawRoundRect(x, y, width, height, arc, arc);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        // Outline only: fill is switched off for the call
        int fillMode = manager.getFillMode();
        manager.setFillMode(0);
        manager.roundRect(x << 16, y << 16, width << 16, height << 16, arcWidth << 16, arcHeight << 16);
        // Restoring the saved fill mode leaves later shapes drawn as the caller set them.
        manager.setFillMode(fillMode);
    }

    @Override
    public void drawRectFlagged(int width, int height, int depth, boolean flag)
    {
        throw new RuntimeException("Should never call reInitialize() on SlideCanvasManager()!");
    }

    @Override
    public void drawImage(Object font)
    {
        manager.setFont(font);
    }

    @Override
    public void drawString(String s, int x, int y)
    {
        manager.drawString(s, x << 16, y << 16);
    }

    public void drawSubstring(String s, int offset, int length, int x, int y)
    {
    }

    @Override
    public void drawStringBuffer(StringBuffer buffer, int x, int y)
    {
        manager.drawBuffer(buffer, x << 16, y << 16);
    }

    @Override
    public void drawStyledText(StringBuffer buffer, TextRange extent)
    {
        // Measures only and draws nothing: width is the buffer measure in pixels, and height is
        // the full font height including leading.
        extent.width = manager.measureBuffer(buffer) >> 16;
        extent.height = getFontHeight();
    }

    public void setAntiAlias(boolean on)
    {
        // Maps the flag to render mode 1 or 0.
        manager.setRenderMode(on ? 1 : 0);
    }

    @Override
    public void drawPixels(int[] pixels, int offset, int x, int y, int width, int height)
    {
        throw new RuntimeException("drawARGB() is not implemented!");
    }

    @Override
    public Object loadImage(String name, int style, int size)
    {
        return manager.getFont(name, style, size);
    }

    @Override
    public void setBackgroundColor(int rgb)
    {
        // The one current colour: shapes and text drawn next take it.
        manager.setFillColor(0xff000000 | rgb);
        manager.setStrokeColor(0xff000000 | rgb);
        manager.setTextColor(0xff000000 | rgb);
    }

    public void translate(int x, int y)
    {
        manager.translate(x << 16, y << 16);
    }

    @Override
    public void drawRect(int x, int y, int width, int height)
    {
        // Outline only: fill is switched off for the call
        int fillMode = manager.getFillMode();
        manager.setFillMode(0);
        manager.rect(x << 16, y << 16, width << 16, height << 16);
        manager.setFillMode(fillMode);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        // Fill only: stroke is switched off for the call
        int strokeMode = manager.getStrokeMode();
        manager.setStrokeMode(0);
        manager.roundRect(x << 16, y << 16, width << 16, height << 16, arcWidth << 16, arcHeight << 16);
        manager.setStrokeMode(strokeMode);
    }

    @Override
    public void setFontStyle(int style)
    {
        // Keeps the current size as ascent plus descent (leading excluded) and swaps only the
        // style. Both values are already fixed point, so no shift is needed.
        manager.setFont(manager.deriveFont(manager.getFont(), manager.getAscent() + manager.getDescent(), style));
    }

    @Override
    public void fillRect(int x, int y, int width, int height)
    {
        // Fill only: stroke is switched off for the call
        int strokeMode = manager.getStrokeMode();
        manager.setStrokeMode(0);
        manager.rect(x << 16, y << 16, width << 16, height << 16);
        manager.setStrokeMode(strokeMode);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        int strokeMode = manager.getStrokeMode();
        manager.setStrokeMode(0);
        // The polygon uses 3 points starting at index 0; stroke is off, so the triangle is filled
        // only.
        manager.drawPolygon(new int[] {x1 << 16, x2 << 16, x3 << 16}, new int[] {y1 << 16, y2 << 16, y3 << 16}, 0, 3);
        manager.setStrokeMode(strokeMode);
    }

    public void setStrokeStyle(int style)
    {
    }

    /**
     * Clips to the intersection of the request and the current clip, saving the current clip first
     * so restoreClip can undo it; each call needs a matching restoreClip. Example: with a clip of
     * 10,10,100,50, a request of 5,20,200,10 gives x 10 and width 195, then width is cut to 100,
     * so the clip becomes 10,20,100,10.
     */
    public void clipRect(int x, int y, int width, int height)
    {
        // Intersect the requested rectangle with the current clip
        int clipX = manager.getClipX() >> 16;
        int clipY = manager.getClipY() >> 16;
        int clipWidth = manager.getClipWidth() >> 16;
        int clipHeight = manager.getClipHeight() >> 16;
        if (x < clipX)
        {
            width -= clipX - x;
            x = clipX;
        }
        if (y < clipY)
        {
            height -= clipY - y;
            y = clipY;
        }
        int newWidth = x + width - 1 > clipX + clipWidth - 1 ? clipX + clipWidth - x : width;
        int newHeight = y + height - 1 > clipY + clipHeight - 1 ? clipY + clipHeight - y : height;
        manager.saveClip();
        manager.setClip(x << 16, y << 16, newWidth << 16, newHeight << 16);
    }

    public int getLineThickness()
    {
        // Gives one pixel per 12 of font height, at least 1: height 30 gives 2 and height 8 gives
        // 1.
        return Math.max(1, getFontHeight() / 12);
    }

    public int getFontHandle()
    {
        // Always returns -1.
        return -1;
    }

    @Override
    public int getFontHeight()
    {
        // The sum is shifted once, since + binds tighter than >>, so fractions add up before
        // truncation: 10.5 + 2.5 + 1 gives 14, not 13.
        return manager.getAscent() + manager.getDescent() + manager.getLeading() >> 16;
    }

    @Override
    public int getFontAscent()
    {
        return manager.getAscent() >> 16;
    }

    @Override
    public int getFontLeading()
    {
        return manager.getLeading() >> 16;
    }

    @Override
    public int getFontDescent()
    {
        return manager.getDescent() >> 16;
    }

    @Override
    public int getMaxCharWidth()
    {
        // Returns the sink's display width as is, without the 16-bit shift; getStyleFlags likewise
        // returns the display height.
        return manager.getDisplayWidth();
    }

    @Override
    public int getStyleFlags()
    {
        return manager.getDisplayHeight();
    }

    public void restoreClip()
    {
        manager.restoreClip();
    }

    @Override
    public float getDensity()
    {
        return zoom;
    }

    @Override
    public void setBold(boolean bold)
    {
        // Passes style 1 or 0 to setFontStyle, replacing any style the font had.
        setFontStyle(bold ? 1 : 0);
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int start, int sweep)
    {
        // Start and sweep are shifted to fixed point like the coordinates. Fill is off for drawArc
        // and stroke is off for fillArc, and each mode is restored afterwards.
        int fillMode = manager.getFillMode();
        manager.setFillMode(0);
        manager.drawArc(x << 16, y << 16, width << 16, height << 16, start << 16, sweep << 16);
        manager.setFillMode(fillMode);
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int start, int sweep)
    {
        int strokeMode = manager.getStrokeMode();
        manager.setStrokeMode(0);
        manager.drawArc(x << 16, y << 16, width << 16, height << 16, start << 16, sweep << 16);
        manager.setStrokeMode(strokeMode);
    }

    @Override
    public void drawPolyline(int x, int y, int width, int height, int start, int sweep)
    {
        // Unlike drawArc, this changes no fill or stroke mode, so the sink's current modes apply.
        manager.drawEllipseArc(x << 16, y << 16, width << 16, height << 16, start << 16, sweep << 16);
    }

    @Override
    public void drawStringInRect(String text, int x, int y, int width, int height)
    {
        // Draws the outline first, then the text 2 pixels in from the top-left corner.
        drawRect(x, y, width, height);
        drawString(text, x + 2, y + 2);
    }

    @Override
    public void setClipSize(int width, int height)
    {
        // Sets the clip outright from the origin without calling saveClip first, unlike clipRect.
        manager.setClip(0, 0, width << 16, height << 16);
    }

    @Override
    public void setFontSize(int size)
    {
        // The size is stored in lineGap, and initMetrics reloads the font with the size clamped to
        // at least 12.
        lineGap = size;
        initMetrics();
    }

    @Override
    public void clearRect(int x, int y, int width, int height)
    {
        manager.clearRect(x << 16, y << 16, width << 16, height << 16);
    }

    @Override
    public int getFontWidth()
    {
        // Adds ascent and leading, then shifts once; descent is not included.
        return manager.getAscent() + manager.getLeading() >> 16;
    }

    @Override
    public void flush()
    {
        manager.flush();
    }
}
