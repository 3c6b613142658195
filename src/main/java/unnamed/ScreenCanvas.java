/*
 * Implements the drawing context on a canvas that takes positions, sizes and metrics as
 * fixed-point values with 16 fraction bits: coordinates are shifted left 16 bits on the way in,
 * and widths and font metrics right 16 bits on the way out. computeMetrics derives line height,
 * twips-per-pixel, minimum line width and tab width from the display width and the zoom in
 * fontScale, and setZoom reruns it. Embedded images are decoded on a background thread into a
 * bitmap cache, and drawRegion draws a placeholder until a bitmap is ready.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.InputStream;
import com.sellazo.docstogo.R;

public class ScreenCanvas extends DrawingContext {

    private AndroidCanvas canvas = null;
    /**
     * Base font used for labels and for getLineHeight.
     */
    private Object font = null;
    private ListenerRegistry dataSource = null;
    private BitmapCache imageCache = null;
    private ImageDecodeThread loader = null;
    private Resources resources = null;
    /**
     * The fixed-point value one, used as the factor in deriveFont.
     */
    private int fontSize = 1 << 16;
    private int width = 0, height = 0;

    /**
     * renderStatus becomes the zoom in fontScale before computeMetrics reads it. Without an image
     * source no cache or loader exists, and drawRegion draws only placeholders.
     */
    public ScreenCanvas(AndroidCanvas nativeCanvas,
                        ListenerRegistry imageSource,
                        Resources resources,
                        int renderStatus) {
        this.canvas = nativeCanvas;
        this.resources = resources;
        font = canvas.createFont("Arial", 1, 0);
        font = canvas.deriveFont(font, 14 << 16, 1);
        fontScale = renderStatus;

        setDefaults();
        computeMetrics();

        if (imageSource != null) {
            dataSource = imageSource;
            imageCache = new BitmapCache(resources);
            loader = new ImageDecodeThread(dataSource, imageCache, resources);
            loader.setPriority(Thread.MIN_PRIORITY);
            loader.start();
        }
        this.width = canvas.getBufferWidth();
        this.height = canvas.getBufferHeight();
    }

    private void setDefaults() {
        maxFontSize = 190;
    }

    /**
     * The metrics font is 12 pixels scaled by fontScale per 1000, at least minFontSize; its ascent
     * + descent + leading gives baseLineHeight and spacingUnit, and the display width measured in
     * 'W' characters gives scale.
     */
    private void computeMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)DocsToGoApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
    	android.view.Display display = wm.getDefaultDisplay();

        // get the current display metrics for the screen width
        display.getMetrics(displayMetrics);

    	int largestDimension = displayMetrics.widthPixels;
    	// Example: fontScale 1500 gives 18, raised to minFontSize when that is larger.
    	int verticalPadding = 12 * this.fontScale/1000;
    	verticalPadding = Math.max(minFontSize, verticalPadding);
        canvas.selectFont("Times New Roman", 0, 0, verticalPadding << 0x10, 0x00);

        int nzoomOffset = (canvas.getAscent()  + canvas.getDescent() + canvas.getLeading())>>16;
        int ntheFraction = (canvas.charWidth('W')>>16);
        int nquotient = largestDimension / ntheFraction;

        baseLineHeight = nzoomOffset;
        // Example: 480 pixels wide and a 16-pixel 'W' give nquotient 30, scale 8640 * 30 / (480
        // * 54) = 10, twipsPerPixel max(18, 10) = 18, minLineWidth 80 and tabWidth 40.
        scale = (1440 * 6 * nquotient)/(largestDimension * 54);
        // 1440 twips make an inch, so the first term fits six inches across the display;
        // minLineWidth and tabWidth are one inch and half an inch in pixels at the chosen scale.
        twipsPerPixel = Math.max(1440 * 6 / largestDimension, scale);
        minLineWidth = 720 * 2/twipsPerPixel;
        lineWidth = 1;
        spacingUnit = nzoomOffset;
        tabWidth = 360 * 2/twipsPerPixel;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void restore() {
        canvas.restore();
    }

    /**
     * Asks the loader to stop, then interrupts and joins until it has exited; a join cut short by
     * an exception is retried.
     */
    @Override
    public void endDrawing() {
        if (loader != null) {
            loader.shutdown();
            while (loader.isAlive()) {
                try {
                    loader.interrupt();
                    loader.join();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public int charWidth(char ch) {
        // The shift drops the fraction of the fixed-point width, rounding down to whole pixels.
        return canvas.charWidth(ch) >> 16;
    }

    @Override
    public int stringWidth(String text) {
        return canvas.stringWidth(text) >> 16;
    }

    @Override
    public int bufferWidth(StringBuffer text) {
        return canvas.bufferWidth(text) >> 16;
    }

    /**
     * The size is made fixed-point and multiplied by fontSize before the canvas derives the font.
     */
    @Override
    public Object deriveFont(Object font, int size, int style) {
        return canvas.deriveFont(font, canvas.multiplyFixed(fontSize, size << 16), style);
    }

    @Override
    public Object deriveScaledFont(Object font, int size, int style, float scale) {
        font = canvas.createFontScaled(font, size << 16, style, scale);
        return font;
    }

    @Override
    public void drawChar(char ch, int x, int y) {
        canvas.drawChar(ch, x << 16, y << 16);
    }

    @Override
    public void setColor(int color) {
        // The one current colour: text and lines (stroke) and fillRect (fill) take it.
        canvas.setColor(color);
        canvas.setFillColor(color);
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        canvas.fillRect(x << 16, y << 16, width << 16, height << 16);
    }

    @Override
    public void fillArc(int x, int y, int width, int height,
                        int startAngle, int endAngle) {
        // Stroke mode 0 applies only to this arc; the caller's mode is put back afterwards.
        int savedStyle = canvas.getStrokeMode();
        canvas.setStrokeMode(0);
        canvas.drawArc(x << 16, y << 16, width << 16, height << 16, startAngle << 16, endAngle << 16);
        canvas.setStrokeMode(savedStyle);
    }

    /**
     * The size becomes the extent that getWidth and getHeight return, which drawRegion uses to
     * skip off-screen images.
     */
    @Override
    public void setViewSize(int width, int height, int zoom, boolean sizeOnly) {
        this.width = width;
        this.height = height;
        if (!sizeOnly) {
            ensureSize(width, height);
		}
        canvas.resetViewport();
        setZoom(zoom);
    }

    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        Bitmap source = canvas.getBitmap();
        if (source == null) {
            return;
        }
        // The rectangle is kept inside the buffer; what lies outside it has nothing to move.
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int right = Math.min(source.getWidth(), x + width);
        int bottom = Math.min(source.getHeight(), y + height);
        if (right <= left || bottom <= top) {
            return;
        }
        // The clipped part is drawn at its shifted position and recycled right after to free its
        // pixels.
        Bitmap part = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
        drawBitmap(part, left + dx, top + dy, right - left, bottom - top);
        part.recycle();
    }

    public void drawBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        canvas.drawBitmapRect(bitmap, x << 16, y << 16, width << 16, height << 16);
    }

    /**
     * A cached bitmap is centred in the box. Otherwise types 2, 3, 5, 6 and 9 are queued as
     * streams and type 8 as its settings when they carry filter info, and a placeholder is drawn:
     * a light box with a black frame, crossed out for types that cannot be loaded, or holding the
     * loading message. Each draw that misses the cache queues the image again.
     */
    @Override
    public void drawRegion(WordDocumentModel document, int index, int x, int y, int width, int height) {

    	boolean unrecognized = false;

        int dataId = document.getObjectIndex(index);
        ViewSettings filterInfo = null;
        // Only images overlapping 0..getWidth() by 0..getHeight() are fetched or drawn.
        if (x < getWidth() && y < getHeight()
            && x + width >= 0 && y + height >= 0) {
            Bitmap bitmap = imageCache == null ? null : imageCache.getBitmap(dataId);
            if (bitmap == null) {
                InputStream imageStream = null;
                int type = document.getObjectType(index);

                switch (type) {

                    // image types read from a stream
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 9:
                    	imageStream = document.openStream(index);
                    	break;

                    case 8:
	                	filterInfo = document.getObject(dataId);
	                	if (filterInfo.filterInfo == null) {
	                		unrecognized = true;
    					    filterInfo = null;
	                	}
	                	break;

	                default:
	                	unrecognized = true;
	                	break;
                }

                if (imageCache != null && (imageStream != null || filterInfo != null)) {
                    // A loader that has exited, for example after endDrawing, is replaced before
                    // queueing.
                    if (loader == null || !loader.isAlive()) {
                        loader = new ImageDecodeThread(dataSource,
                            imageCache, resources);
                        loader.start();
                    }

                    if (imageStream != null) {
                    	// The request carries the box size and dataId, the same key getBitmap
                    	// looks bitmaps up by.
                    	loader.enqueue(imageStream, new IntSize(width, height),
                            dataId, type);
                    } else if (filterInfo != null){
                    	loader.enqueue(filterInfo, new IntSize(width, height),
                            dataId, type);
                    }
                }
            }

            if (bitmap == null) {
                setPenColor(0x00f0f0f0);
                fillBox(x, y, width, height);

                setPenColor(0x00000000);
                drawFrame(x, y, width, height);
                if (unrecognized) {
	                drawLine(x, y, x + width-1, y + height-1);
	                drawLine(x + width-1,  y,  x, y + height-1);
                } else {
                	String imageMessage = resources.getString(R.string.image_load_message);
	                // clipRect saves the canvas state, so the restore after the text is required.
	                clipRect(x, y, width, height);
	                drawString(imageMessage, x + 2, y + 2);
                    restore();
                }
            } else {
                // Example: a 100-wide box and a 60-wide bitmap draw at x + 20.
                drawBitmap(bitmap, x + (width - bitmap.getWidth()) / 2,
                    (height - bitmap.getHeight()) / 2 + y, bitmap.getWidth(),
                    bitmap.getHeight());
            }
        }
    }

    @Override
    public void setFont(Object object) {
        canvas.setFont(object);
    }

    @Override
    public void drawString(String text, int x, int y) {
        canvas.drawString(text, x << 16, y << 16);
    }

    /**
     * The first fillRect uses the current colour and is then covered by the grey box; the base
     * font stays set on the canvas afterwards.
     */
    @Override
    public void drawLabel(String text, int x, int y,
                                  int tabWidth, int height) {
        canvas.setFont(font);
        fillRect(x, y, tabWidth, height);
        setPenColor(0xffaaaaaa);
        fillBox(x, y, tabWidth, height);
        setPenColor(0xff000000);
        drawFrame(x, y, tabWidth, height);
        drawString(text, x + 2, y + 2);
    }

    @Override
    public void drawBuffer(StringBuffer text, int x, int y) {
        canvas.drawStringBuffer(text, x << 16, y << 16);
    }

    /**
     * The canvas fills meas in fixed-point form; both ends become whole pixels.
     */
    @Override
    public void measureBounds(StringBuffer text, IntRange meas) {
        canvas.drawStyledText(text, meas);
        meas.start >>= 16;
        meas.end >>= 16;
    }

    /**
     * fillBox, fillArc and drawFrame change one of these modes only while drawing and then restore
     * this value.
     */
    @Override
    public void setAlpha(int alpha) {
        canvas.setFillMode(alpha);
        canvas.setStrokeMode(alpha);
    }

    @Override
    public void setAntialias(boolean on) {
        canvas.setAntialias(on);
    }

    @Override
    public void drawRgb(int[] rgbData, int offset, int x, int y, int width,
                        int height) {
        canvas.drawRgb(rgbData, offset, x << 16, y << 16, width << 16, height << 16);
    }

    @Override
    public Object createFont(String name, int style, int size) {
        Object temp = canvas.createFont(name, style, size);
        return temp;
    }

    /**
     * Unlike setColor, sets the stroke colour instead of the text colour; fillBox and drawFrame
     * draw with these.
     */
    @Override
    public void setPenColor(int attr) {
        canvas.setFillColor(attr);
        canvas.setStrokeColor(attr);
    }

    /**
     * Grows the canvas buffer to cover x by y, never shrinking it, while width and height take the
     * requested values. Example: an 800 by 600 buffer and a request of 640 by 900 resize to 800 by
     * 900 and report 640 by 900.
     */
    @Override
    public void ensureSize(int x, int y) {
        int width = canvas.getBufferWidth();
        int height = canvas.getBufferHeight();
        if (width < x || height < y) {
            canvas.resizeBuffer(Math.max(width, x), Math.max(height, y));
        }
        this.width = x;
        this.height = y;
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1 << 16, y1 << 16, x2 << 16, y2 << 16);
    }

    @Override
    public void drawRoundedArc(int x, int y, int width, int height,
                               int startAngle, int endAngle) {
    	int saved = canvas.getStrokeMode();
    	canvas.setStrokeMode(0);
        canvas.drawArc(x << 16, y << 16, width << 16, height << 16, startAngle << 16, endAngle << 16);
        canvas.setStrokeMode(saved);
    }

    @Override
    public void setLineWidth(int units) {
        canvas.setLineWidth(units);
    }

    @Override
    public void translate(int dx, int dy) {
        canvas.translate(dx << 16, dy << 16);
    }

    @Override
    public void fillBox(int x, int y, int width, int height) {
    	// Stroke mode 0 holds only while the box is drawn.
    	int saved = canvas.getStrokeMode();
    	canvas.setStrokeMode(0);
        canvas.drawRect(x << 16, y << 16, width << 16, height << 16);
        canvas.setStrokeMode(saved);
    }

    @Override
    public void fillEllipse(int x, int y, int width, int height,
                            int start, int degrees) {
        canvas.drawEllipseArc(x << 16, y << 16, width << 16, height << 16, start << 16, degrees << 16);
    }

    /**
     * New zoom means new metrics; cached bitmaps and queued decodes are dropped so images are
     * requested again at the new box sizes.
     */
    @Override
    public void setZoom(int zoom) {
        fontScale = zoom;
        computeMetrics();
        invalidate();
    }

    /**
     * Intersects the request with the current clip, then saves state before clipping, so each call
     * needs a matching restore. Example: clip 0, 0, 100, 100 and request -10, 20, 50, 200 give 0,
     * 20, 40, 80.
     */
    @Override
    public void clipRect(int x, int y, int width, int height) {
        int clipX = canvas.getClipX() >> 16;
        int clipY = canvas.getClipY() >> 16;
        int clipWidth = canvas.getClipWidth() >> 16;
        int clipHeight = canvas.getClipHeight() >> 16;
        if (x < clipX) {
            width -= clipX - x;
            x = clipX;
        }
        if (y < clipY) {
            height -= clipY - y;
            y = clipY;
        }
        if (x + width - 1 > clipX + clipWidth - 1) {
            width = clipX + clipWidth - x;
        }
        if (y + height - 1 > clipY + clipHeight - 1) {
            height = clipY + clipHeight - y;
        }
        canvas.save();
        canvas.clipRect(x << 16, y << 16, width << 16, height << 16);
    }

    public void drawFrame(int x, int y, int width, int height) {
        // Fill mode 0 holds only while the outline is drawn.
        int savedStyle = canvas.getFillMode();
        canvas.setFillMode(0);
        canvas.drawRect(x << 16, y << 16, width << 16, height << 16);
        canvas.setFillMode(savedStyle);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void invalidate() {
        if (imageCache != null) {
            imageCache.clear();
        }
        if (loader != null) {
            loader.clearQueue();
        }
    }

    /**
     * Measures the base font, not the current one, leaves out leading, and restores the caller's
     * font.
     */
    @Override
    public int getLineHeight() {
        Object savedFont = canvas.getFont();
        canvas.setFont(font);
        int length = (canvas.getAscent() >> 16)
            + (canvas.getDescent() >> 16);
        canvas.setFont(savedFont);
        return length;
    }

    @Override
    public int getFontAscent() {
        return canvas.getAscent() >> 16;
    }

    @Override
    public int getLeading() {
        return canvas.getLeading() >> 16;
    }

    @Override
    public int getDescent() {
        return canvas.getDescent() >> 16;
    }

	@Override
	public float getDensity() {
		return defaultScale;
	}

	@Override
	public int getHeight() {
		return height;
	}

}
