/*
 * Draws a RenderSink client's calls onto one offscreen Bitmap through an Android Canvas, turning
 * each 16.16 value into a float with fixedToFloat just before the Canvas sees it. Most shape calls
 * take two passes: a fill chosen by state.shadowDx (colour or gradient on fillPaint, or a bitmap
 * tile on shaderPaint), then an outline on strokePaint in strokeColor and strokeAlpha. Text uses
 * the Paint and metrics of state.currentEffect, and maskMode sets where y anchors it. getCount and
 * getSize save and restore the PaintState with the canvas, drawing on a small pool of spare
 * states. moveQuad keeps the clip both on the canvas and in the state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Locale;
import java.util.Stack;

/**
 * Implements RenderSink by drawing onto an Android Bitmap through a Canvas. Coordinates, sizes and
 * angles are passed in as 16.16 fixed-point values. Paint parameters live in a PaintState that is
 * pushed and popped together with the canvas state.
 */
public class AndroidCanvas implements RenderSink {
    /**
     * The live drawing parameters; getSize replaces this reference with a PaintState popped from
     * saveStack, so a reference taken before a restore no longer tracks the current state
     * afterwards.
     */
    PaintState state;
    /**
     * 1 or 2, set through setRenderMode. Mode 2 anti-aliases strokes, scales fill alpha by the
     * fill colour's own alpha, reports font leading from getDepth and applies FontSpec width
     * scaling; mode 1 makes moveQuad clip in untransformed bitmap pixels and lets takeString fall
     * back to typeface 0.
     */
    private int renderMode = 1;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * fillPaint carries colour and gradient fills, strokePaint carries outlines and lines,
     * solidPaint carries writeQuad's opaque background box, bitmapPaint copies this bitmap onto
     * itself or another canvas, and shaderPaint draws tiles, textures and pixel arrays; the last
     * two dither.
     */
    private Paint fillPaint, strokePaint, solidPaint, bitmapPaint, shaderPaint;
    /**
     * One bitmap row, as wide as the bitmap, that writeIntArray reads into; skipPair sizes it
     * again for a new bitmap.
     */
    private int[] pixelRow;
    /**
     * Bitmap size in 16.16, kept for resetClip and resetViewport.
     */
    private int heightFixed, widthFixed;
    /**
     * PaintState copies pushed by getCount; its size is the save depth that getCount, getSize and
     * getOffset report.
     */
    private Stack saveStack = new Stack();
    /**
     * Spare PaintState objects; getCount takes from it and getSize gives back while it holds fewer
     * than five.
     */
    private Stack stateCache = new Stack();
    /**
     * Set when the default locale's language is "ja"; takeObjectAt then asks Typeface.create for
     * the plain style.
     */
    private boolean japaneseLocale = false;
    /**
     * Scratch matrices, one per transforming method: each reads the canvas matrix into its own,
     * changes it and writes it back, so no call allocates a Matrix except setMarkSpan.
     */
    private Matrix resetMatrix, savedMatrix, translateMatrix, scaleMatrix, rotateMatrix;
    private Matrix shiftMatrix;
    /**
     * Reused for the polygons of writeArrayPair and skipArrayPair, which reset it before adding
     * points.
     */
    private Path path;

    // Scratch buffers, currently unused
    private int[] tempIntsA = new int[30];
    private int[] tempIntsB = new int[30];
    private byte[] tempBytes = new byte[30];
    private int[] pairBuffer = new int[2];

    /**
     * A canvas of the given pixel size in RGB_565, cleared to white.
     */
    public AndroidCanvas(int width, int height) {
        this(width, height, true, Bitmap.Config.RGB_565);
    }

