/*
 * Adapts the Painter drawing calls to an AndroidCanvas that works in fixed point: integer
 * coordinates and sizes are shifted left 16 bits before each call, and measurements are shifted
 * right 16 bits on the way back. recomputeMetrics derives Painter's layout fields from the font
 * size held in the inherited delay field and from the display width, and setFontSize reruns it.
 * clipWidth and clipHeight keep the last size given to moveTo or drawRectFlagged and are returned
 * by getStyleFlags and getMaxCharWidth. Several calls save a canvas mode, radius or font, draw,
 * and then put it back so later calls see the earlier state.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.quanetro.dxtg.common.android.DocsToGoApp;

public class ScaledTextCanvas extends Painter {

    private AndroidCanvas graphics = null;
    /**
     * Font object loaded in the constructor; drawStringInRect and getFontWidth switch the canvas
     * to it.
     */
    private Object arialFont = null;
    /**
     * Multiplied with the fixed-point width in getSubImage to form the style argument.
     */
    private int textFlags = 65536;
    private int clipWidth = 0;
    private int clipHeight = 0;

    /**
     * textBrightness is stored in the inherited delay field, which recomputeMetrics reads as the
     * font size, so the metrics are computed from it before the buffer size is copied into the
     * clip fields.
     */
    public ScaledTextCanvas(AndroidCanvas graphics, ListenerRegistry registry,
                            int textBrightness)
    {
        this.graphics = graphics;

        arialFont =
                this.graphics.loadImage("Arial", 1, 0);
        arialFont = this.graphics.getSubImage(arialFont, 917504, 1);

        this.delay = textBrightness;

        recomputeMetrics();

        clipWidth = this.graphics.getBufferWidth();
        clipHeight = this.graphics.getBufferHeight();
    }

    /**
     * The font is set at the derived size, and its line height and the width of 'W' drive the
     * layout fields, all using integer division. Example: displayWidth 480 and a 'W' 10 pixels
     * wide give charsPerLine 48, originY = 48*8640/(480*45) = 19, cellWidth = max(8640/480 = 18,
     * 19) = 19, cellHeight = 1440/19 = 75 and maxWidth = 720/19 = 37.
     */
    private void recomputeMetrics()
    {
        WindowManager window = (WindowManager)DocsToGoApp.getAppContext().
                getSystemService(Activity.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        
        // the display width is used to determine the scale of the text
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        
        // delay 1000 gives 12. Any delay below 84 gives 0, so lineGap then sets the size.
        final int desiredFontSize = (delay*12/1000);

        int fontSize = Math.max(lineGap, desiredFontSize);

        graphics.setFont("Times New Roman",
                0, 0, fontSize << 16, 0);

        int fontHeightWithLeading = (graphics.getFontAscent() +
                graphics.getFontDescent() + graphics.getFontLeading()) >> 16;

        int charWidth = graphics.measureChar('W') >> 16;

        int charsPerLine = displayWidth/charWidth;

        originX = fontHeightWithLeading;

        originY = (charsPerLine*8640)/(displayWidth*45);

        anchorX = originY;

        cellWidth = Math.max(8640/displayWidth, anchorX);

        cellHeight = 1440/cellWidth;

        columns = 1;
        rows = fontHeightWithLeading;

        maxWidth = 720/cellWidth;

    }

    @Override
    public int charWidth(char c) {
        return graphics.measureChar(c) >> 16;
    }

    @Override
    public int stringWidth (String text) {
        return graphics.measureText(text) >> 16;
    }

    @Override
    public int stringBufferWidth(StringBuffer text) {
        return graphics.measureBuffer(text) >> 16;
    }

    @Override
    public Object getSubImage(Object sourceImage, int width, int height){
		int style = graphics.mul(textFlags, width << 16);
		return graphics.getSubImage(sourceImage, style, height);
	}

    /**
     * Only h is shifted to fixed point; v and scale pass through unchanged.
     */
    @Override
    public Object scaleImage(Object image, int h, int v, float scale) {
        return graphics.createFontScaled(image, h << 16, v, scale);
    }

    @Override
    public Object renderText(String text, int flags, int width, boolean skipSpaces) {
        return graphics.createFont(text, flags, width, skipSpaces);
    }
	
    @Override
	public void drawChar(char c, int x, int y) {
		graphics.drawChar(c, x << 16, y << 16);
	}
	
    @Override
    public void setColor(int color) {
        graphics.setColor(color);
    }
 
    /**
     * Grows the buffer to at least x by y and never shrinks it, then records x and y as the clip
     * size even when the buffer stays larger. Example: a 320x240 buffer and moveTo(400, 200)
     * resize it to 400x240 and store 400 and 200.
     */
    @Override
    public void moveTo(int x, int y) {
        // grow the surface when it is smaller than requested

        int tempW = graphics.getBufferWidth();
        int tempH = graphics.getBufferHeight();

        if (tempW < x || tempH < y)
        graphics.resizeBuffer(Math.max(tempW, x), Math.max(tempH, y));
        clipWidth = x;
        clipHeight = y;
    }

    @Override
    public void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x << 16, y << 16, w << 16, h << 16);
    }

    @Override
    public void drawRoundRect(int x, int y, int w, int h, int rad) {
        // The canvas corner radius is saved and restored, so rad affects only this rectangle.
        int tempRad = graphics.getRoundRadius();
        graphics.setRoundRadius(rad << 16);
        graphics.drawRoundRect(x << 16, y << 16, w << 16, h << 16);
        graphics.setRoundRadius(tempRad);
    }

    @Override
    public void drawArc(int x, int y, int w, int h,
                        int startDegrees, int degreesSweep)
    {
        // Render mode 0 applies only to this arc, and the caller's mode is put back afterwards.
        int renderMode = graphics.getRenderMode();
        graphics.setRenderMode(0);
        graphics.drawArc(x << 16, y << 16, w << 16, h << 16,
                startDegrees << 16, degreesSweep << 16);
        graphics.setRenderMode(renderMode);
    }

    /**
     * Records x and y as the clip size and grows the buffer through moveTo unless skipSpaces is
     * true. It then resets the viewport and applies font through setFontSize, which reruns
     * recomputeMetrics.
     */
    @Override
    public void drawRectFlagged(int x, int y, int font, boolean skipSpaces) {

        clipWidth = x;
        clipHeight = y;

        if (!skipSpaces)
            moveTo(x, y);

        graphics.resetViewport();

        setFontSize(font);
    }

    /**
     * Sets image as the canvas's current font object; nothing is drawn.
     */
    @Override
    public void drawImage(Object image) {
        graphics.setFontObject(image);
    }

    @Override
    public void drawString(String text, int x, int y) {
        graphics.drawString(text, x << 16, y << 16);
    }

    @Override
    public void drawStringInRect(String text, int x, int y, int w, int h) {
        // The previous font object is not restored, so text drawn later stays in Arial until the
        // font object is changed again.
        graphics.setFontObject(arialFont);
        drawRect(x, y, w, h);
        // A grey bar (drawLine fills a band) under the text in black.
        setBackgroundColor(0xFFAAAAAA);
        drawLine(x, y, w, h);
        // Leaves fill and stroke black for later calls; the text is then inset 2 pixels from the
        // rectangle's corner.
        setBackgroundColor(0xFF000000);

        // write the string inside the rect

        drawString(text, x + 2, y + 2);
    }

    @Override
    public void drawStringBuffer(StringBuffer text, int h, int v) {
        graphics.drawStringBuffer(text, h << 16, v << 16);
    }

    @Override
    public void drawStyledText(StringBuffer text, TextRange styles) {
        IntRange measured = new IntRange();
        graphics.drawStyledText(text, measured);
        // convert the measured range back from fixed point
        styles.start = measured.start >> 16;
        styles.end = measured.end >> 16;
    }

    @Override
    public void setBold(boolean isBold) {
        graphics.setBold(isBold);
    }

    @Override
    public void drawPixels(int[] rgb, int width, int x, int y, int w, int h) {
        graphics.drawPixels(rgb, width, x << 16, y << 16, w << 16, h << 16);
    }

	@Override
	public Object loadImage(String name, int start, int end) {
		return graphics.loadImage(name, start, end);
	}

    /**
     * Sets fill and stroke together, so fills and outlines drawn next share the colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        graphics.setFillColor(color);
        graphics.setStrokeColor(color);
    }

    /**
     * Moves the canvas origin by (w, h) in fixed point; no clip is set.
     */
    @Override
    public void setClipSize(int w, int h) {
        graphics.translate(w << 16, h << 16);
    }

    @Override
    public void fillRect(int x, int y, int w, int h) {
        int renderMode = graphics.getRenderMode();
        graphics.setRenderMode(0);
        graphics.fillRect(x << 16, y << 16, w << 16, h << 16);
        graphics.setRenderMode(renderMode);
    }

    /**
     * Unlike drawArc, this switches the paint style rather than the render mode to 0 around the
     * same drawArc call.
     */
    @Override
    public void fillArc(int x, int y, int w, int h,
                        int startDegrees, int degreesSweep)
    {
        int paintStyle = graphics.getPaintStyle();
        graphics.setPaintStyle(0);
        graphics.drawArc(x << 16, y << 16, w << 16, h << 16,
                startDegrees << 16, degreesSweep << 16);
        graphics.setPaintStyle(paintStyle);
    }

    @Override
    public void setFontStyle(int style) {
        graphics.setFontStyle(style);
    }

    @Override
    public void drawLine(int x, int y, int width, int height) {
        // The outline's text draws a line's background and selection bands this way.
        int paintStyle = graphics.getPaintStyle();
        graphics.setPaintStyle(0);
        graphics.fillRect(x << 16, y << 16, width << 16, height << 16);
        graphics.setPaintStyle(paintStyle);
    }

    /**
     * Forwards to drawEllipseArc with all six values in fixed point.
     */
    @Override
    public void drawPolyline(int x, int y, int w, int h,
                             int startDegrees, int degreesSweep)
    {
        graphics.drawEllipseArc(x << 16, y << 16, w << 16, h << 16,
                startDegrees << 16, degreesSweep << 16);
    }

    /**
     * Stores the size in delay and reruns recomputeMetrics, which sets a new canvas font and
     * rewrites the layout fields.
     */
    @Override
    public void setFontSize(int fontSize) {
        delay = fontSize;
        recomputeMetrics();
    }

    /**
     * Clamps left and top to the current clip and trims width and height so the right and bottom
     * edges stay inside it, then removes the clip before clearing. Example: with clip 0,0,100,100,
     * clearRect(-10, 20, 50, 200) clears x 0, w 50, y 20, h 80. The locals clipWidth and
     * clipHeight hide the fields of the same name, which are left unchanged.
     */
    @Override
    public void clearRect(int x, int y, int w, int h) {

        int clipX = graphics.getClipLeft() >> 16;
        int clipY = graphics.getClipTop() >> 16;
        int clipWidth = graphics.getClipWidth() >> 16;
        int clipHeight = graphics.getClipHeight() >> 16;

        if (x < clipX)
            x = clipX;

        if (y < clipY)
            y = clipY;

        // careful here - gotta chop the width and height too!

        if ( (x + w) - 1 > (clipX + clipWidth) - 1)
            w = (clipX + clipWidth) - x;

        if ( (y + h) - 1 > (clipY + clipHeight) - 1)
            h = (clipY + clipHeight) - y;

        graphics.resetClip();
        graphics.clearRect(x << 16, y << 16, w << 16, h << 16);
	}

    /** Clips to the rectangle where it lies inside the current clip, as clearRect clamps. */
    @Override
    public void clipRect(int x, int y, int w, int h) {
        int left = Math.max(x, graphics.getClipLeft() >> 16);
        int top = Math.max(y, graphics.getClipTop() >> 16);
        int right = Math.min(x + w, (graphics.getClipLeft() + graphics.getClipWidth()) >> 16);
        int bottom = Math.min(y + h, (graphics.getClipTop() + graphics.getClipHeight()) >> 16);
        graphics.setClip(left << 16, top << 16, (right - left) << 16, (bottom - top) << 16);
    }

    @Override
    public int getFontWidth() {
        // measured with the arial font
        Object tempFont = graphics.getFontObject();
        graphics.setFontObject(arialFont);
        // Sum of ascent and leading, without descent, each truncated separately; the previous font
        // object is restored afterwards.
        int fontWidth = (graphics.getFontAscent() >> 16) +
                (graphics.getFontLeading() >> 16);
        graphics.setFontObject(tempFont);
        return fontWidth;
    }

    /**
     * Sums in fixed point before shifting, so the fractional parts combine before truncation,
     * unlike getFontWidth.
     */
    @Override
    public int getFontHeight() {
        int fontHeight = (graphics.getFontAscent() + graphics.getFontLeading() +
                graphics.getFontDescent()) >> 16;
        return fontHeight;
    }

    @Override
    public int getFontAscent() {
        int fontAscent = graphics.getFontAscent() >> 16;
        return fontAscent;
    }

    @Override
    public int getFontDescent() {
        int fontDescent = graphics.getFontDescent() >> 16;
        return fontDescent;
    }

    @Override
    public int getFontLeading() {
        int fontLeading = graphics.getFontLeading() >> 16;
        return fontLeading;
    }

    @Override
    public int getMaxCharWidth() {
        // Returns the height last passed to moveTo or drawRectFlagged, or the clip read in the
        // constructor.
        return clipHeight;
    }

    @Override
    public int getStyleFlags() {
        // Returns the width recorded alongside getMaxCharWidth, not any style bits.
        return clipWidth;
    }

    @Override
    public void flush() {
        graphics.resetClip();
    }

    @Override
    public float getDensity()
    {
        return baseScale;
    }
}
