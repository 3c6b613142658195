/*
 * Abstract base for a metafile renderer that keeps the current drawing state and pushes it into a
 * RenderSink. That state is the brush, pen, font, viewport and modes, plus a stack and an object
 * table. setDrawingProperties applies it in one pass: background and fill mode, the world
 * transform and the window-to-viewport zoom, any pending triple, the clip rectangle, then brush,
 * pen and font in turn. Point coordinates read from the stream are kept shifted left by 15.
 * Subclasses supply getZoom, which invokeThrottled hands to a FloatPredicate callback.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

public abstract class EmfRenderer {
    protected static boolean debug = false;
    protected RenderSink graphics;
    protected int originX;
    protected int originY;
    protected int offsetX;
    protected int offsetY;
    protected int flags;
    protected int backgroundMode;
    protected int polyFillMode;
    protected int stretchMode;
    protected int clipMode;
    protected double scaleX = 1.0;
    protected double scaleY = 1.0;
    protected WmfBrush brush = new WmfBrush();
    protected WmfPen pen = new WmfPen();
    protected Font font = new Font();
    protected DeviceContext viewport = new DeviceContext();
    protected Stack stack = new Stack();
    /**
     * Slots set to null are reused by addObject before the table grows.
     */
    protected Vector objectTable = new Vector();
    protected Codec input = null;
    /**
     * Time of the last callback run by invokeThrottled; starting at zero makes the first call
     * fire.
     */
    private long lastCheckTime = 0L;
    /**
     * A non-zero code is written once by the next setDrawingProperties, with pendingX and pendingY
     * scaled by the zoom, and is then reset to zero.
     */
    protected int pendingCode = 0;
    protected int pendingX = 0;
    protected int pendingY = 0;

    public EmfRenderer(Codec input) {
        this.input = input;
    }

    /**
     * A DibBrush is passed as its pixel array, with width stride and height pixels.length /
     * stride, both in 16.16; 64 pixels at stride 8 give 8 << 16 each way, and no color is set for
     * it.
     */
    private void applyBrush() {
        int fillFlag = 0;
        if (this.brush instanceof DibBrush) {
            DibBrush dib = (DibBrush)this.brush;
            graphics.setDepth(255);
            graphics.skipArraySpan(dib.pixels, dib.stride, 0, 0, dib.stride << 16, dib.pixels.length / dib.stride << 16);
        } else {
            graphics.setDepth(255);
            // Style 1 sets depth 0 and uses the brush color, styles 5 to 8 take the color from
            // graphics.getCapacity() instead, and every other style uses the brush color at depth
            // 255.
            switch (this.brush.style) {
                case 1: {
                    graphics.setDepth(0);
                    fillFlag = 1;
                    break;
                }
                case 5: 
                case 6: 
                case 7: 
                case 8: {
                    fillFlag = 0;
                    break;
                }
                default: {
                    fillFlag = 1;
                }
            }
            int colorValue = fillFlag != 0 ? this.brush.color : graphics.getCapacity();
            graphics.moveCursor(colorValue);
            if (debug) {
                DebugLog.logWarning("Set Brush:" + this.brush.toString());
            }
        }
    }

    /**
     * The low four style bits equal to 5 give limit 0, otherwise 255. Bit 0x1000 or 0x2000 selects
     * width 2 or 0, and bit 0x200 or 0x100 selects height 0 or 1, with the first match winning.
     * When no bit matches, the sink keeps its earlier width or height. The color and pen width are
     * set last.
     */
    private void applyPen() {
        graphics.setLimit(255);
        switch (pen.style & 0xF) {
            default: {
                break;
            }
            case 5: {
                graphics.setLimit(0);
            }
        }
        if ((pen.style & 0x1000) != 0) {
            graphics.setWidth(2);
        } else if ((pen.style & 8192) != 0) {
            graphics.setWidth(0);
        } else if ((pen.style & 0) != 0) {
            graphics.setWidth(1);
        }
        if ((pen.style & 0x200) != 0) {
            graphics.setHeight(0);
        } else if ((pen.style & 0) != 0) {
            graphics.setHeight(2);
        } else if ((pen.style & 0x100) != 0) {
            graphics.setHeight(1);
        }
        graphics.setMark(pen.color);
        graphics.setX(pen.width);
        if (debug) {
            DebugLog.logWarning("Set Pen:" + pen.toString());
        }
    }

    // Swaps the red and blue channels and forces full opacity.
    protected int convertColor(int col) {
        // For example 0x00112233 becomes 0xFF332211.
        int result = (col & 0xFF) << 16 | 0xFF00 & col | (0xFF0000 & col) >> 16 | 0xFF000000;
        if (debug) {
            DebugLog.logWarning("  Color: 0x" + Integer.toHexString(result));
        }
        return result;
    }

    /**
     * x << 15 >> 16 halves x, rounding down, while x fits in 17 signed bits: 10 gives 5 and -3
     * gives -2. The result is then scaled by the viewport-to-window extent ratio and rounded, so a
     * ratio of 200 over 100 turns 5 into 5 * 2 + 0.5, truncated to 10.
     */
    protected IntSize transformPoint(int x, int y) {
        int xc = (int)((float)(x << 15 >> 16) * ((float)viewport.viewportExtentX / viewport.winExtentX) + 0.5);
        int yc = (int)((float)(y << 15 >> 16) * ((float)viewport.viewportExtentY / viewport.winExtentY) + 0.5);
        return new IntSize(xc, yc);
    }

    protected void setDrawingProperties() {
        if (debug) {
            DebugLog.logWarning("----START: setdrawingproperties");
        }
        int capacity = graphics.getCapacity();
        // Background mode 2 makes the sink's color fully opaque; any other mode clears its alpha
        // byte.
        int backgroundColor = this.backgroundMode == 2 ? capacity | 0xFF000000 : capacity & 0xFFFFFF;
        graphics.skipInt(backgroundColor);
        // Poly fill mode 1 maps to sink value 0, and all other modes map to 1.
        if (polyFillMode == 1) {
            graphics.resetInt(0);
        } else {
            graphics.resetInt(1);
        }
        if (debug) {
            DebugLog.logWarning(viewport.toString());
        }
        graphics.clearAll();
        // The world transform is loaded in 16.16 fixed point, so 1.5 becomes 98304.
        int m11 = (int)(viewport.xForm.m11 * 65536.0);
        int m12 = (int)(viewport.xForm.m12 * 65536.0);
        int m21 = (int)(viewport.xForm.m21 * 65536.0);
        int m22 = (int)(viewport.xForm.m22 * 65536.0);
        int dx = (int)(viewport.xForm.dx * 65536.0);
        int dy = (int)(viewport.xForm.dy * 65536.0);
        // Nudge terms that truncated to zero in 16.16 fixed point to a small non-zero value.
        if (m11 == 0 && viewport.xForm.m12 < 0.0) {
            m11 = -30;
        } else if (m11 == 0 && viewport.xForm.m12 > 0.0) {
            m11 = 30;
        }
        if (m12 == 0 && viewport.xForm.m12 < 0.0) {
            m12 = -30;
        } else if (m12 == 0 && viewport.xForm.m12 > 0.0) {
            m12 = 30;
        }
        if (m21 == 0 && viewport.xForm.m21 < 0.0) {
            m21 = -30;
        } else if (m21 == 0 && viewport.xForm.m21 > 0.0) {
            m21 = 30;
        }
        if (m22 == 0 && viewport.xForm.m21 < 0.0) {
            m22 = -30;
        } else if (m22 == 0 && viewport.xForm.m21 > 0.0) {
            m22 = 30;
        }
        graphics.setMarkSpan(m11, m12, m21, m22, dx, dy);
        // A second transform scales by the extent ratio and translates so the window origin lands
        // on the viewport origin: window origin 100, zoom 0.5 and viewport origin 0 give sx -50.
        float xZoom = (float)viewport.viewportExtentX / viewport.winExtentX;
        float yZoom = (float)viewport.viewportExtentY / viewport.winExtentY;
        int sx = viewport.viewportOriginX - (int)((float)viewport.winOriginX * xZoom);
        int sy = viewport.viewportOriginY - (int)((float)viewport.winOriginY * yZoom);
        graphics.setMarkSpan((int)(xZoom * 65536.0f), 0, 0, (int)(yZoom * 65536.0f), sx, sy);
        if (pendingCode != 0) {
            graphics.writeTriple(pendingCode, (int)((float)pendingX * xZoom), (int)((float)pendingY * yZoom));
            pendingCode = 0;
        }
        int y1 = 0;
        int height = 0;
        // A negative window extent becomes a positive size that starts at the smaller edge: origin
        // 500 with extent -200 gives y1 300 and height 200.
        if (viewport.winExtentY < 0) {
            y1 = viewport.winOriginY + viewport.winExtentY;
            height = viewport.winExtentY * -1;
        } else {
            y1 = viewport.winOriginY;
            height = viewport.winExtentY;
        }
        int x1 = 0;
        int width = 0;
        if (viewport.winExtentX < 0) {
            x1 = viewport.winOriginX + viewport.winExtentX;
            width = viewport.winExtentX * -1;
        } else {
            x1 = viewport.winOriginX;
            width = viewport.winExtentX;
        }
        // When a zoom or transform scale lies strictly between 0 and 1, the size goes through
        // seekCursor with its reciprocal in 16.16, such as 131072 for 0.5. The log call below
        // flags a size that is no longer positive.
        if (xZoom < 1.0f && xZoom > 0.0f) {
            width = graphics.seekCursor(width, (int)(65536.0f / xZoom));
        }
        if (viewport.xForm.m11 < 1.0 && viewport.xForm.m11 > 0.0) {
            int mx = (int)(65536.0 / viewport.xForm.m11);
            width = graphics.seekCursor(width, mx);
        }
        if (yZoom < 1.0f && yZoom > 0.0f) {
            height = graphics.seekCursor(height, (int)(65536.0f / yZoom));
        }
        if (viewport.xForm.m22 < 1.0 && viewport.xForm.m22 > 0.0) {
            int my = (int)(65536.0 / viewport.xForm.m22);
            height = graphics.seekCursor(height, my);
        }
        DebugLog.logWithFlag(width > 0 && height > 0, "Overflow in extent normalization during EMF drawing");
        graphics.moveQuad(x1, y1, width, height);
        if (debug) {
            DebugLog.logWarning("ClipRect origin=[" + (x1 >> 15) + "," + (y1 >> 15) + "] extents=[" + (width >> 15) + "," + (height >> 15) + "]");
        }
        // On each axis the offset goes through seekMark with the viewport extent before the origin
        // is set.
        graphics.setPair2(graphics.seekMark(offsetX, viewport.viewportExtentX), graphics.seekMark(offsetY, viewport.viewportExtentY));
        graphics.resetPair(originX, originY);
        this.applyBrush();
        this.applyPen();
        this.setFont();
        if (debug) {
            DebugLog.logWarning("----END: setdrawingproperties");
        }
    }

    /**
     * Replaces the vectors' contents with num points of two 16-bit values each, stored shifted
     * left by 15, so -3 becomes -98304.
     */
    protected void readPoints(CountingDataInput stream, IntVector xCoords, IntVector yCoords, int num) {
        xCoords.clear();
        yCoords.clear();
        for (int i = 0; i < num; ++i) {
            xCoords.add(stream.readShort() << 15);
            yCoords.add(stream.readShort() << 15);
            if (!debug) continue;
            int xVal = xCoords.elementAt(i) >> 15;
            int yVal = yCoords.elementAt(i) >> 15;
            DebugLog.logWarning("xPts[" + i + "]=" + xVal + " (0x" + Integer.toHexString(xCoords.elementAt(i)) + ") yPts[" + i + "]=" + yVal + " (0x" + Integer.toHexString(yCoords.elementAt(i)) + ")");
        }
    }

    /**
     * Stores obj in the first null slot of the object table, or appends it when there is none. In
     * a reused slot, a WmfBrush or WmfPen is stored as a new object with its listed fields copied,
     * so later edits to obj do not reach the table. An appended object, or one of any other type,
     * is stored as given.
     */
    protected void addObject(Object obj) {
        boolean added = false;
        int i = 0;
        while (i < this.objectTable.size()) {
            if (this.objectTable.elementAt(i) != null) {
                ++i;
                continue;
            }
            if (obj instanceof WmfBrush) {
                WmfBrush src = (WmfBrush)obj;
                WmfBrush brush = new WmfBrush();
                brush.color = src.color;
                brush.hatch = src.hatch;
                brush.style = src.style;
                this.objectTable.setElementAt(brush, i);
            } else if (obj instanceof WmfPen) {
                WmfPen src = (WmfPen)obj;
                WmfPen pen = new WmfPen();
                pen.color = src.color;
                pen.height = src.height;
                pen.width = src.width;
                pen.style = src.style;
                this.objectTable.setElementAt(pen, i);
            } else {
                this.objectTable.setElementAt(obj, i);
            }
            added = true;
            break;
        }
        if (!added) {
            this.objectTable.addElement(obj);
        }
    }

    /**
     * Applies the full drawing state, then draws the pixels at depth 255 into the destination
     * rectangle shifted left by 15; the source rectangle is only logged.
     */
    protected void drawDib(int[] pixels, int stride, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
        this.setDrawingProperties();
        if (debug) {
            DebugLog.logWarning("Drawing Dib: SourceRect((" + sx + ", " + sy + "), (" + sw + ", " + sh + ")) DestRect((" + dx + ", " + dy + "), (" + dw + ", " + dh + "))");
        }
        graphics.setDepth(255);
        graphics.writeArraySpan(pixels, stride, dx << 15, dy << 15, dw << 15, dh << 15);
    }

    /**
     * Runs the callback with the current zoom at most once per 250 ms and returns its result. It
     * returns false when the callback is null or the interval has not yet passed, and getZoom is
     * still evaluated when a call is skipped.
     */
    protected boolean invokeThrottled(FloatPredicate callback) {
        boolean result = false;
        if (callback != null) {
            float zoom = this.getZoom();
            if (System.currentTimeMillis() - this.lastCheckTime >= 250L) {
                this.lastCheckTime = System.currentTimeMillis();
                result = callback.accept(zoom);
            }
        }
        return result;
    }

    protected abstract float getZoom();

    protected void setFont() {
        int b;
        Object fontname;
        // pitchAndFamily & 0xF0 picks the sink's font kind: 16, 32, 48 and 80 use the face name
        // with kinds 0 to 3, and any other value uses Arial with kind 1.
        switch (this.font.pitchAndFamily & 0xF0) {
            default: {
                fontname = graphics.takeString("Arial", 1, this.font.charSet);
                break;
            }
            case 16: {
                fontname = graphics.takeString(this.font.faceName, 0, this.font.charSet);
                break;
            }
            case 32: {
                fontname = graphics.takeString(this.font.faceName, 1, this.font.charSet);
                break;
            }
            case 48: {
                fontname = graphics.takeString(this.font.faceName, 2, this.font.charSet);
                break;
            }
            case 80: {
                fontname = graphics.takeString(this.font.faceName, 3, this.font.charSet);
            }
        }
        // Style flags are 1 for a weight of 500 or more, plus 2 when italic, so weight 700 italic
        // gives 3.
        b = this.font.weight < 500 ? 0 : 1;
        if (this.font.italic != 0) {
            b |= 2;
        }
        Object fontobj = graphics.takeObjectAt(fontname, this.font.height, b);
        graphics.setObject(fontobj);
    }

    /**
     * Works like readPoints but reads 32-bit values; a value stays exact after the shift only from
     * -65536 to 65535.
     */
    protected void readPointsAlt(CountingDataInput stream, IntVector xCoords, IntVector yCoords, int num) {
        xCoords.clear();
        yCoords.clear();
        for (int i = 0; i < num; ++i) {
            xCoords.add(stream.readInt() << 15);
            yCoords.add(stream.readInt() << 15);
            if (!debug) continue;
            int xVal = xCoords.elementAt(i) >> 15;
            int yVal = yCoords.elementAt(i) >> 15;
            DebugLog.logWarning("xPts[" + i + "]=" + xVal + " (0x" + Integer.toHexString(xCoords.elementAt(i)) + ") yPts[" + i + "]=" + yVal + " (0x" + Integer.toHexString(yCoords.elementAt(i)) + ")");
        }
    }

    /**
     * Returns 65536 for stretch modes other than 2 to 6, and a fixed constant for each of those
     * five modes.
     */
    protected int getScaleFactor() {
        int scale = 65536;
        switch (this.stretchMode) {
            case 2: {
                scale = 18577;
                break;
            }
            case 3: {
                scale = 1857;
                break;
            }
            case 4: {
                scale = 47185;
                break;
            }
            case 5: {
                scale = 4718;
                break;
            }
            case 6: {
                scale = 3276;
            }
        }
        return scale;
    }
}