    /**
     * Builds the bitmap, canvas and paints, clears to white when asked, installs a default font
     * and fills the PaintState pool, in that order, so every drawing call has a bitmap and a
     * current font.
     */
    public AndroidCanvas(int width, int height, boolean clear, Bitmap.Config config) {
        this.state = new PaintState(this);
        this.tmpRect = new Rect();
        this.tmpRectF = new RectF();
        this.dstRect = new Rect();
        this.srcRect = new Rect();
        this.mappedRectF = new RectF();
        this.bitmapSrcRect = new Rect();
        this.bitmapDstRectF = new RectF();
        this.arcBounds = new RectF();
        this.scrollSrcRect = new Rect();
        this.scrollDstRect = new Rect();
        this.unusedRect = new Rect();
        this.charBufferSize = 128;
        this.measureChars = new char[charBufferSize];
        this.charBufferCapacity = 128;
        this.drawChars = new char[charBufferCapacity];
        this.path = new Path();
        this.resetMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.shiftMatrix = new Matrix();
        this.scaleMatrix = new Matrix();
        this.translateMatrix = new Matrix();
        this.rotateMatrix = new Matrix();
        this.pixelRow = new int[width];

        // A null bitmap is turned into OutOfMemoryError, so a failed allocation surfaces here
        // rather than at the first draw.
        this.bitmap = SafeBitmapFactory.createBitmap(width, height, config);
        if (bitmap == null) {
            throw new OutOfMemoryError();
        }
        this.canvas = new Canvas(bitmap);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.solidPaint = new Paint();
        this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
        this.shaderPaint = new Paint(Paint.DITHER_FLAG);
        // Stored shifted to 16.16: a width of 320 becomes 320 << 16 = 20971520, and the clip's
        // right and bottom start at these full sizes.
        this.widthFixed = width << 0x10;
        this.heightFixed = height << 0x10;
        this.state.clipBottom = height << 0x10;
        this.state.clipRight = width << 0x10;

        if (clear) {
            canvas.drawColor(0xFFFFFFFF);
        }

        // Makes a default font current at size 0xC0000, which is 12.0 in 16.16, so text calls find
        // state.currentEffect set before any font has been chosen.
        this.readRange("Times New Roman", 0, 0, 0xC0000, 0);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.solidPaint.setStyle(Paint.Style.FILL);

        // Five spare states, the same limit getSize keeps when it returns states to the pool.
        for (int i = 0; i < 5; i++) {
            stateCache.push(new PaintState(this));
        }

        // Any failure while reading the locale leaves japaneseLocale false.
        try {
            if (Locale.getDefault().getLanguage().equals("ja")) {
                japaneseLocale = true;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Builds a new gradient for each fill call from the values writeArrayPairSpan (mode 3) or
     * writeArrayPairRange (mode 4) stored. Other modes return null, and the fill helpers then
     * leave fillPaint's shader as it was; moveCursor is what clears it.
     */
    private Shader createShader() {
        float[] positions = fixedToFloatArray(state.gradientPositions);
        Shader gradient = null;
        // Mode 3 runs from (gradientType, gradientOffset) to (gradientPad, gradientAngle), the x0,
        // y0, x1 and y1 writeArrayPairSpan stored; mode 4 centres on (gradientType,
        // gradientOffset) with gradientRadius. Both clamp colours beyond the ends.
        if (state.shadowDx == 0x3) {
            gradient = new LinearGradient(fixedToFloat(state.gradientType),
                    fixedToFloat(state.gradientOffset), fixedToFloat(state.gradientPad),
                    fixedToFloat(state.gradientAngle), state.gradientColors, positions,
                    Shader.TileMode.CLAMP);
        } else if (state.shadowDx == 0x4) {
            gradient = new RadialGradient(fixedToFloat(state.gradientType),
                    fixedToFloat(state.gradientOffset), fixedToFloat(state.gradientRadius),
                    state.gradientColors, positions, Shader.TileMode.CLAMP);
        }
        return gradient;
    }

    /**
     * Keeps whatever BitmapRecycler.recycle returns and drops the canvas and row buffer; drawing
     * calls made afterwards dereference the null canvas unless skipPair has created a new bitmap.
     */
    private void releaseBitmap() {
        bitmap = BitmapRecycler.recycle(bitmap);
        canvas = null;
        pixelRow = null;
        System.gc();
    }

    /**
     * Frees the bitmap when its view is done with it.
     */
    public void release() {
        releaseBitmap();
    }

    /**
     * Fill mode 1: the pixel array or texture is drawn whole, stretched into each rectangle. Rows
     * are length / width, so 1200 pixels with width 40 give 30 rows; a width of 0 throws
     * ArithmeticException. shaderPaint's old shader is dropped.
     */
    private void setPixelArrayState(int length, int width) {
        int height = length / width;
        state.shadowDx = 1;
        state.shadowRadius = width;
        state.dashLength = width;
        state.dashCount = height;
        state.antiAlias = false;
        shaderPaint.setShader(null);
    }

    /**
     * Fill mode 2: a repeating tile. alpha is the pixel array's row width, and w and h, in 16.16,
     * are the size createBitmapShader scales the tile to; x and y are not kept.
     */
    private void setBitmapShaderState(int alpha, int x, int y, int w, int h) {
        state.shadowDx = 2;
        state.shadowRadius = alpha;
        state.dashLength = w;
        state.dashCount = h;
        state.antiAlias = true;
    }

    /**
     * Shifts y by state.maskMode (set by setY). Metric top is negative. With top -12 and descent
     * 3: mode 0 draws at y as the baseline, mode 2 at y - 3 so descenders end at y, mode 3 at y -
     * 3 - 6 = y - 9, and any other mode at y + 12 so the top of the line sits at y.
     */
    private float adjustBaseline(float y, Paint.FontMetrics metrics) {
        switch (state.maskMode) {
            case 0x0:
                break;
            case 0x2:
                y -= metrics.descent;
                break;
            case 0x3:
                y += (-metrics.descent + (metrics.top / 2));
                break;
            default:
                y -= metrics.top;
                break;
        }
        return y;
    }

    /**
     * Colour or gradient fill for arcs; the rect, path and oval helpers below repeat the same
     * alpha rule before drawing their own shape.
     */
    private void fillArcShader(float startAngle, float sweepAngle, boolean useCenter) {
        Shader shader = createShader();
        fillPaint.setColor(state.fillColor);
        int alpha = state.fillAlpha;
        // setAlpha replaces the colour's own alpha with fillAlpha. Mode 2 first scales fillAlpha
        // by that colour alpha: fillAlpha 200 with colour alpha 0x80 gives 200 * 128 / 255 = 100
        // after integer division.
        if (renderMode == 0x2) {
            int fillColorAlpha = ((state.fillColor & 0xFF000000) >>> 0x18);
            alpha = alpha * fillColorAlpha / 0xFF;
        }
        fillPaint.setAlpha(alpha);
        if (shader != null) {
            fillPaint.setShader(shader);
        }
        canvas.drawArc(arcBounds, startAngle, sweepAngle, useCenter, fillPaint);
    }

    /**
     * Tile fill for arcs in modes 1 and 2; the tile is built for this one draw and recycled unless
     * it is the caller's texture.
     */
    private void drawArcBitmap(float startAngle, float sweepAngle, boolean useCenter) {
        Bitmap shaderBitmap = getShaderBitmap();
        canvas.drawArc(arcBounds, startAngle, sweepAngle, useCenter, shaderPaint);
        recycleTile(shaderBitmap);
    }

    /**
     * Colour or gradient fill of a rounded rectangle, with the alpha rule of fillArcShader.
     */
    private void fillRoundRectShader(RectF rect, float rx, float ry) {
        Shader shader = createShader();
        fillPaint.setColor(state.fillColor);
        int alpha = state.fillAlpha;
        if (renderMode == 0x2) {
            int fillColorAlpha = ((state.fillColor & 0xFF000000) >>> 0x18);
            alpha = alpha * fillColorAlpha / 0xFF;
        }
        fillPaint.setAlpha(alpha);
        if (shader != null) {
            fillPaint.setShader(shader);
        }
        canvas.drawRoundRect(rect, rx, ry, fillPaint);
    }

    /**
     * Tile fill of a rounded rectangle for writeSix.
     */
    private void strokeRoundRectBitmap(RectF rect, float rx, float ry) {
        Bitmap shaderBitmap = getShaderBitmap();
        canvas.drawRoundRect(rect, rx, ry, shaderPaint);
        recycleTile(shaderBitmap);
    }

    /**
     * Colour or gradient fill of a rectangle for resetQuad, taking width and height rather than a
     * right and bottom edge.
     */
    private void fillRectColor(float x, float y, float width, float height) {
        Shader shader = createShader();
        fillPaint.setColor(state.fillColor);
        int alpha = state.fillAlpha;
        if (renderMode == 0x2) {
            int fillColorAlpha = ((state.fillColor & 0xFF000000) >>> 0x18);
            alpha = alpha * fillColorAlpha / 0xFF;
        }
        fillPaint.setAlpha(alpha);
        if (shader != null) {
            fillPaint.setShader(shader);
        }
        canvas.drawRect(x, y, x + width, y + height, fillPaint);
    }

    /**
     * Colour or gradient fill of a path for polygons and caller paths.
     */
    private void fillPathShader(Path path) {
        Shader shader = createShader();
        fillPaint.setColor(state.fillColor);
        int alpha = state.fillAlpha;
        if (renderMode == 0x2) {
            int fillColorAlpha = ((state.fillColor & 0xFF000000) >>> 0x18);
            alpha = alpha * fillColorAlpha / 0xFF;
        }
        fillPaint.setAlpha(alpha);
        if (shader != null) {
            fillPaint.setShader(shader);
        }
        canvas.drawPath(path, fillPaint);
    }

    /**
     * Tile fill of a path.
     */
    private void strokePathBitmap(Path path) {
        Bitmap shaderBitmap = getShaderBitmap();
        canvas.drawPath(path, shaderPaint);
        recycleTile(shaderBitmap);
    }

    /**
     * Colour or gradient fill of an ellipse for setQuad.
     */
    private void fillOvalShader(RectF oval) {
        Shader shader = createShader();
        fillPaint.setColor(state.fillColor);
        int alpha = state.fillAlpha;
        if (renderMode == 0x2) {
            int fillColorAlpha = ((state.fillColor & 0xFF000000) >>> 0x18);
            alpha = alpha * fillColorAlpha / 0xFF;
        }
        fillPaint.setAlpha(alpha);
        if (shader != null) {
            fillPaint.setShader(shader);
        }
        canvas.drawOval(oval, fillPaint);
    }

    /**
     * Tile fill of an ellipse.
     */
    private void strokeOvalBitmap(RectF oval) {
        Bitmap shaderBitmap = getShaderBitmap();
        canvas.drawOval(oval, shaderPaint);
        recycleTile(shaderBitmap);
    }

    /**
     * An arc that is filled as a chord and outlined without radii. The box and angles are 16.16;
     * the fill pass draws even when fillAlpha is 0, while the outline uses strokeColor and
     * strokeAlpha.
     */
    public void drawOpenArc(int x, int y, int width, int height, int startAngle, int sweepAngle) {
        arcBounds.set(fixedToFloat(x), fixedToFloat(y), fixedToFloat(x) + fixedToFloat(width),
                fixedToFloat(y) + fixedToFloat(height));
        // Angles arrive counter-clockwise from three o'clock, while drawArc goes clockwise, so the
        // start is mirrored and the sweep negated: start 90, sweep 90 becomes 270 and -90, from
        // twelve o'clock round to nine. Both stay in degrees.
        float startRad = 360 - fixedToFloat(startAngle);
        float sweepRad = -fixedToFloat(sweepAngle);
        if (state.shadowDx == 0x1 || state.shadowDx == 0x2) {
            drawArcBitmap(startRad, sweepRad, false);
        } else {
            fillArcShader(startRad, sweepRad, false);
        }
        strokePaint.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        strokePaint.setAlpha(alpha);
        canvas.drawArc(arcBounds, startRad, sweepRad, false, strokePaint);
    }

    /**
     * The same arc filled as a pie, with the centre joined; its outline still leaves the two radii
     * out.
     */
    public void drawFilledArc(int x, int y, int width, int height, int startAngle, int sweepAngle) {
        arcBounds.set(fixedToFloat(x), fixedToFloat(y), fixedToFloat(x) + fixedToFloat(width),
                fixedToFloat(y) + fixedToFloat(height));
        float startRad = 360 - fixedToFloat(startAngle);
        float sweepRad = -fixedToFloat(sweepAngle);
        if (state.shadowDx == 0x1 || state.shadowDx == 0x2) {
            drawArcBitmap(startRad, sweepRad, true);
        } else {
            fillArcShader(startRad, sweepRad, true);
        }
        strokePaint.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        strokePaint.setAlpha(alpha);
        canvas.drawArc(arcBounds, startRad, sweepRad, false,
                strokePaint);
    }

    // Returns the start and end angles (16.16 degrees) of the arc between the two clamped points
    private int[] computeArcSweep(int x, int y, int width, int height, int startX, int startY,
            int endX, int endY) {
        int[] angles = new int[2];
        // canvW and canvH are the last pixel column and row inside the box, one pixel in from x +
        // width and y + height, and the centre is the midpoint of the first and last pixel.
        int canvW = x + width - (0x1 << 0x10);
        int canvH = y + height - (0x1 << 0x10);
        int canvCX = (x + canvW) / 2;
        int canvCY = (y + canvH) / 2;
        startX = Math.min(canvW, Math.max(x, startX));
        startY = Math.min(canvH, Math.max(y, startY));
        endX = Math.min(canvW, Math.max(x, endX));
        endY = Math.min(canvH, Math.max(y, endY));
        int startAngle = seekLimit(-(startY - canvCY), startX - canvCX);
        int endAngle = seekLimit(-(endY - canvCY), endX - canvCX);
        // seekLimit returns -180 to 180 with y negated so angles grow counter-clockwise. Pushing
        // end up by 360 when it is not greater keeps the sweep in (0, 360]: in a box 0..100, start
        // (100, 50) gives 0 and end (50, 0) gives 90, a 90-degree sweep; equal points give a full
        // circle.
        if (endAngle <= startAngle) {
            endAngle += 360 << 0x10;
        }
        angles[0] = startAngle;
        angles[1] = endAngle;
        return angles;
    }

    /**
     * Builds the tile from state.texture or, if that is null, from state.dashArray with row width
     * shadowRadius. The caller draws with shaderPaint and then recycles the returned bitmap,
     * unless it is state.texture, which stays the caller's.
     */
    private Bitmap getShaderBitmap() {
        // With no texture, the tile is the pixel array shaped shadowRadius pixels wide and length
        // / shadowRadius rows high.
        Bitmap bitmap = (state.texture != null) ? state.texture
                : SafeBitmapFactory.createBitmapFromColors(state.dashArray, 0, state.shadowRadius,
                        state.shadowRadius, state.dashArray.length / state.shadowRadius,
                        Bitmap.Config.ARGB_8888);

        // shaderPaint keeps this shader until the next call here or setPixelArrayState clears it.
        Shader shader = createBitmapShader(bitmap);
        shaderPaint.setShader(shader);
        return bitmap;
    }

    /** Recycles a tile that getShaderBitmap built; state.texture stays the caller's. */
    private void recycleTile(Bitmap tile) {
        if (tile != state.texture) {
            BitmapRecycler.recycle(tile);
        }
    }

    private Shader createBitmapShader(Bitmap bitmap) {
        Bitmap resized = bitmap;
        // In mode 2 the tile is scaled to dashLength×dashCount, which are 16.16 values cut down to
        // whole pixels. Both modes repeat the tile in both directions. The source is recycled
        // unless it is the caller's texture or comes back as the scaled tile itself.
        if (state.shadowDx == 0x2) {
            // Float.intValue truncates toward zero: dashLength 0x18000, which is 1.5, scales the
            // tile to 1 pixel wide.
            resized = SafeBitmapFactory.scaleBitmap(bitmap, Float.valueOf(fixedToFloat(state.dashLength)).intValue(),
                    Float.valueOf(fixedToFloat(state.dashCount)).intValue(), false);
            if (resized != bitmap) {
                recycleTile(bitmap);
            }
        }
        return new BitmapShader(resized, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * null stays null, which Android's gradients read as evenly spaced colours.
     */
    private static float[] fixedToFloatArray(int[] values) {
        if (values == null) {
            return null;
        }
        float[] floats = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            floats[i] = fixedToFloat(values[i]);
        }
        return floats;
    }

    /**
     * Whole values convert by shifting, exactly; others divide: 0x18000 gives 98304 / 65536 = 1.5.
     * The arithmetic shift keeps the sign, so -0x10000 gives -1.
     */
    private static float fixedToFloat(int value) {
        return (value >> 0x10 << 0x10 == value) ? value >> 0x10 : value / 65536.0f;
    }

    /**
     * Truncates toward zero: 2.5f gives 163840. A float above the int range is narrowed by Java to
     * Integer.MAX_VALUE.
     */
    private static int floatToFixed(float value) {
        return (int) (value * 0x10000);
    }

    /**
     * Used for alpha: 300 becomes 255 and -5 becomes 0.
     */
    private int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Square root of a 16.16 value, computed in double and converted back through FixedPoint.
     */
    public int sqrtFixed(int value) {
        return FixedPoint.fromDouble(Math.sqrt(FixedPoint.toDouble(value)));
    }

    /**
     * Advance width in pixels from the current font's Paint, returned as 16.16.
     */
    public int measureChars(char[] chars, int start, int count) {
        TextStyler effect = state.currentEffect;
        Paint ti = effect.paint;
        return floatToFixed(ti.measureText(chars, start, count));
    }

    /**
     * measureText takes an end index, so the length is added to start: start 2, length 3 measures
     * characters 2 to 4.
     */
    public int measureString(String text, int start, int length) {
        TextStyler effect = state.currentEffect;
        Paint ti = effect.paint;
        return floatToFixed(ti.measureText(text, start, start + length));
    }

    /**
     * Builds the font through takeObjectAt and then sets its horizontal scale.
     */
    public Object createFontScaled(Object obj, int size, int style, float scale) {
        TextStyler result = (TextStyler) takeObjectAt(obj, size, style);
        result.setScaleX(scale);
        return result;
    }

    /**
     * Draws in strokeColor and strokeAlpha, as every text call here does, and returns the advance
     * so a caller can place the next run; any nonzero maskStart throws.
     */
    public int drawCharsAt(char[] chars, int start, int count, int x, int y) {
        if (state.maskStart != 0x0) {
            throw new RuntimeException("ANDROD - canvas::drawText() direction not implemented");
        }
        TextStyler effect = state.currentEffect;
        Paint ti = effect.paint;
        Paint.FontMetrics metrics = effect.metrics;
        ti.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        ti.setAlpha(alpha);
        // y is moved by the anchor rule of adjustBaseline before it becomes the baseline drawText
        // wants.
        float drawY = adjustBaseline(fixedToFloat(y), metrics);
        canvas.drawText(chars, start, count, fixedToFloat(x), drawY, ti);
        return measureChars(chars, start, count);
    }

    /**
     * skipPair swaps in a new bitmap, so a reference taken earlier does not show drawing done
     * after it.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The corner radius drawRoundRect draws with, in 16.16. */
    private int roundRadius;

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(int radius) {
        roundRadius = radius;
    }

    /** A rectangle with corners of the radius set last, filled and outlined as writeSix does. */
    public void drawRoundRect(int x, int y, int width, int height) {
        writeSix(x, y, width, height, roundRadius, roundRadius);
    }

    /**
     * The style of the stroke paint in Paint.Style's order: 0 fills the shapes it draws, 1 outlines
     * them and 2 does both. Lines are drawn whatever the style.
     */
    public int getPaintStyle() {
        return strokePaint.getStyle().ordinal();
    }

    public void setPaintStyle(int style) {
        // Any value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        strokePaint.setStyle(Paint.Style.values()[style]);
    }

    /**
     * Covers both paints; setRenderMode later sets the stroke paint's anti-aliasing again on its
     * own.
     */
    public void setAntialias(boolean on) {
        strokePaint.setAntiAlias(on);
        fillPaint.setAntiAlias(on);
    }

    /**
     * A drawing hint: 0 draws the shapes that follow without anti-aliasing, any other value with
     * it. The render mode, and with it how colours' alpha is read, stays as it is.
     */
    @Override
    public void setRenderHint(int hint) {
        setAntialias(hint != 0);
    }

    /** Fills the rectangle with the fill paint and draws no outline. */
    public void fillRect(int x, int y, int width, int height) {
        int strokeAlpha = state.strokeAlpha;
        // With strokeAlpha 0 resetQuad skips the outline pass; the saved value goes back
        // afterwards.
        state.strokeAlpha = 0;
        resetQuad(x, y, width, height);
        state.strokeAlpha = strokeAlpha;
    }

    /** Clips to the whole bitmap again. */
    public void resetClip() {
        // moveQuad takes a width and height, so these are the whole bitmap's size; in mode 1 the
        // clip ignores the current transform.
        moveQuad(0, 0, widthFixed, heightFixed);
    }

    /** Keeps the face and size of the current font and gives it style (1 bold, 2 italic). */
    public void setFontStyle(int style) {
        setFont(deriveFont(getFont(), getAscent() + getDescent(), style));
    }

    public void setBold(boolean bold) {
        setFontStyle(bold ? 1 : 0);
    }

    /**
     * Identity matrix, a clip of the whole bitmap in pixels and a white fill. state.clipLeft and
     * the other clip fields keep their earlier values, so getX to getIndex still report the old
     * clip.
     */
    public void resetViewport() {
        Matrix blank = canvas.getMatrix();
        blank.reset();
        canvas.setMatrix(blank);
        canvas.clipRect(0f, 0f, widthFixed >> 0x10, heightFixed >> 0x10, Region.Op.REPLACE);
        canvas.drawColor(0xFFFFFFFF);
    }

    /**
     * One value sets fill and stroke alpha, each clamped to 0..255, and textureAlpha, kept as
     * given, which bitmap draws use through shaderPaint.
     */
    @Override
    public void writeInt(int alpha) {
        setDepth(alpha);
        setLimit(alpha);
        state.textureAlpha = alpha;
    }

    /**
     * An opaque box in the background colour set by skipInt, with no gradient, tile or outline.
     */
    @Override
    public void writeQuad(int x, int y, int width, int height) {
        float fx = fixedToFloat(x);
        float fy = fixedToFloat(y);
        float fwidth = fixedToFloat(width);
        float fheight = fixedToFloat(height);
        Paint paint = solidPaint;
        paint.setColor(state.fillType);
        paint.setAlpha(0xFF);
        canvas.drawRect(fx, fy, fwidth + fx, fheight + fy, paint);
    }

    /**
     * Rounded rectangle: modes 1 and 2 fill with a repeating tile, other modes fill only when
     * fillAlpha is nonzero, and an outline follows when strokeAlpha is nonzero. Unlike resetQuad,
     * mode 1 here tiles the source rather than stretching it.
     */
    @Override
    public void writeSix(int x, int y, int width, int height, int rx, int ry) {
        tmpRectF.left = fixedToFloat(x);
        tmpRectF.top = fixedToFloat(y);
        tmpRectF.right = tmpRectF.left + fixedToFloat(width);
        tmpRectF.bottom = tmpRectF.top + fixedToFloat(height);
        float roundX = fixedToFloat(rx);
        float roundY = fixedToFloat(ry);
        if (state.shadowDx == 0x1 || state.shadowDx == 0x2) {
            strokeRoundRectBitmap(tmpRectF, roundX, roundY);
        } else if (state.fillAlpha != 0x0) {
            fillRoundRectShader(tmpRectF, roundX, roundY);
        }
        // The outline box loses one pixel on the right and bottom, so a 10-pixel-wide box outlines
        // columns 0 to 9, as resetQuad does; the fill has already been drawn full size.
        if (state.strokeAlpha != 0x0) {
            tmpRectF.right -= 1;
            tmpRectF.bottom -= 1;
            strokePaint.setColor(state.strokeColor);
            int alpha = state.strokeAlpha;
            strokePaint.setAlpha(alpha);
            canvas.drawRoundRect(tmpRectF, roundX, roundY, strokePaint);
        }
    }

    /**
     * A pie from a box and two points on its edge, angles and sweep coming from computeArcSweep.
     */
    @Override
    public void writeEight(int cx, int cy, int cw, int ch, int sx, int sy, int ex, int ey) {
        int[] angles = computeArcSweep(cx, cy, cw, ch, sx, sy, ex, ey);
        int startAngle = angles[0];
        int endAngle = angles[1];
        drawFilledArc(cx, cy, cw, ch, startAngle, endAngle - startAngle);
    }

    /**
     * Reads count pixels of row y, starting at column x, into pixels from index mode. A start past
     * the right or bottom edge yields opaque black.
     */
    @Override
    public void writeIntArray(int x, int y, int count, int[] pixels, int mode) {
        if ((x >= bitmap.getWidth()) || (y >= bitmap.getHeight())) {
            ArrayUtils.fillIntRange(pixels, 0xFF000000, mode, count);  // BKG = Black
        } else {
            bitmap.getPixels(pixelRow, 0x0, bitmap.getWidth(), 0x0, y, bitmap.getWidth(), 0x1);
            // Running past the right edge, the array is first filled with black and only the
            // columns inside are copied: with width 100, x 90 and count 20, pixelRow.length - x =
            // 10 pixels come from the bitmap.
            if (x + count > bitmap.getWidth()) {
                ArrayUtils.fillIntRange(pixels, 0xFF000000, mode, count);
                System.arraycopy(pixelRow, x, pixels, mode, pixelRow.length - x);
            } else {
                System.arraycopy(pixelRow, x, pixels, mode, count);
            }
        }
    }

    /**
     * Rotates by originalX degrees about the point (originalY, offsetZ). postRotate applies after
     * the current transform, so the pivot is in bitmap pixels.
     */
    @Override
    public void writeTriple(int originalX, int originalY, int offsetZ) {
        canvas.getMatrix(rotateMatrix);
        rotateMatrix.postRotate(fixedToFloat(originalX), fixedToFloat(originalY),
                fixedToFloat(offsetZ));
        canvas.setMatrix(rotateMatrix);
    }

    /**
     * Closes the current contour of a Path made by takeObject.
     */
    @Override
    public void writeObject(Object obj) {
        Path path = (Path) obj;
        path.close();
    }

    /**
     * Starts a new contour at the point.
     */
    @Override
    public void writeObjectAt(Object obj, int x, int y) {
        Path path = (Path) obj;
        float newX = fixedToFloat(x);
        float newY = fixedToFloat(y);
        path.moveTo(newX, newY);
    }

    /**
     * Quadratic curve with control point (cx, cy) ending at (x1, y1); quadTo takes the control
     * point first.
     */
    @Override
    public void writeObjectRange(Object obj, int x1, int y1, int cx, int cy) {
        Path path = (Path) obj;
        float fx1 = fixedToFloat(x1);
        float fy1 = fixedToFloat(y1);
        float fcx = fixedToFloat(cx);
        float fcy = fixedToFloat(cy);
        path.quadTo(fcx, fcy, fx1, fy1);
    }

    /**
     * Cubic curve through the two control points, ending at (x, y), which cubicTo takes last.
     */
    @Override
    public void writeObjectSpan(Object obj, int x, int y, int cx1, int cy1, int cx2, int cy2) {
        Path p = (Path) obj;
        float f_x1 = fixedToFloat(x);
        float f_y1 = fixedToFloat(y);
        float f_cx1 = fixedToFloat(cx1);
        float f_cy1 = fixedToFloat(cy1);
        float f_cx2 = fixedToFloat(cx2);
        float f_cy2 = fixedToFloat(cy2);
        p.cubicTo(f_cx1, f_cy1, f_cx2, f_cy2, f_x1, f_y1);
    }

    /**
     * Leaves the buffer alone and only resets the range.
     */
    @Override
    public void writeBufferWith(StringBuffer buffer, IntRange range) {
        range.reset();
    }

    /**
     * Kept in state.invert and returned by isEmpty; no drawing method here reads it.
     */
    @Override
    public void writeFlag(boolean value) {
        state.invert = value;
    }

    /**
     * Draws a pixel array alpha pixels wide into the 16.16 box using textureAlpha.
     */
    @Override
    public void writeArraySpan(int[] pixels, int alpha, int x, int y, int w, int h) {
        shaderPaint.setAlpha(state.textureAlpha);
        // When w equals alpha whole pixels the array is drawn unscaled at the integer part of x
        // and y, reading h >> 16 rows; otherwise a temporary bitmap of alpha by length / alpha
        // pixels is stretched into the box, so alpha 40 with w 80.0 doubles each pixel's width.
        if ((alpha << 0x10) == w) {
            canvas.drawBitmap(pixels, 0, alpha, x >> 0x10, y >> 0x10, (w >> 0x10), (h >> 0x10), true,
                    shaderPaint);
        } else {
            Bitmap tempBitmap = SafeBitmapFactory.createBitmapFromColors(pixels, 0, alpha, alpha,
                    pixels.length / alpha, Bitmap.Config.ARGB_8888);
            bitmapSrcRect.set(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
            bitmapDstRectF.set(fixedToFloat(x), fixedToFloat(y), fixedToFloat(x) + fixedToFloat(w),
                    fixedToFloat(y) + fixedToFloat(h));
            canvas.drawBitmap(tempBitmap, bitmapSrcRect, bitmapDstRectF, shaderPaint);
            BitmapRecycler.recycle(tempBitmap);
        }
        // shaderPaint goes back to opaque so later tile fills are not faded by textureAlpha.
        shaderPaint.setAlpha(0xFF);
    }

    /**
     * Mode 1 from either a pixel array or a Bitmap; with a Bitmap, dashArray is cleared so
     * resetQuad and getShaderBitmap take the texture.
     */
    @Override
    public void writeArrayObject(int[] pixels, Object obj, int width) {
        if (pixels != null) {
            setPixelArray(pixels, width);
        } else {
            Bitmap texture = (Bitmap) obj;
            setPixelArrayState(texture.getWidth() * texture.getHeight(), width);
            state.dashArray = null;
            state.texture = texture;
        }
    }

    /**
     * The same choice for mode 2 tiles.
     */
    @Override
    public void writeArrayObjectSpan(int[] pixels, Object obj, int alpha, int x, int y, int w,
            int h) {
        if (pixels != null) {
            skipArraySpan(pixels, alpha, x, y, w, h);
        } else {
            setBitmapShaderState(alpha, x, y, w, h);
            state.dashArray = null;
            state.texture = (Bitmap) obj;
        }
    }

    /**
     * Outline of a closed polygon through count points from start, with no fill pass; even count 0
     * reads the point at start.
     */
    @Override
    public void writeArrayPair(int[] xs, int[] ys, int start, int count) {
        int end = start + count;
        path.reset();
        path.moveTo(fixedToFloat(xs[start]), fixedToFloat(ys[start]));
        for (int i = start + 1; i < end; i++) {
            path.lineTo(fixedToFloat(xs[i]), fixedToFloat(ys[i]));
        }
        path.close();
        strokePaint.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        strokePaint.setAlpha(alpha);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Radial gradient, mode 4, centred at (x, y). values[0] also becomes fillColor, whose alpha
     * mode 2 multiplies in; an empty colour array throws.
     */
    @Override
    public void writeArrayPairRange(int[] values, int[] positions, int x, int y, int radius) {
        state.shadowDx = 0x4;
        state.gradientColors = ArrayUtils.copyInts(values);
        state.gradientPositions = ArrayUtils.copyInts(positions);
        state.gradientType = x;
        state.gradientOffset = y;
        state.gradientRadius = radius;
        state.fillColor = values[0];
    }

    /**
     * Linear gradient, mode 3, from (x0, y0) to (x1, y1); the first colour becomes fillColor as
     * with the radial form.
     */
    @Override
    public void writeArrayPairSpan(int[] colors, int[] positions, int x0, int y0, int x1, int y1) {
        state.shadowDx = 3;
        state.gradientColors = ArrayUtils.copyInts(colors);
        state.gradientPositions = ArrayUtils.copyInts(positions);
        state.gradientType = x0;
        state.gradientPad = x1;
        state.gradientOffset = y0;
        state.gradientAngle = y1;
        state.fillColor = colors[0];
    }

    /**
     * Measures count characters from start. Up to 128 are copied into the char buffer to measure;
     * longer runs convert the whole buffer to a String and measure from start.
     */
    @Override
    public int readBufferRange(StringBuffer buffer, int start, int count) {
        int fixed_width;
        if (count <= charBufferSize) {
            buffer.getChars(start, start + count, measureChars, 0x0);
            fixed_width = measureChars(measureChars, 0x0, count);
        } else {
            String substring = buffer.toString();
            fixed_width = measureString(substring, start, count);
        }
        return fixed_width;
    }

    /**
     * drawColor fills the current clip, with the background colour forced opaque by the OR.
     */
    @Override
    public void flush() {
        canvas.drawColor(0xFF000000 | state.fillType);
    }

    /**
     * The background colour for writeQuad and flush, returned by getCapacity.
     */
    @Override
    public void skipInt(int value) {
        state.fillType = value;
    }

    /**
     * A line in stroke colour, width, cap and any dash effect from skipArray.
     */
    @Override
    public void skipQuad(int x0, int y0, int x1, int y1) {
        strokePaint.setColor(state.strokeColor);
        strokePaint.setAlpha(state.strokeAlpha);
        canvas.drawLine(fixedToFloat(x0), fixedToFloat(y0),
                fixedToFloat(x1), fixedToFloat(y1), strokePaint);
    }

    /**
     * A pie through setSix and then the open arc through drawOpenArc over it, both from the same
     * angles.
     */
    @Override
    public void skipEight(int x, int y, int width, int height, int x0, int y0, int x1, int y1) {
        int[] angles = computeArcSweep(x, y, width, height, x0, y0, x1, y1);
        int startAngle = angles[0];
        int endAngle = angles[1];
        int sweepAngle = endAngle - startAngle;
        if (sweepAngle < 0) {
            sweepAngle += floatToFixed(360.0f);
        }
        setSix(x, y, width, height, startAngle, sweepAngle);
        drawOpenArc(x, y, width, height, startAngle, sweepAngle);
    }

    /**
     * Writes one row of pixels, cut at the right edge: with width 100, x 90 and count 20, 10
     * pixels are written, taken from offset.
     */
    @Override
    public void skipIntArray(int x, int y, int count, int[] pixels, int offset) {
        int run = Math.min(bitmap.getWidth() - x, count);
        bitmap.setPixels(pixels, offset, run, x, y, run, 0x1);
    }

    /**
     * Does nothing with the path.
     */
    @Override
    public void skipObject(Object obj) {
    }

    /**
     * A straight segment from the current point to (x, y).
     */
    @Override
    public void skipObjectAt(Object obj, int x, int y) {
        Path path = (Path) obj;
        float newX = fixedToFloat(x);
        float newY = fixedToFloat(y);
        path.lineTo(newX, newY);
    }

    /**
     * Dash intervals in 16.16 become a DashPathEffect on strokePaint; null removes the effect,
     * while an odd or one-element array leaves the previous one in place. phase goes in as given,
     * without the 16.16 conversion.
     */
    @Override
    public void skipArray(int[] intervals, int phase) {
        if (intervals == null) {
            strokePaint.setPathEffect(null);
        } else {
            if (intervals.length >= 2 && intervals.length % 2 == 0) {
                float[] floats = new float[intervals.length];
                for (int i = 0; i < intervals.length; i++) {
                    floats[i] = fixedToFloat(intervals[i]);
                }
                strokePaint.setPathEffect(new DashPathEffect(floats, phase));
            }
        }
    }

    /**
     * Mode 2 from a pixel array, alpha pixels per row.
     */
    @Override
    public void skipArraySpan(int[] pixels, int alpha, int x, int y, int w, int h) {
        setBitmapShaderState(alpha, x, y, w, h);
        state.dashArray = pixels;
        state.texture = null;
    }

    /**
     * Filled polygon: fill pass by mode, then the outline, both from the shared path.
     */
    @Override
    public void skipArrayPair(int[] xs, int[] ys, int start, int count) {
        int end = start + count;
        path.reset();
        path.moveTo(fixedToFloat(xs[start]), fixedToFloat(ys[start]));
        for (int i = start + 1; i < end; i++) {
            path.lineTo(fixedToFloat(xs[i]), fixedToFloat(ys[i]));
        }
        path.close();
        if (state.shadowDx == 0x1 || state.shadowDx == 0x2) {
            strokePathBitmap(path);
        } else {
            fillPathShader(path);
        }
        strokePaint.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        strokePaint.setAlpha(alpha);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Replaces the bitmap with a white RGB_565 one of the new pixel size and resets the clip
     * fields to cover it; the paints and the rest of the PaintState stay.
     */
    @Override
    public void skipPair(int width, int height) {
        releaseBitmap();
        pixelRow = new int[width];
        bitmap = SafeBitmapFactory.createBitmap(width, height, Bitmap.Config.RGB_565);
        if (bitmap == null) {
            throw new OutOfMemoryError();
        }
        canvas = new Canvas(bitmap);
        this.widthFixed = width << 0x10;
        this.heightFixed = height << 0x10;
        this.state.clipLeft = 0x0;
        this.state.clipTop = 0x0;
        this.state.clipBottom = height << 0x10;
        this.state.clipRight = width << 0x10;
        canvas.drawColor(0xFFFFFFFF);
    }

    /**
     * Width of one character, in 16.16.
     */
    @Override
    public int appendChar(char c) {
        measureChars[0x0] = c;
        return measureChars(measureChars, 0x0, 0x1);
    }

    /**
     * Draws one character at (x, y) and returns its advance.
     */
    @Override
    public int insertChar(char c, int x, int y) {
        drawChars[0x0] = c;
        return drawCharsAt(drawChars, 0x0, 0x1, x, y);
    }

    /**
     * Width of the whole string.
     */
    @Override
    public int appendString(String text) {
        return measureString(text, 0x0, text.length());
    }

    /**
     * Draws all of text, with start and count passed on as the x and y position.
     */
    @Override
    public int appendSubstring(String text, int start, int count) {
        return appendRange(text, 0x0, text.length(), start, count);
    }

    /**
     * end is a count: start 2, end 3 draws and measures characters 2 to 4, then returns their
     * width in 16.16.
     */
    @Override
    public int appendRange(String s, int start, int end, int x, int y) {
        if (state.maskStart != 0x0) {
            throw new RuntimeException("ANDROD - canvas::drawText() direction not implemented");
        }
        TextStyler effect = state.currentEffect;
        Paint ti = effect.paint;
        Paint.FontMetrics metrics = effect.metrics;
        ti.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        ti.setAlpha(alpha);
        float adjustedY = adjustBaseline(fixedToFloat(y), metrics);
        canvas.drawText(s, start, start + end, fixedToFloat(x), adjustedY, ti);
        return measureString(s, start, end);
    }

    /**
     * Width of the whole buffer.
     */
    @Override
    public int appendBuffer(StringBuffer buffer) {
        return readBufferRange(buffer, 0x0, buffer.length());
    }

    /**
     * Draws the whole buffer, with start and count passed on as the x and y position.
     */
    @Override
    public int appendBufferRange(StringBuffer buffer, int start, int count) {
        return appendBufferSpan(buffer, 0x0, buffer.length(), start, count);
    }

    /**
     * Draws end characters from start at (x, y) and returns their width; runs up to 128 are copied
     * into drawChars, longer ones go through a String. This path has no maskStart check.
     */
    @Override
    public int appendBufferSpan(StringBuffer buffer, int start, int end, int x, int y) {
        int ret;
        TextStyler effect = state.currentEffect;
        Paint ti = effect.paint;
        Paint.FontMetrics metrics = effect.metrics;
        ti.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        ti.setAlpha(alpha);
        if (end <= charBufferCapacity) {
            buffer.getChars(start, start + end, drawChars, 0x0);
            float drawY = adjustBaseline(fixedToFloat(y), metrics);
            canvas.drawText(drawChars, 0x0, end, fixedToFloat(x), drawY, ti);
            ret = measureChars(drawChars, 0x0, end);
        } else {
            String s = buffer.toString();
            float drawY = adjustBaseline(fixedToFloat(y), metrics);
            canvas.drawText(s, start, start + end, fixedToFloat(x), drawY, ti);
            ret = measureString(s, start, end);
        }
        return ret;
    }

    /**
     * Stretches the whole bitmap into the 16.16 box using textureAlpha.
     */
    public void drawBitmapRect(Bitmap bitmap, int x, int y, int width, int height) {
        shaderPaint.setAlpha(state.textureAlpha);
        bitmapSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapDstRectF.set(fixedToFloat(x), fixedToFloat(y),
                fixedToFloat(x) + fixedToFloat(width),
                fixedToFloat(y) + fixedToFloat(height));
        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRectF, shaderPaint);
        // Back to opaque so later tile fills are unaffected.
        shaderPaint.setAlpha(0xFF);
    }

    /**
     * Copies this bitmap unscaled to the top left of another canvas.
     */
    public void drawBitmapTo(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint);
    }

    /**
     * All values here are whole pixels, not 16.16, and two Rects are allocated per call.
     */
    public void drawBitmapRegion(Canvas canvas, int srcX, int srcY, int srcW, int srcH, int dstX,
            int dstY, int dstW, int dstH) {
        // 1. create source rect
        Rect srcRect = new Rect();
        srcRect.left = srcX;
        srcRect.top = srcY;
        srcRect.right = srcX + srcW;
        srcRect.bottom = srcY + srcH;

        // 2. create destination rect
        Rect dstRect = new Rect();
        dstRect.left = dstX;
        dstRect.top = dstY;
        dstRect.right = dstX + dstW;
        dstRect.bottom = dstY + dstH;

        canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
    }

    /**
     * Copies part of this bitmap, (sx, sy, sw, sh), onto (dx, dy, dw, dh) of another
     * AndroidCanvas; other sinks throw.
     */
    @Override
    public void writeChild(RenderSink sink, int sx, int sy, int sw, int sh, int dx, int dy, int dw,
            int dh) {
        if (!(sink instanceof AndroidCanvas)) {
            throw new RuntimeException("drawTo(Canvas) Not Implemented for non-AndroidCanvas!");
        }
        int prevX = sink.getX();
        int prevY = sink.getY();
        int prevZ = sink.getZ();
        int prevIndex = sink.getIndex();
        // The whole bitmap is scaled and shifted so sx lands on dx: sx 10, sw 20, dw 40 gives
        // scale 2 and offset dx - 20. Clipping the sink to the destination keeps the rest out.
        double scaleX = (double) dw / sw;
        double scaleY = (double) dh / sh;
        int offsetX = dx - (int) (sx * scaleX);
        int offsetY = dy - (int) (sy * scaleY);
        int scaledBitmapWidth = (int) (scaleX * (bitmap.getWidth() << 0x10));
        int scaledBitmapHeight = (int) ((bitmap.getHeight() << 0x10) * scaleY);
        // In mode 1 moveQuad resets the sink's matrix while it clips, so the destination box is in
        // the sink's bitmap pixels.
        sink.moveQuad(dx, dy, dw, dh);
        bitmapSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapDstRectF.set(fixedToFloat(offsetX), fixedToFloat(offsetY),
                fixedToFloat(offsetX) + fixedToFloat(scaledBitmapWidth),
                fixedToFloat(offsetY) + fixedToFloat(scaledBitmapHeight));
        AndroidCanvas androidCanvas = (AndroidCanvas) sink;
        androidCanvas.canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDstRectF, null);
        // Restores the sink's earlier clip from the four values read before.
        sink.moveQuad(prevX, prevY, prevZ, prevIndex);
    }

    /**
     * A fresh Path for the write and skip object calls to build on.
     */
    @Override
    public Object takeObject() {
        return new Path();
    }

    /**
     * Builds a TextStyler from a FontSpec, a 16.16 size and style bits, 1 for bold and 2 for
     * italic.
     */
    @Override
    public Object takeObjectAt(Object obj, int size, int style) {
        FontSpec fontSpec = (FontSpec) obj;
        float fontSize = fixedToFloat(size);
        // Sizes below 6 are raised to 6, so 0 or negative sizes still make a readable font.
        if (fontSize < 6.0F) {
            fontSize = 6.0F;
        }
        int android_style = 0;
        if ((style & 0x1) != 0) {
            android_style |= Typeface.BOLD;
        }
        if ((style & 0x2) != 0) {
            android_style |= Typeface.ITALIC;
        }
        int typefaceStyle = android_style;
        // With a Japanese locale the Typeface is requested plain; the TextStyler still receives
        // the bold and italic bits.
        if (japaneseLocale) {
            typefaceStyle = 0;
        }
        TextStyler result;
        // In mode 2, when the spec's size and weight are both set, weight multiplies the point
        // size and size becomes the horizontal scale: size 12 with weight 0x18000 gives 18.
        if (renderMode == 0x2 && fontSpec.size != -1 && fontSpec.weight != -1) {
            fontSize = fontSize * fixedToFloat(fontSpec.weight);
            result = new TextStyler(this, Typeface.create(fontSpec.typeface, typefaceStyle), fontSize, android_style);
            result.setScaleX(fixedToFloat(fontSpec.size));
        } else {
            result = new TextStyler(this, Typeface.create(fontSpec.typeface, typefaceStyle), fontSize, android_style);
        }
        return result;
    }

    /**
     * x and y go to takeString as style and size; the font is then built at size and style and
     * becomes current.
     */
    @Override
    public Object readRange(String fontName, int x, int y, int size, int style) {
        Object fontObject = takeString(fontName, x, y);
        TextStyler result = (TextStyler) takeObjectAt(fontObject, size, style);
        setObject(result);
        return result;
    }

    /**
     * isTrueType is not used.
     */
    @Override
    public Object encodeString(String name, int style, int size, boolean isTrueType) {
        return takeString(name, style, size);
    }

    /**
     * Only a horizontal scale is accepted: widthShift, nonzero, is the scale, and every other
     * value must be the identity, ySkew being 65536, that is 1.0; anything else throws.
     */
    @Override
    public Object encodeBlock(Object fontObject, int size, int style, int widthShift,
            int heightShift, int baseShift, int ySkew, int paddingLeft, int paddingTop) {
        if (widthShift == 0 || heightShift != 0 || baseShift != 0 || ySkew != 65536
                || paddingLeft != 0 || paddingTop != 0) {
            throw new RuntimeException(
                    "ANDROID - canvas::getFont() called with transformation!");
        }
        float newSize = fixedToFloat(widthShift);
        return createFontScaled(fontObject, size, style, newSize);
    }

    /**
     * Looks the name up and otherwise picks a typeface by style; size is not used. If every lookup
     * gives null, the default Typeface is wrapped.
     */
    @Override
    public Object takeString(String text, int style, int size) {
        FontSpec fontInfo = (text != null) ? FontSubstitutes.findFontInfo(text) : null;
        if (fontInfo == null) {
            switch (style) {
                case 0x0:
                    fontInfo = FontSubstitutes.createTypeface(0);
                    break;
                case 0x1:
                    fontInfo = FontSubstitutes.createTypeface(1);
                    break;
                case 0x2:
                    fontInfo = FontSubstitutes.createTypeface(2);
                    break;
                default:
                    // Styles other than 0, 1 and 2 take typeface 0 in mode 1 and typeface 4
                    // otherwise.
                    if (renderMode == 0x1) {
                        fontInfo = FontSubstitutes.createTypeface(0);
                    } else {
                        fontInfo = FontSubstitutes.createTypeface(4);
                    }
                    break;
            }
        }
        return (fontInfo != null) ? fontInfo : new FontSpec(Typeface.DEFAULT);
    }

    /**
     * Kept in state.shadowDy; nothing drawn here reads it.
     */
    @Override
    public void resetInt(int depth) {
        state.shadowDy = depth;
    }

    /**
     * Translates after the current transform, so the offset is in bitmap pixels.
     */
    @Override
    public void resetPair(int offsetX, int offsetY) {
        canvas.getMatrix(translateMatrix);
        translateMatrix.postTranslate(fixedToFloat(offsetX), fixedToFloat(offsetY));
        canvas.setMatrix(translateMatrix);
    }

    /**
     * Rectangle by fill mode: mode 1 stretches the texture or pixel array into the box, mode 2
     * fills with the tile, other modes fill with colour or gradient when fillAlpha is nonzero; the
     * outline then follows as in writeSix.
     */
    @Override
    public void resetQuad(int x, int y, int width, int height) {
        float fx = fixedToFloat(x);
        float fy = fixedToFloat(y);
        float fwidth = fixedToFloat(width);
        float fheight = fixedToFloat(height);
        if (state.shadowDx == 0x1) {
            if (state.texture != null) {
                drawBitmapRect(state.texture, x, y, width, height);
            } else {
                writeArraySpan(state.dashArray, state.shadowRadius, x, y, width, height);
            }
        } else if (state.shadowDx == 0x2) {
            Bitmap shaderBitmap = getShaderBitmap();
            canvas.drawRect(fx, fy, fx + fwidth, fy + fheight, shaderPaint);
            recycleTile(shaderBitmap);
        } else {
            if (state.fillAlpha != 0x0) {
                fillRectColor(fx, fy, fwidth, fheight);
            }
        }
        if (state.strokeAlpha != 0x0) {
            strokePaint.setColor(state.strokeColor);
            int alpha = state.strokeAlpha;
            strokePaint.setAlpha(alpha);
            canvas.drawRect(fx, fy, fx + (fwidth - 1), fy + (fheight - 1), strokePaint);
        }
    }

    /**
     * Fills and outlines the pie; unlike skipEight no open arc is drawn over it.
     */
    @Override
    public void resetEight(int x, int y, int width, int height, int x0, int y0, int x1, int y1) {
        int[] angles = computeArcSweep(x, y, width, height, x0, y0, x1, y1);
        int startAngle = angles[0];
        int endAngle = angles[1];
        int sweepAngle = endAngle - startAngle;
        int wrappedSweep = sweepAngle < 0 ? sweepAngle + floatToFixed(360.0f) : sweepAngle;
        setSix(x, y, width, height, startAngle, wrappedSweep);
    }

    /**
     * Fills and then outlines a Path built by the caller.
     */
    @Override
    public void resetObject(Object obj) {
        Path path = (Path) obj;
        if (state.shadowDx == 0x1 || state.shadowDx == 0x2) {
            strokePathBitmap(path);
        } else {
            fillPathShader(path);
        }
        strokePaint.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        strokePaint.setAlpha(alpha);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Line spacing in 16.16: mode 2 uses the font's leading; other modes add the gaps between top
     * and ascent and between descent and bottom, rounded. With top -14, ascent -11, descent 3 and
     * bottom 4, that is 3 + 1 = 4.
     */
    @Override
    public int getDepth() {
        int result;
        if (renderMode == 0x2) {
            result = floatToFixed(state.currentEffect.metrics.leading);
        } else {
            result = floatToFixed((float) ((int) (-state.currentEffect.metrics.top - -state.currentEffect.metrics.ascent
                    + (state.currentEffect.metrics.bottom - state.currentEffect.metrics.descent)
                    + 0.5f)));
        }
        return result;
    }

    /**
     * Fill alpha, clamped to 0..255.
     */
    @Override
    public void setDepth(int alpha) {
        state.fillAlpha = clamp(alpha, 0, 0xFF);
    }

    /**
     * The clip moveQuad stored is applied again with REPLACE after the scale, so a clip given in
     * the units that are scaled shrinks or grows with the drawing. The stored values are used, not
     * the canvas's clip bounds, which never reach past the bitmap.
     */
    @Override
    public void setPair2(int scaleX, int scaleY) {
        canvas.getMatrix(scaleMatrix);
        scaleMatrix.postScale(fixedToFloat(scaleX), fixedToFloat(scaleY));
        canvas.setMatrix(scaleMatrix);
        float fx = fixedToFloat(state.clipLeft);
        float fy = fixedToFloat(state.clipTop);
        // clipRight and clipBottom hold a width and height as moveQuad stored them, so they are
        // added to the left and top here.
        canvas.clipRect(fx, fy, fx + fixedToFloat(state.clipRight), fy + fixedToFloat(state.clipBottom), Region.Op.REPLACE);
    }

    /**
     * Ellipse in the box, filled by mode and then outlined.
     */
    @Override
    public void setQuad(int left, int top, int width, int height) {
        arcBounds.set(fixedToFloat(left), fixedToFloat(top),
                fixedToFloat(left) + fixedToFloat(width), fixedToFloat(top) + fixedToFloat(height));
        if (state.shadowDx == 0x1 || state.shadowDx == 0x2) {
            strokeOvalBitmap(arcBounds);
        } else {
            fillOvalShader(arcBounds);
        }
        strokePaint.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        strokePaint.setAlpha(alpha);
        canvas.drawOval(arcBounds, strokePaint);
    }

    /**
     * Pie: fill and outline both join the centre, so the outline includes the radii, unlike
     * drawFilledArc.
     */
    @Override
    public void setSix(int x, int y, int width, int height, int startAngle, int sweepAngle) {
        arcBounds.set(fixedToFloat(x), fixedToFloat(y), fixedToFloat(x) + fixedToFloat(width),
                fixedToFloat(y) + fixedToFloat(height));

        float startFloat = 360 - fixedToFloat(startAngle);
        float sweepFloat = -fixedToFloat(sweepAngle);
        if (state.shadowDx == 0x1 || state.shadowDx == 0x2) {
            drawArcBitmap(startFloat, sweepFloat, true);
        } else {
            fillArcShader(startFloat, sweepFloat, true);
        }
        strokePaint.setColor(state.strokeColor);
        int alpha = state.strokeAlpha;
        strokePaint.setAlpha(alpha);
        canvas.drawArc(arcBounds, startFloat, sweepFloat, true, strokePaint);
    }

    /**
     * The font every later text call draws and measures with.
     */
    @Override
    public void setObject(Object obj) {
        TextStyler effect = (TextStyler) obj;
        state.currentEffect = effect;
    }

    /**
     * Ascent as a positive height, rounded to whole pixels: ascent -11.3 gives 11.
     */
    @Override
    public int getCursor() {
        return floatToFixed((float) ((int) (-state.currentEffect.metrics.ascent + 0.5f)));
    }

    @Override
    public int seekCursor(int angle, int radius) {
        return FixedPoint.multiply(angle, radius);
    }

    /**
     * Plain colour fill, mode 0; clearing the shader stops an earlier gradient from returning.
     */
    @Override
    public void moveCursor(int color) {
        state.shadowDx = 0x0;
        state.fillColor = color;
        fillPaint.setShader(null);
    }

    /**
     * Replaces the clip with the box and keeps its x, y, width and height in the state for getX to
     * getIndex and setPair2. REPLACE discards any earlier clip, including one set before a save.
     */
    @Override
    public void moveQuad(int x, int y, int width, int height) {
        state.clipLeft = x;
        state.clipTop = y;
        state.clipRight = width;
        state.clipBottom = height;
        canvas.getMatrix(savedMatrix);
        // Mode 1 resets the matrix while clipping, so the box is in untransformed bitmap pixels,
        // then puts the saved matrix back; mode 2 clips through the current transform.
        if (renderMode == 0x1) {
            clearAll();
        }
        float fx = fixedToFloat(x);
        float fy = fixedToFloat(y);
        float fright = fx + fixedToFloat(width);
        float fbottom = fy + fixedToFloat(height);
        canvas.clipRect(fx, fy, fright, fbottom, Region.Op.REPLACE);
        if (renderMode == 0x1) {
            canvas.setMatrix(savedMatrix);
        }
    }

    /**
     * Moves a rectangle of the bitmap by (dx, dy); all values are cut to whole pixels first.
     */
    @Override
    public void moveSix(int x, int y, int width, int height, int dx, int dy) {
        int ix = x >> 0x10;
        int iy = y >> 0x10;
        int ia = dx >> 0x10;
        int ib = dy >> 0x10;
        int rw = width >> 0x10;
        int rh = height >> 0x10;
        srcRect.set(ix, iy, ix + rw, iy + rh);
        mappedRectF.set(srcRect);
        canvas.getMatrix(shiftMatrix);
        // Both rectangles are mapped through the current matrix, and with a non-identity matrix
        // the copy is drawn with no transform so the mapped pixel boxes are used as they are.
        shiftMatrix.mapRect(mappedRectF);
        srcRect.set((int) mappedRectF.left, (int) mappedRectF.top, (int) mappedRectF.right,
                (int) mappedRectF.bottom);
        Rect rectSrc = srcRect;
        dstRect.set(ix + ia, iy + ib, ix + ia + rw, iy + ib + rh);
        Rect rectDst = dstRect;
        if (!shiftMatrix.isIdentity()) {
            mappedRectF.set(rectDst);
            shiftMatrix.mapRect(mappedRectF);
            rectDst.set((int) mappedRectF.left, (int) mappedRectF.top, (int) mappedRectF.right,
                    (int) mappedRectF.bottom);
            canvas.setMatrix(null);
        }
        // Moves up or left, and moves between rectangles that do not overlap, go through one
        // drawBitmap of the bitmap onto itself; the overlapping cases below copy in bands or
        // through a cropped copy.
        if (rectDst.top <= rectSrc.top && rectDst.left <= rectSrc.left
                || !Rect.intersects(rectSrc, rectDst)) {
            canvas.drawBitmap(bitmap, rectSrc, rectDst, bitmapPaint);
        } else if (rectDst.top > rectSrc.top && rectDst.left == rectSrc.left) {
            scrollVertically(rectSrc, rectDst);
        } else if (rectDst.top == rectSrc.top && rectDst.left > rectSrc.left) {
            scrollHorizontally(rectSrc, rectDst);
        } else {
            // Remaining overlapping moves, such as down and right together, copy the source out
            // first so the draw never reads pixels it has already overwritten.
            Log.i("DVZ---------->", "Unexpected usage of shiftArea()!");
            // Extract source bitmap portion and draw it to destination rect
            Bitmap tempBitmap = SafeBitmapFactory.cropBitmap(bitmap, rectSrc.left, rectSrc.top,
                    rectSrc.width(), rectSrc.height());
            canvas.drawBitmap(tempBitmap, null, rectDst, bitmapPaint);
            BitmapRecycler.recycle(tempBitmap);
        }
        // The matrix that was cleared is put back.
        if (!shiftMatrix.isIdentity()) {
            canvas.setMatrix(shiftMatrix);
        }
    }

    /**
     * Copies bands from the bottom upward, each as tall as the gap, so each band is read before
     * being overwritten. Source 0..100 to 30..130: 70..100 to 100..130, 40..70 to 70..100, 10..40
     * to 40..70, then 0..10 cut short to 30..40.
     */
    private void scrollVertically(Rect srcRect, Rect dstRect) {
        scrollDstRect.set(srcRect.left, srcRect.bottom, srcRect.right, dstRect.bottom);
        scrollSrcRect.set(scrollDstRect);
        // The loop stops once a band has started at the source top.
        while (scrollSrcRect.top > srcRect.top) {
            scrollSrcRect.top -= scrollDstRect.height();
            scrollSrcRect.bottom -= scrollDstRect.height();
            if (scrollSrcRect.top < srcRect.top) {
                scrollSrcRect.top = srcRect.top;
                scrollDstRect.top = scrollDstRect.bottom - scrollSrcRect.height();
            }
            canvas.drawBitmap(bitmap, scrollSrcRect, scrollDstRect, bitmapPaint);
            scrollDstRect.set(scrollSrcRect);
        }
    }

    /**
     * The same band copy along x, from the right edge leftward.
     */
    private void scrollHorizontally(Rect srcRect, Rect dstRect) {
        scrollDstRect.set(srcRect.right, srcRect.top, dstRect.right, srcRect.bottom);
        scrollSrcRect.set(scrollDstRect);
        while (scrollSrcRect.left > srcRect.left) {
            scrollSrcRect.left -= scrollDstRect.width();
            scrollSrcRect.right -= scrollDstRect.width();
            if (scrollSrcRect.left < srcRect.left) {
                scrollSrcRect.left = srcRect.left;
                scrollDstRect.left = scrollDstRect.right - scrollSrcRect.width();
            }
            canvas.drawBitmap(bitmap, scrollSrcRect, scrollDstRect, bitmapPaint);
            scrollDstRect.set(scrollSrcRect);
        }
    }

    /**
     * Descent rounded to whole pixels, in 16.16.
     */
    @Override
    public int getMark() {
        return floatToFixed((float) ((int) (state.currentEffect.metrics.descent + 0.5f)));
    }

    @Override
    public int seekMark(int value, int factor) {
        return FixedPoint.divide(value, factor);
    }

    /**
     * Colour for outlines, lines and text.
     */
    @Override
    public void setMark(int color) {
        state.strokeColor = color;
    }

    /**
     * Concatenates an affine transform applied before the current one, so it works in the current
     * user space.
     */
    @Override
    public void setMarkSpan(int x0, int y0, int x1, int y1, int x2, int y2) {
        Matrix matrix = new Matrix();
        // Matrix values are row-major: x' = x0·x + x1·y + x2 and y' = y0·x + y1·y + y2.
        float[] values = new float[] {
                fixedToFloat(x0), fixedToFloat(x1), fixedToFloat(x2),
                fixedToFloat(y0), fixedToFloat(y1), fixedToFloat(y2),
                0f, 0f, 1f
        };
        matrix.setValues(values);
        canvas.concat(matrix);
    }

    /**
     * Height in whole pixels, not 16.16.
     */
    @Override
    public int getLimit() {
        return bitmap.getHeight();
    }

    /**
     * Angle of (x, y) in 16.16 degrees, from -180 to 180, with y first as atan2 takes it: (1, 1)
     * gives 45.
     */
    @Override
    public int seekLimit(int y, int x) {
        return FixedPoint.fromDouble(Math.toDegrees(Math.atan2(FixedPoint.toDouble(y),
                FixedPoint.toDouble(x))));
    }

    @Override
    public void setLimit(int alpha) {
        state.strokeAlpha = clamp(alpha, 0, 0xFF);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    /**
     * Length of (x, y) in 16.16; each square is shifted down 16 bits in long arithmetic, so 3.0
     * and 4.0 give 9.0 + 16.0 = 25.0 and a result of 5.0.
     */
    @Override
    public int seekWidth(int x, int y) {
        long squares = ((long) x * x >> 0x10) + ((long) y * y >> 0x10);
        int result;
        // Sums above the int range go through double instead; a result still too large returns 0.
        if (squares <= Integer.MAX_VALUE) {
            result = sqrtFixed((int) squares);
        } else {
            double sqrt = Math.sqrt(squares / (double) 0x10000) * (float) 0x10000;
            result = sqrt > Integer.MAX_VALUE ? 0 : (int) sqrt;
        }
        return result;
    }

    /**
     * 0 miter, 1 round, any other value bevel; kept in the state as well so a restore sets it
     * back.
     */
    @Override
    public void setWidth(int classInt) {
        Paint.Join join = Paint.Join.BEVEL;
        switch (classInt) {
            case 0x0:
                join = Paint.Join.MITER;
                break;
            case 0x1:
                join = Paint.Join.ROUND;
                break;
        }
        strokePaint.setStrokeJoin(join);
        state.strokeJoin = join;
    }

    /**
     * The texture alpha writeInt stored, unclamped.
     */
    @Override
    public int getHeight() {
        return state.textureAlpha;
    }

    /**
     * 1 square, 2 round, any other value butt.
     */
    @Override
    public void setHeight(int classInt) {
        Paint.Cap cap = Paint.Cap.BUTT;
        switch (classInt) {
            case 0x1:
                cap = Paint.Cap.SQUARE;
                break;
            case 0x2:
                cap = Paint.Cap.ROUND;
                break;
        }
        strokePaint.setStrokeCap(cap);
        state.strokeCap = cap;
    }

    /**
     * getX, getY, getZ and getIndex return the clip's left, top, width and height in 16.16 as
     * moveQuad stored them; writeChild uses the four to restore a sink's clip.
     */
    @Override
    public int getX() {
        return state.clipLeft;
    }

    /**
     * Stroke width in 16.16, also kept in the state for getFlags.
     */
    @Override
    public void setX(int width) {
        state.strokeWidth = width;
        strokePaint.setStrokeWidth(fixedToFloat(width));
    }

    @Override
    public int getY() {
        return state.clipTop;
    }

    /**
     * Text anchor mode read by adjustBaseline.
     */
    @Override
    public void setY(int mode) {
        state.maskMode = mode;
    }

    @Override
    public int getZ() {
        return state.clipRight;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /**
     * Only the stroke paint's anti-aliasing follows the mode; the fill paint keeps what
     * setAntialias gave it.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
        if (renderMode == 0x2) {
            strokePaint.setAntiAlias(true);
        } else {
            strokePaint.setAntiAlias(false);
        }
    }

    @Override
    public int getIndex() {
        return state.clipBottom;
    }

    /**
     * setIndex, setOffset and setCount return the sine, cosine and tangent of an angle in 16.16
     * degrees.
     */
    @Override
    public int setIndex(int angle) {
        return FixedPoint.fromDouble(Math.sin(Math.toRadians(FixedPoint.toDouble(angle))));
    }

    /**
     * Number of saves not yet undone.
     */
    @Override
    public int getOffset() {
        return saveStack.size();
    }

    @Override
    public int setOffset(int angle) {
        return FixedPoint.fromDouble(Math.cos(Math.toRadians(FixedPoint.toDouble(angle))));
    }

    /**
     * Save: copies the state into a pooled or new PaintState, copies the two paints, pushes it and
     * saves the canvas, returning the new depth.
     */
    @Override
    public int getCount() {
        PaintState ti;
        if (stateCache.empty()) {
            ti = new PaintState(this, state);
        } else {
            ti = (PaintState) stateCache.pop();
            ti.copyFrom(state);
        }
        // The paints are stored crosswise, stroke into the fillPaint slot; getSize reads them back
        // crosswise too, so each returns to its own field.
        ti.fillPaint.set(strokePaint);
        ti.strokePaint.set(fillPaint);
        saveStack.push(ti);
        canvas.save();
        return saveStack.size();
    }

    @Override
    public int setCount(int angle) {
        return FixedPoint.fromDouble(Math.tan(Math.toRadians(FixedPoint.toDouble(angle))));
    }

    /**
     * Restore: pops the saved state and paints and restores the canvas; with no save left, the pop
     * throws EmptyStackException.
     */
    @Override
    public int getSize() {
        // The state being replaced is reset and pooled only while the pool has fewer than five;
        // otherwise it is dropped.
        if (stateCache.size() < 5) {
            state.reset();
            stateCache.push(state);
        }
        state = (PaintState) saveStack.pop();
        canvas.restore();
        strokePaint.set(state.fillPaint);
        fillPaint.set(state.strokePaint);
        return saveStack.size();
    }

    /**
     * These getters read back values the setters stored: background colour, fill alpha, stroke
     * colour, stroke alpha, stroke width, the invert flag and the current font.
     */
    @Override
    public int getCapacity() {
        return state.fillType;
    }

    @Override
    public int getLength() {
        return state.fillAlpha;
    }

    @Override
    public int getStart() {
        return state.strokeColor;
    }

    @Override
    public int getEnd() {
        return state.strokeAlpha;
    }

    @Override
    public int getFlags() {
        return state.strokeWidth;
    }

    @Override
    public boolean isEmpty() {
        return state.invert;
    }

    @Override
    public Object takeValue() {
        return state.currentEffect;
    }

    /**
     * Identity matrix without allocating; the clip stays as it was.
     */
    @Override
    public void clearAll() {
        canvas.getMatrix(resetMatrix);
        resetMatrix.reset();
        canvas.setMatrix(resetMatrix);
    }

    /**
     * Mode 1 from a pixel array width pixels wide; clearing texture makes the array the source.
     */
    public void setPixelArray(int[] pixels, int width) {
        setPixelArrayState(pixels.length, width);
        state.dashArray = pixels;
        state.texture = null;
    }

    /**
     * Maps srcRect through the current matrix and writes the bounding box into dstRect, both in
     * 16.16; under rotation the box is axis-aligned around the turned rectangle.
     */
    @Override
    public void setPair(InclusiveRect srcRect, InclusiveRect dstRect) {
        RectF fRect = new RectF(fixedToFloat(srcRect.left), fixedToFloat(srcRect.top),
                fixedToFloat(srcRect.right), fixedToFloat(srcRect.bottom));
        canvas.getMatrix().mapRect(fRect);
        dstRect.left = floatToFixed(fRect.left);
        dstRect.top = floatToFixed(fRect.top);
        dstRect.right = floatToFixed(fRect.right);
        dstRect.bottom = floatToFixed(fRect.bottom);
    }

    /**
     * A new white RGB_565 canvas of the given pixel size with its own fresh state.
     */
    @Override
    public RenderSink withOffset(int width, int height) {
        return new AndroidCanvas(width, height);
    }

    /**
     * Scratch rectangles reused to spare allocation: arcBounds serves arcs and ellipses, tmpRectF
     * writeSix, srcRect, dstRect and mappedRectF moveSix, the scroll rectangles the band copies,
     * and the bitmap rectangles the stretched bitmap draws.
     */
    private Rect tmpRect;
    private RectF tmpRectF;
    private Rect dstRect;
    private Rect srcRect;
    private RectF mappedRectF;
    private Rect bitmapSrcRect;
    private RectF bitmapDstRectF;
    private RectF arcBounds;
    private Rect scrollSrcRect;
    private Rect scrollDstRect;
    private Rect unusedRect;
    /**
     * 128-character buffers, one for measuring and one for drawing; longer text goes through a
     * String instead.
     */
    private final char[] measureChars;
    private final char[] drawChars;
    private final int charBufferSize;
    private final int charBufferCapacity;
}
