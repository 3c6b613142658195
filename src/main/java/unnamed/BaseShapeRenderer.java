/*
 * Draws shapes described by BitTable property sets onto a RenderSink, with subclasses supplying
 * page size, colour lookup, text runs, solid fills and frame flushing. renderObject is the entry
 * point: it drops objects that should not be drawn and sends objects with an effect pipeline
 * through renderOffscreen. It then works out page bounds with computeChildBounds and applyRotation
 * and dispatches to custom geometry (buildTransform feeding drawPathGroup), chart painting, plain
 * rectangles, grid tables or preset geometry. Paths are replayed from pathData, a list of command
 * codes with per-command segment counts and parallel x and y coordinate buffers. While replaying,
 * pathState remembers the first, second, previous and current points so line-end decorations can
 * be placed and angled. Each drawing step sits between pushFrame and popFrame, and renderObject
 * pops any frames still open when it ends.
 */
package unnamed;

public abstract class BaseShapeRenderer implements FloatPredicate {

    /**
     * When set, many branches take another route: rotation signs ignore flips, gradient endpoints
     * and default line caps and joins differ, and bounds are not swapped for rotation.
     */
    protected boolean compatMode;
    /**
     * When set, layoutTextBox strokes the whole text box and its inset text area in black before
     * laying out the text.
     */
    protected boolean outlineEnabled;
    /**
     * When set, applyRotation strokes the unrotated bounds with a one-unit black outline before
     * turning the canvas.
     */
    protected boolean shadowEnabled;
    /**
     * Handed to every text layout request as its document.
     */
    protected EditTarget graphics;
    /**
     * Source of picture streams; drawPictureFill looks entries up by a one-based index taken from
     * the property set, so index 1 reads entry 0.
     */
    protected DataSource dataSource;

    /**
     * Target of every drawing call; renderOffscreen points it at backBuffer for a while and
     * restores it afterwards, on errors too.
     */
    protected RenderSink canvas;
    /**
     * Created on first offscreen use at the canvas size, resized whenever the canvas size differs,
     * and set to null after an OutOfMemoryError so the next offscreen render creates it again.
     */
    protected RenderSink backBuffer;
    protected DrawingTextLayout fontRenderer;
    protected Codec shapeHandler;
    /**
     * Reused for every picture fill and reset at the start of drawPictureFill, so it holds only
     * the latest picture's settings.
     */
    protected StreamState fillParams;
    /**
     * Passed unchanged to each text layout request as its undoIndex; it is -1 unless a subclass
     * changes it.
     */
    protected int rowLimit;
    /**
     * When true, renderObject skips objects whose maxDepth has bit 1024 set.
     */
    protected boolean skipHidden;

    /**
     * Zoom in 16.16 fixed point times 1000, so the default 1000 * 65536 is 100 percent;
     * getScaledWidth and getScaledHeight multiply the page size by zoom / 65536 / 1000.
     */
    protected int zoom;
    /**
     * Device scale in 16.16 handed to setPair2 before each drawing step; 65536 draws one unit per
     * device pixel, and applyZoom recomputes it from zoom.
     */
    protected int pixelScale;
    /**
     * Page bounds of the object being rendered, filled by computeChildBounds and then possibly
     * snapped or replaced by renderObject.
     */
    protected InclusiveRect bounds;
    /**
     * Alternative text bounds filled by computeChildBounds: properties 110, 109, 112 and 111 when
     * hasChangedBounds holds, otherwise a copy of the object's bounds taken before the rotation
     * swap.
     */
    protected InclusiveRect childBounds;
    /**
     * Copy of bounds taken before applyRotation; rotateBounds turns the canvas about its centre
     * before text is laid out.
     */
    protected InclusiveRect parentBounds;
    /**
     * Makes applyZoom recompute even when the requested zoom equals the current one; setZoom sets
     * it and applyZoom clears it.
     */
    protected boolean sizeDirty;
    /**
     * Receives the measured text size in measureHeight; shared, so its contents hold only until
     * the next measurement.
     */
    protected InclusiveRect scratchBounds;
    /**
     * Working copy of the fill rectangle in drawPathShape, so properties 77 to 80 can override
     * edges without changing the caller's rectangle.
     */
    protected InclusiveRect tempBounds;

    // path tracking state
    protected PathState pathState;

    // offsets moving the path ends back for line end decorations
    protected int[] pathOffsets;

    // rendering state
    protected boolean tableActive;
    /**
     * Set to 1 only while renderOffscreen runs; the nested renderObject then neither goes
     * offscreen again nor lays out text, which renderOffscreen does itself on the main canvas.
     */
    protected int nestingLevel;

    // path coordinates, commands and bounds
    protected Stores pathData;

    // preset geometry lookup
    protected PresetGeometry presetMapper;

    // line dash patterns
    protected static final int[] commandPatternA = {1, 1};
    /**
     * Patterns are counted in line widths: applyLineStyle copies one and multiplies every entry,
     * so {3, 1} at a 2-pixel width (131072) becomes a 393216 dash and a 131072 gap before any join
     * adjustment.
     */
    protected static final int[] commandPatternB = {3, 1};
    protected static final int[] commandPatternC = {3, 1, 1, 1};
    protected static final int[] commandPatternD = {3, 1, 1, 1, 1, 1};
    protected static final int[] commandPatternE = {1, 3};
    protected static final int[] commandPatternF = {4, 3};
    protected static final int[] commandPatternG = {4, 3, 1, 3};
    protected static final int[] commandPatternH = {8, 3};
    protected static final int[] commandPatternI = {8, 3, 1, 3};
    protected static final int[] commandPatternJ = {8, 3, 1, 3, 1, 3};

    /**
     * Stores the collaborators and sets defaults: 100 percent zoom at one unit per pixel, every
     * flag off, no back buffer yet, and empty path and bounds state.
     */
    protected BaseShapeRenderer(EditTarget graphics, DataSource dataSource, RenderSink canvas, DrawingTextLayout fontRenderer, Codec shapeHandler, boolean skipHidden) {
        presetMapper = new PresetGeometry();
        pathData = new Stores();
        pathState = new PathState();
        this.fillParams = new StreamState();
        rowLimit = -1;
        // 1000 times 1.0 in 16.16; applyZoom divides by 65536000, so this default gives a
        // pixelScale of 65536.
        zoom = 1000 * 65536;

        pixelScale = 65536;
        bounds = new InclusiveRect();
        childBounds = new InclusiveRect();
        parentBounds = new InclusiveRect();

        // All four end offsets start at zero, so drawPathSegments puts decorations on the
        // unshifted ends until renderPathSegments computes other values.
        pathOffsets = new int[]{0, 0, 0, 0};
        sizeDirty = false;
        scratchBounds = new InclusiveRect();
        tempBounds = new InclusiveRect();

        tableActive = false;

        nestingLevel = 0;

        shadowEnabled = false;
        outlineEnabled = false;
        this.compatMode = false;
        this.graphics = graphics;
        this.dataSource = dataSource;
        this.canvas = canvas;
        this.fontRenderer = fontRenderer;
        this.shapeHandler = shapeHandler;
        this.skipHidden = skipHidden;
    }

    /**
     * Places a coordinate relative to a far edge instead of the origin: the edge in 16.16 minus
     * the scaled distance still left to range. With edge 200, range 21600, value 21000 and scale
     * 10 the result is 13107200 - 6000, so the point stays 6000 raw units before the edge however
     * wide the box is.
     */
    private int computeOffset(int value, int edge, int range, double scale) {
        return (edge << 16) - (int) ((range - value) * scale);
    }

    // Shortens the path at its ends so that line end decorations fit
    private void renderPathSegments(BitTable props, Stores stores) {
        // Replays the path without drawing to learn its first, second, previous and last points,
        // then pulls open ends inward. pathOffsets is zeroed first, so a shape without
        // decorations, or an end that cannot be moved, keeps its decoration on the unchanged end
        // point.
        int defStroke = 10;
        pathOffsets[0] = 0;
        pathOffsets[1] = 0;
        pathOffsets[2] = 0;
        pathOffsets[3] = 0;
        // Only property 18 (start decoration) or 19 (end decoration) triggers the work, and the
        // two ends are handled independently.
        if (props.isSet(18) || props.isSet(19)) {
            pathState.reset();
            pathState.path = canvas.takeObject();
            collectPathOps(props, stores);
            if (props.isSet(16)) {
                // The distance moved is the line width in pixels, but never less than 10.
                defStroke = Math.max(10, emuToPixels(props.getIntValue(16)));
            }
            // Closed paths have no ends; a first segment of type 1 (cubic) is left alone because
            // drawPathSegments angles that decoration from the curve's control points.
            if (!pathState.closed && pathState.secondType != 1 && props.isSet(18)) {
                adjustEndpoint(stores, true, defStroke);
            }
            if (!pathState.closed && pathState.lastType != 1 && props.isSet(19)) {
                adjustEndpoint(stores, false, defStroke);
            }
        }
    }

    /**
     * Moves one end toward its neighbouring point by strokeHalf whole pixels, records the move in
     * pathOffsets as 16.16 values and rewrites the matching coordinate in the buffers. Example:
     * start (0,0), second point (30,40), strokeHalf 10 give an angle near 53 degrees, dx 6 and dy
     * 8, so the start becomes (6,8) and pathOffsets[0] and [1] hold 6 << 16 and 8 << 16.
     */
    private void adjustEndpoint(Stores stores, boolean isStart, int strokeHalf) {
        int x0;
        int y0;
        int x1;
        int y1;
        if (isStart) {
            x0 = pathState.startX >> 16;
            y0 = pathState.startY >> 16;
            x1 = pathState.secondX >> 16;
            y1 = pathState.secondY >> 16;
        } else {
            x0 = pathState.currentX >> 16;
            y0 = pathState.currentY >> 16;
            x1 = pathState.previousX >> 16;
            y1 = pathState.previousY >> 16;
        }
        // Segments no longer than the move distance are left whole, so that end's pathOffsets stay
        // zero.
        if (Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0)) <= strokeHalf) {
            return;
        }
        int i9;
        // Horizontal and vertical segments skip the trigonometry: the whole distance goes along
        // one axis, signed toward the neighbour.
        if (y1 - y0 == 0) {
            if (x1 > x0) {
                i9 = strokeHalf;
                strokeHalf = 0;
            } else {
                i9 = strokeHalf * -1;
                strokeHalf = 0;
            }
        } else if (x1 - x0 == 0) {
            if (y1 > y0) {
                i9 = 0;
            } else {
                strokeHalf *= -1;
                i9 = 0;
            }
        } else {
            // General case: the slope splits the distance into x and y parts, and each part then
            // takes the sign of the direction toward the neighbour, because atan alone cannot tell
            // opposite directions apart.
            double atan = ArcTangentMath.atan((double) (y1 - y0) / (x1 - x0));
            int i6 = (int) Math.abs(strokeHalf * Math.sin(atan));
            i9 = (int) Math.abs(Math.cos(atan) * strokeHalf);
            if (y1 > y0) {
                strokeHalf = i6;
            } else {
                strokeHalf = i6 * -1;
            }
            if (x1 <= x0) {
                i9 *= -1;
            }
        }
        int i10 = x0 + i9;
        int i11 = y0 + strokeHalf;
        // drawPathSegments subtracts these offsets from the shifted ends to put the decorations
        // back on the original end points.
        if (isStart) {
            pathOffsets[0] = i9 << 16;
            pathOffsets[1] = strokeHalf << 16;
        } else {
            pathOffsets[2] = i9 << 16;
            pathOffsets[3] = strokeHalf << 16;
        }
        if (isStart) {
            // x and y are matched separately by value, and only one entry per buffer is replaced:
            // the first equal value for the start, searching from the front, and the last equal
            // value for the end, searching from the back.
            for (int i12 = 0; i12 < stores.bufferA.size(); i12++) {
                if (stores.bufferA.get(i12) == pathState.startX) {
                    stores.bufferA.removeAt(i12);
                    stores.bufferA.insertAt(i10 << 16, i12);
                    break;
                }
            }
            for (int i13 = 0; i13 < stores.bufferB.size(); i13++) {
                if (stores.bufferB.get(i13) == pathState.startY) {
                    stores.bufferB.removeAt(i13);
                    stores.bufferB.insertAt(i11 << 16, i13);
                    return;
                }
            }
            return;
        }
        for (int i14 = stores.bufferA.size() - 1; i14 >= 0; i14--) {
            if (stores.bufferA.get(i14) == pathState.currentX) {
                stores.bufferA.removeAt(i14);
                stores.bufferA.insertAt(i10 << 16, i14);
                break;
            }
        }
        for (int i15 = stores.bufferB.size() - 1; i15 >= 0; i15--) {
            if (stores.bufferB.get(i15) == pathState.currentY) {
                stores.bufferB.removeAt(i15);
                stores.bufferB.insertAt(i11 << 16, i15);
                return;
            }
        }
    }

    /**
     * Recognises one exact ten-command sequence; while it is present, both path walks skip every
     * line command (code 0), so only the other commands add points.
     */
    private boolean isArcPattern(Stores stores) {
        if (stores.pathOps.size() == 10) {
            int[] array = stores.pathOps.toArray();
            return array[0] == 2 && array[1] == 12 && array[2] == 18 && array[3] == 0 && array[4] == 18 && array[5] == 0 && array[6] == 12 && array[7] == 12 && array[8] == 3 && array[9] == 4;
        }
        return false;
    }

    /**
     * Walks the command list exactly as drawPathGroup does but never draws (command 4 is ignored),
     * so that pathState ends up holding the path's end points for adjustEndpoint. i2 is the next
     * unread coordinate; each add method consumes its points and returns the index after them.
     */
    private void collectPathOps(BitTable props, Stores stores) {
        int i2 = 0;

        int size = stores.pathOps.size();
        int[] array = stores.bufferA.toArray();
        int[] array2 = stores.bufferB.toArray();
        pathState.reset();
        pathState.path = canvas.takeObject();

        for (int i4 = 0; i4 < size; i4++) {
            // Keeps the coordinate index inside the buffer when an earlier command consumed past
            // its end; with an empty buffer it becomes -1.
            i2 = Math.min(i2, stores.bufferA.size() - 1);
            // scroller holds one segment count per command, so a line command with count 3
            // consumes three points.
            int e2 = stores.scroller.get(i4);
            switch (stores.pathOps.get(i4)) {
                case 0:
                    if (!isArcPattern(stores)) {
                        i2 = addLineTo(array, array2, i2, e2);
                    }
                    break;
                case 1:
                    i2 = addCubicTo(array, array2, i2, e2);
                    break;
                case 2:
                    i2 = addMoveTo(array, array2, i2);
                    break;
                // Closing marks the path as closed, which later suppresses both the end shortening
                // and the end decorations.
                case 3:
                    canvas.writeObject(pathState.path);
                    pathState.closed = true;
                    break;
                case 10:
                    i2 = addQuadTo(array, array2, i2, e2, true);
                    break;
                case 12:
                case 14:
                    i2 = addArcTo(array, array2, i2, e2, true, stores);
                    break;
                case 13:
                case 15:
                    i2 = addArcTo(array, array2, i2, e2, false, stores);
                    break;
                case 16:
                    i2 = addVLinePath(array, array2, i2, e2);
                    break;
                case 17:
                    i2 = addLinePath(array, array2, i2, e2);
                    break;
                case 18:
                    i2 = addCloseSegment(array, array2, i2, e2);
                    break;
                case 19:
                    pathState.noStroke = true;
                    break;
                case 20:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    pathState.fillMode = stores.pathOps.get(i4);
                    break;
                case 21:
                    i2 = addArcPath(array, array2, i2, e2);
                    break;
                default:
                    break;
            }
        }
    }

    // Number of coordinate points a path command consumes per segment
    private int segmentPointCount(int command) {
        // Points per segment for each command code, used by buildTransform to know how many
        // coordinates to scale; codes not listed answer 0, and buildTransform scales no points for
        // them.
        int count = 0;
        switch (command) {
            case 0:
            case 2:
            case 16:
            case 17:
                count = 1;
                break;
            case 1:
                count = 3;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                count = 4;
                break;
            case 18:
            case 21:
                count = 2;
                break;
            default:
                break;
        }
        return count;
    }

    protected abstract int getHeight();

    /**
     * Finds the zoom that fits the page into i by i2 pixels: the smaller of the width and height
     * ratios, times 1000, converted by FixedPoint2.toFixed, plus one raw unit. For an 800 by 600
     * page and a 400 by 600 target the ratios are 0.5 and 1.0, so 500 is converted. setSize passes
     * the result to applyZoom.
     */
    public int measureUnits(int i, int i2) {
        int width = getWidth();
        int height = getHeight();
        float f = (float) i / width;
        float f2 = (float) i2 / height;
        return FixedPoint2.toFixed(f < f2 ? f * 1000.0f : f2 * 1000.0f) + 1;
    }

    // Point of a cubic Bezier curve at parameter t, all in 16.16 fixed point
    protected int interpolateCoord(int p0, int p1, int p2, int p3, int t) {
        // Bernstein form p0 u^3 + 3 p1 t u^2 + 3 p2 t^2 u + p3 t^3 with u = 1 - t, each product
        // through canvas.mul. t = 0 gives p0 and t = 65536 gives p3; drawPathSegments samples t =
        // 655 and 64880, about 0.01 and 0.99, to estimate the direction at each end.
        int tt = canvas.mul(t, t);
        int ttt = canvas.mul(t, tt);
        int u = 65536 - t;
        int uu = canvas.mul(u, u);
        int uuu = canvas.mul(u, uu);
        int term0 = canvas.mul(p0, uuu);
        int term1 = canvas.mul(canvas.mul(p1, t), uu) * 3 + term0;
        return canvas.mul(canvas.mul(p2, tt), u) * 3 + term1 + canvas.mul(p3, ttt);
    }

    // Values from Integer.MIN_VALUE up to Integer.MIN_VALUE + 127 refer to adjust values
    protected int resolveAdjust(int i, double[] dArr) {
        // -2147483521 is Integer.MIN_VALUE + 127, the last such index; MIN_VALUE + 3, for example,
        // reads dArr[3] truncated to int. Any other value, or any value when dArr is null, comes
        // back unchanged.
        if (dArr != null) {
            if (i <= -2147483521) {
                i = (int) dArr[i - Integer.MIN_VALUE];
            }
        } else if (!compatMode && i <= -2147483521) {
            // no adjust values to resolve against, the value is kept
        }
        return i;
    }

    protected int readRotation(BitTable propset) {
        // Rotation from property 45. Outside compat mode each flip bit (64 and 128 of maxDepth)
        // negates it, so a shape flipped both ways keeps its sign; compat mode returns the raw
        // value.
        int intValue = propset.getIntValue(45);
        if (!compatMode) {
            if ((propset.maxDepth & 64) != 0) {
                intValue = -intValue;
            }
            if ((propset.maxDepth & 128) != 0) {
                return -intValue;
            }
        }
        return intValue;
    }

    protected abstract int readAdjustValue(BitTable propset, int i, int i2);

    /**
     * Maps one geometry coordinate to 16.16 page units. When prop is unset, or the value is below
     * its limit, the map is linear: value * dBase + baseVal. From the limit onward the point is
     * anchored to maxVal through computeOffset with dExp, the other axis's scale, so that part is
     * not stretched along this axis.
     */
    protected int scaleValue(BitTable propset, int prop, int value, double dBase, double dExp, int baseVal, int maxVal, int range) {
        if (!propset.isSet(prop) || value < propset.getIntValue(prop)) {
            return (int) (value * dBase) + baseVal;
        }
        return computeOffset(value, maxVal, range, dExp);
    }

    protected int measureHeight(BitTable propset, InclusiveRect rect2, boolean z, boolean z2) {
        // Lays text out into scratchBounds and returns its height, or -1 when layoutTextBox
        // reports that drawing was stopped; callers treat a negative result as failure.
        if (layoutTextBox(propset, rect2, z, z2, scratchBounds)) {
            return scratchBounds.height();
        }
        return -1;
    }

    protected abstract int layoutText(BitTable propset, Interval interval);

    /**
     * Starts a subpath at point i. Only the path's very first move sets the start point; hasSecond
     * is left alone, so the next drawn segment supplies the second point. Returns i + 1, the next
     * unread coordinate.
     */
    protected int addMoveTo(int[] iArr, int[] iArr2, int i) {
        if (!pathState.started) {
            pathState.started = true;
            pathState.startIndex = i;
            pathState.startX = iArr[i];
            pathState.startY = iArr2[i];
        }
        pathState.previousX = pathState.currentX;
        pathState.previousY = pathState.currentY;
        pathState.currentX = iArr[i];
        pathState.currentY = iArr2[i];
        pathState.lastType = 2;
        pathState.endIndex = i;
        canvas.writeObjectAt(pathState.path, iArr[i], iArr2[i]);
        return i + 1;
    }

    /**
     * Adds i2 straight segments of one point each. The first segment of the path fixes the second
     * point with type 0, and previous and current move forward so the end angle follows the last
     * segment.
     */
    protected int addLineTo(int[] iArr, int[] iArr2, int i, int i2) {
        int i3 = i;
        for (int i4 = 0; i4 < i2; i4++) {
            canvas.skipObjectAt(pathState.path, iArr[i3], iArr2[i3]);
            pathState.previousX = pathState.currentX;
            pathState.previousY = pathState.currentY;
            pathState.endIndex = i3;
            pathState.currentX = iArr[i3];
            pathState.currentY = iArr2[i3];
            pathState.lastType = 0;
            if (!pathState.hasSecond) {
                pathState.secondX = iArr[i3];
                pathState.secondY = iArr2[i3];
                pathState.secondType = 0;
                pathState.hasSecond = true;
            }
            i3++;
        }
        return i3;
    }

    /**
     * Three points per segment, read as a centre (first point), half sizes (second point) and
     * start and end angles (x and y of the third), which become the box handed to drawArcSegment.
     * Centre (100,50) with half sizes (20,10) gives the box (80,40) to (120,60).
     */
    protected int addQuadTo(int[] xPts, int[] yPts, int pathIdx, int quadCount, boolean fill) {
        int i = pathIdx;

        for (int i4 = 0; i4 < quadCount; i4++) {
            int ctrlX = xPts[i];
            int endX = xPts[i + 1];
            int ctrlY = yPts[i];
            int endY = yPts[i + 1];
            int w = xPts[i + 2];
            int h = yPts[i + 2];
            i += 3;
            drawArcSegment(ctrlX - endX, ctrlY - endY, endX + ctrlX, ctrlY + endY, w, h, fill);
        }
        return i;
    }

    /**
     * Four points per segment: two box corners, a start point and an end point. Each point's angle
     * is acos of its x offset over the half width, negated when asin of its y offset is below
     * -16384, a quarter degree in 16.16, because acos alone only spans 0 to 180 degrees.
     */
    protected int addArcTo(int[] iArr, int[] iArr2, int i, int i2, boolean z, Stores stores) {
        int i3 = i;
        for (int i4 = 0; i4 < i2; i4++) {
            int i5 = iArr[i3];
            int i6 = iArr2[i3];
            int i7 = iArr[i3 + 1];
            int i8 = iArr2[i3 + 1];
            int i9 = iArr[i3 + 2];
            int i10 = iArr2[i3 + 2];
            int i11 = iArr[i3 + 3];
            int i12 = iArr2[i3 + 3];
            i3 += 4;
            // Half sizes and centre of the box; corners (0,0) and (200,100) give half sizes 100
            // and 50 and the centre (100,50).
            int i13 = (i7 - i5) >> 1;
            int i14 = (i8 - i6) >> 1;
            int i15 = i5 + i13;
            int i16 = i6 + i14;
            double d = i13;
            double d1 = i14;
            int i17 = (int) (65536.0d * Math.toDegrees(ArcTangentMath.acos((i9 - i15) / d)));
            int i18 = (int) (65536.0d * Math.toDegrees(ArcTangentMath.asin((i10 - i16) / d1)));
            int i19 = (int) (Math.toDegrees(ArcTangentMath.acos((i11 - i15) / d)) * 65536.0d);
            int i20 = (int) (65536.0d * Math.toDegrees(ArcTangentMath.asin((i12 - i16) / d1)));
            // With that box, start (200,50) gives 0 degrees; end (100,0) gives acos 90 and asin
            // -90, so the end angle becomes -90 degrees (-5898240).
            if (i18 < -16384) {
                i17 = -i17;
            }
            if (i20 < -16384) {
                i19 = -i19;
            }
            // For these exact command lists the sweep always runs toward larger angles: 360
            // degrees (23592960) is added whenever the end lies before the start.
            if (stores.pathOps.size() == 5 && stores.pathOps.get(0) == 2 && stores.pathOps.get(1) == 12 && stores.pathOps.get(2) == 0 && stores.pathOps.get(3) == 3 && stores.pathOps.get(4) == 4) {
                if (i19 < i17) {
                    i19 += 23592960;
                }
            } else if (stores.pathOps.size() == 4 && stores.pathOps.get(0) == 2 && stores.pathOps.get(1) == 12 && stores.pathOps.get(2) == 3 && stores.pathOps.get(3) == 4) {
                if (i19 < i17) {
                    i19 += 23592960;
                }
            } else if (stores.pathOps.size() == 10 && stores.pathOps.get(0) == 2 && stores.pathOps.get(1) == 19 && stores.pathOps.get(2) == 12 && stores.pathOps.get(3) == 0 && stores.pathOps.get(4) == 3 && stores.pathOps.get(5) == 4 && stores.pathOps.get(6) == 2 && stores.pathOps.get(7) == 20 && stores.pathOps.get(8) == 12 && stores.pathOps.get(9) == 4) {
                if (i19 < i17) {
                    i19 += 23592960;
                }
            } else if (stores.pathOps.size() == 6 && stores.pathOps.get(0) == 2 && stores.pathOps.get(1) == 12 && stores.pathOps.get(2) == 0 && stores.pathOps.get(3) == 12 && stores.pathOps.get(4) == 3 && stores.pathOps.get(5) == 4) {
                // Here the direction depends on the coordinate index the segment began at: 5
                // forces a sweep toward larger angles, 10 one toward smaller angles.
                if (i19 < i17 && i == 5) {
                    i19 += 23592960;
                } else if (i19 > i17 && i == 10) {
                    i19 -= 23592960;
                }
            } else if (i19 > i17 && i19 - i17 >= 11796480) {
                i19 -= 23592960;
            } else if (i19 < i17 && i17 - i19 >= 11796480) {
                i19 += 23592960;
            } else if (i19 == i17) {
                i19 += 23592960;
            }
            drawArcSegment(i5, i6, i7, i8, i17, i19, z);
        }
        return i3;
    }

    protected abstract void setFillColor(int i);

    protected void drawArcSegment(int x0, int y0, int x1, int y1, int startAngle, int endAngle, boolean fill) {
        // Approximates an elliptic arc inside the box (x0,y0)-(x1,y1) with straight steps. Angles
        // are degrees in 16.16; the step is a twentieth of the sweep, clamped to at most one
        // degree. A 90-degree sweep therefore steps one degree at a time (89 inner points), a
        // 10-degree sweep half a degree (19 inner points), and a zero sweep adds no inner points.
        int i6 = (endAngle - startAngle) / 20;
        int i7 = (x1 - x0) >> 1;
        int i8 = (y1 - y0) >> 1;
        int i9 = x0 + i7;
        int i10 = y0 + i8;
        int max = Math.max(-65536, Math.min(65536, i6));
        int e = canvas.mul(i7, canvas.cos(startAngle)) + i9;
        int m = canvas.mul(i8, canvas.sin(startAngle)) + i10;
        // fill true joins the arc to the current point with a line; false starts a new subpath at
        // the arc's first point.
        if (fill) {
            canvas.skipObjectAt(pathState.path, e, m);
        } else {
            canvas.writeObjectAt(pathState.path, e, m);
        }
        // An arc can open the path or supply its second point; startIndex -1 means the start point
        // is not in the coordinate buffers.
        if (!pathState.started) {
            pathState.started = true;
            pathState.startIndex = -1;
            pathState.startX = e;
            pathState.startY = m;
        } else if (!pathState.hasSecond) {
            pathState.hasSecond = true;
            pathState.secondType = 0;
            pathState.secondX = e;
            pathState.secondY = m;
        }
        pathState.currentX = e;
        pathState.currentY = m;
        int i11 = startAngle;
        int i12 = e;
        int i13 = m;
        while (true) {
            i11 += max;
            // Stops at the first step that reaches or passes endAngle, in whichever direction the
            // sweep runs; the exact end point is added separately below.
            if (!(max > 0 && i11 < endAngle) && (!(max < 0 && i11 > endAngle))) {
                break;
            }
            pathState.currentX = i12;
            pathState.currentY = i13;
            i12 = canvas.mul(i7, canvas.cos(i11)) + i9;
            i13 = canvas.mul(i8, canvas.sin(i11)) + i10;
            canvas.skipObjectAt(pathState.path, i12, i13);
        }
        int e2 = canvas.mul(i7, canvas.cos(endAngle)) + i9;
        int m2 = canvas.mul(i8, canvas.sin(endAngle)) + i10;
        canvas.skipObjectAt(pathState.path, e2, m2);
        // previous ends up at a sampled point just before the last step, so drawPathSegments
        // angles an end decoration along the arc's final stretch; endIndex -1 with type 0 keeps it
        // off the cubic branch.
        pathState.previousX = pathState.currentX;
        pathState.previousY = pathState.currentY;
        pathState.endIndex = -1;
        pathState.lastType = 0;
        pathState.currentX = e2;
        pathState.currentY = m2;
    }

    // Swaps width and height of bounds turned by about 90 or 270 degrees
    protected void adjustBoundsForRotation(int i, boolean z, InclusiveRect rect2) {
        // Only outside compat mode. The angle is first brought into 0 to 360 degrees; between 45
        // and 135 or 225 and 315 degrees the box gets its width and height exchanged about the
        // same centre. A 100-wide, 40-high box at 60 degrees moves its left edge right by 30 and
        // its top up by 30 and becomes 40 wide and 100 high. With z false, exactly 90, 180 and 270
        // degrees take fixed placements that move the box by its own width or height instead.
        if (!compatMode) {
            int i2 = rect2.left;
            int i3 = rect2.top;
            int i4 = rect2.right;
            int i5 = rect2.bottom;
            while (i < 0) {
                i += 23592960;
            }
            while (i >= 23592960) {
                i -= 23592960;
            }
            if (i == 17694720 && !z) {
                i4 = i2 + rect2.height();
                i3 += rect2.height();
                i5 = rect2.width() + i3;
            } else if (i >= 14745600 && i < 20643840) {
                i2 -= (rect2.height() >> 1) - (rect2.width() >> 1);
                i3 += (rect2.height() >> 1) - (rect2.width() >> 1);
                i4 = i2 + rect2.height();
                i5 = rect2.width() + i3;
            } else if (i == 11796480 && !z) {
                i2 += rect2.width();
                i4 = i2 + rect2.width();
                i3 += rect2.height();
                i5 = rect2.height() + i3;
            } else if (i < 8847360 || i >= 14745600) {
                if (i == 5898240 && !z) {
                    i2 += rect2.width();
                    i4 = i2 + rect2.height();
                    i5 = rect2.width() + i3;
                } else if (i >= 2949120 && i < 8847360) {
                    i2 -= (rect2.height() >> 1) - (rect2.width() >> 1);
                    i3 += (rect2.height() >> 1) - (rect2.width() >> 1);
                    i4 = i2 + rect2.height();
                    i5 = rect2.width() + i3;
                }
            }
            rect2.left = i2;
            rect2.top = i3;
            rect2.right = i4;
            rect2.bottom = i5;
        }
    }

    protected void drawShapeWithTransform(BitTable propset, InclusiveRect rect2) {
        // Fills and strokes the object's bounds as one rectangle in 16.16 units; the fill is set
        // before the line style, and both are set inside one pushFrame and popFrame pair.
        int i = rect2.left << 16;
        int i2 = rect2.top << 16;
        int e = rect2.width() << 16;
        int f = rect2.height() << 16;
        canvas.pushFrame();
        canvas.setPair2(pixelScale, pixelScale);
        applyBaseTransform(propset, rect2);
        applyLineStyle(propset);
        canvas.drawRect(i, i2, e, f);
        canvas.popFrame();
    }

    protected void drawPathShape(BitTable propset, InclusiveRect rect2, int i) {
        // Sets up a gradient fill over the bounds. Fill type property 4 chooses a radial fill
        // around a focus rectangle (5), a radial fill from the centre (6) or a linear fill (any
        // other value). i is the tint mode handed to tintColor.
        int intValue = propset.getIntValue(4);
        int[] iArr = new int[2];
        int[] iArr2 = new int[2];
        int i2;
        // i2 decides whether flips mirror the gradient: in compat mode unless property 82 is set
        // to 0, otherwise only when property 13 has both bits of 0x200020 set. The flip flags are
        // then XORed with each ancestor's, so two flips cancel.
        if (compatMode) {
            i2 = (propset.isSet(82) && propset.getIntValue(82) == 0) ? 0 : 1;
        } else {
            i2 = (propset.isSet(13) && (propset.getIntValue(13) & 0x200020) == 2097184) ? 1 : 0;
        }
        int i8 = (i2 == 0 || (propset.maxDepth & 128) == 0) ? 0 : 1;
        int i9 = (i2 == 0 || (propset.maxDepth & 64) == 0) ? 0 : 1;
        if (i2 != 0) {
            for (BitTable bitTable = propset.parent; bitTable != null; bitTable = bitTable.parent) {
                i8 ^= (bitTable.maxDepth & 128) != 0 ? 1 : 0;
                i9 ^= (bitTable.maxDepth & 64) != 0 ? 1 : 0;
            }
        }
        InclusiveRect rect22 = tempBounds;
        rect22.copyFrom(rect2);
        // Properties 77 to 80 override single edges of the fill rectangle, each converted with
        // emuToPixels.
        if (propset.isSet(77)) {
            rect22.left = emuToPixels(propset.getIntValue(77));
        }
        if (propset.isSet(78)) {
            rect22.top = emuToPixels(propset.getIntValue(78));
        }
        if (propset.isSet(79)) {
            rect22.right = emuToPixels(propset.getIntValue(79));
        }
        if (propset.isSet(80)) {
            rect22.bottom = emuToPixels(propset.getIntValue(80));
        }
        int angle;
        int intValue2;
        // angle keeps the raw property 8 value for the sign checks below; intValue2 is the working
        // angle that gets offset, snapped and normalised.
        if (propset.isSet(8)) {
            angle = propset.getIntValue(8);
            intValue2 = angle;
        } else {
            angle = 0;
            intValue2 = 0;
        }
        int intValue3 = propset.isSet(9) ? propset.getIntValue(9) : 0;
        // Outside compat mode the gradient direction is offset by a further 90 degrees.
        if (!compatMode) {
            intValue2 += 5898240;
        }
        // snap angles close to a multiple of 90 degrees
        int i10 = (intValue2 / 90) >> 16;
        // Example: 179.5 degrees is 11763712; dividing by 90 and shifting gives 1, and the
        // remainder 5865472 is at least 89 degrees (5832704), so the angle becomes 180 degrees. A
        // remainder of one degree or less snaps down instead.
        int i11 = intValue2 - (5898240 * i10);
        if (i11 >= 5832704) {
            intValue2 = 5898240 * (i10 + 1);
        } else if (i11 <= 65536) {
            intValue2 = 5898240 * i10;
        }
        // When flips do not apply, the raw property 45 rotation of the shape and of each ancestor
        // is subtracted from the gradient angle.
        if (i2 == 0) {
            for (BitTable bitTable2 = propset; bitTable2 != null; bitTable2 = bitTable2.parent) {
                if (bitTable2.isSet(45)) {
                    intValue2 -= bitTable2.getIntValue(45);
                }
            }
        }
        while (intValue2 < 0) {
            intValue2 += 23592960;
        }
        while (intValue2 >= 23592960) {
            intValue2 -= 23592960;
        }
        // Property 69 holds a stop list: a count, then for each stop a colour, looked up and
        // tinted, followed by its position.
        if (propset.isSet(69) && propset.hasObject(69)) {
            EndianByteBuffer endianByteBuffer = (EndianByteBuffer) propset.getObject(69);
            endianByteBuffer.setPosition(0);
            int readInt = endianByteBuffer.readInt();
            iArr = new int[readInt];
            iArr2 = new int[readInt];
            for (int i12 = 0; i12 < readInt; i12++) {
                iArr2[i12] = tintColor(readAdjustValue(propset, endianByteBuffer.readInt(), 5), i);
                iArr[i12] = endianByteBuffer.readInt();
            }
        } else {
            // Without a stop list the two colours come from properties 5 and 6, each -1 when
            // unset.
            if (propset.isSet(5)) {
                iArr2[0] = readAdjustValue(propset, propset.getIntValue(5), 5);
            } else {
                iArr2[0] = -1;
            }
            if (propset.isSet(6)) {
                iArr2[1] = readAdjustValue(propset, propset.getIntValue(6), 6);
            } else {
                iArr2[1] = -1;
            }
            iArr2[0] = tintColor(iArr2[0], i);
            iArr2[1] = tintColor(iArr2[1], i);
            // A negative angle swaps the two colours, for linear fills only.
            if (angle < 0 && intValue != 5 && intValue != 6) {
                int i13 = iArr2[0];
                iArr2[0] = iArr2[1];
                iArr2[1] = i13;
            }
            // Property 9 places the middle: ±100 gives a plain two-stop ramp, 0 the same ramp with
            // colours swapped, and other values a three-stop ramp that returns to the first
            // colour. Focus 50 yields stops 0, 32768 and 65536 with colours c0, c1, c0; a negative
            // focus first adds 100 and uses c1, c0, c1.
            if (intValue3 == 100 || intValue3 == -100) {
                iArr[0] = 0;
                iArr[1] = 65536;
            } else if (intValue3 == 0) {
                iArr[0] = 0;
                iArr[1] = 65536;
                int i14 = iArr2[0];
                iArr2[0] = iArr2[1];
                iArr2[1] = i14;
            } else {
                int[] iArr3 = new int[3];
                int[] iArr4 = new int[3];
                if (intValue3 < 0) {
                    intValue3 += 100;
                    iArr3[0] = iArr2[1];
                    iArr3[1] = iArr2[0];
                    iArr3[2] = iArr2[1];
                } else {
                    iArr3[0] = iArr2[0];
                    iArr3[1] = iArr2[1];
                    iArr3[2] = iArr2[0];
                }
                // A negative angle mirrors the middle stop, so focus 30 ends up at 70 percent.
                int i15 = angle < 0 ? 100 - intValue3 : intValue3;
                iArr4[0] = 0;
                iArr4[1] = (i15 * 65536) / 100;
                iArr4[2] = 65536;
                iArr = iArr4;
                iArr2 = iArr3;
            }
        }
        // Half width and half height in 16.16; radius is the half diagonal, the reach of the
        // centred radial case.
        int e3 = rect22.width() << 15;
        int f = rect22.height() << 15;
        int radius = canvas.hypot(e3, f);
        switch (intValue) {
            case 5: {
                int e4 = rect22.width() << 16;
                int f2 = rect22.height() << 16;
                int q8;
                int q7;
                int i16;
                int i17;
                if (compatMode) {
                    q8 = rect22.left << 16;
                    q7 = rect22.top << 16;
                    i16 = rect22.right << 16;
                    i17 = rect22.bottom << 16;
                } else {
                    i16 = rect22.left << 16;
                    i17 = rect22.top << 16;
                    q7 = i17;
                    q8 = i16;
                }
                // Properties 76 and 75 move the focus start in by a fraction of the width and
                // height, 10 and 11 move the focus end in; the end is clamped so it never lies
                // before the start.
                if (propset.isSet(76)) {
                    q8 += canvas.mul(propset.getIntValue(76), e4);
                }
                if (propset.isSet(75)) {
                    q7 += canvas.mul(propset.getIntValue(75), f2);
                }
                if (propset.isSet(10)) {
                    i16 -= canvas.mul(propset.getIntValue(10), e4);
                }
                if (propset.isSet(11)) {
                    i17 -= canvas.mul(propset.getIntValue(11), f2);
                }
                if (i16 < q8) {
                    i16 = q8;
                }
                if (i17 < q7) {
                    i17 = q7;
                }
                // The focus centre is the midpoint of start and end (dividing by 131072, which is
                // 2.0 in 16.16); g is the distance from it to the farthest box corner.
                int f3 = canvas.div(q8 + i16, 131072);
                int f4 = canvas.div(q7 + i17, 131072);
                int g = canvas.hypot(Math.max((rect22.right << 16) - f3, f3 - (rect22.left << 16)), Math.max(f4 - (rect22.top << 16), (rect22.bottom << 16) - f4));
                // h is the half diagonal of a square whose side is the mean focus size. When h
                // exceeds g every stop takes the first colour; otherwise a first-colour stop is
                // added at 0 and the stops move into h/g to 1 by (pos * (g - h) + h) / g. With g =
                // 100 and h = 20, a stop at 0 moves to 0.2 and one at 1 stays at 1.
                if (i17 - q7 + i16 - q8 != 0) {
                    int f5 = canvas.div(i17 - q7 + i16 - q8, 262144);
                    int h = canvas.hypot(f5, f5);
                    if (h > g) {
                        for (int i18 = 1; i18 < iArr2.length; i18++) {
                            iArr2[i18] = iArr2[0];
                        }
                    } else {
                        int[] iArr5 = new int[iArr2.length + 1];
                        int[] iArr6 = new int[iArr.length + 1];
                        iArr5[0] = iArr2[0];
                        for (int i19 = 0; i19 < iArr2.length; i19++) {
                            iArr5[i19 + 1] = iArr2[i19];
                        }
                        iArr6[0] = 0;
                        for (int i20 = 0; i20 < iArr.length; i20++) {
                            iArr6[i20 + 1] = canvas.div(canvas.mul(iArr[i20], g - h) + h, g);
                        }
                        iArr2 = iArr5;
                        iArr = iArr6;
                    }
                }
                // Flips mirror the focus centre across the box: with left 0, right 100 and centre
                // 30, a horizontal flip moves it to 70.
                if (i9 != 0) {
                    int mirrored = (rect22.right << 16) - f3;
                    f3 = (rect22.left << 16) + mirrored;
                }
                if (i8 != 0) {
                    int mirrored = (rect22.bottom << 16) - f4;
                    f4 = (rect22.top << 16) + mirrored;
                }
                canvas.radialGradient(iArr2, iArr, f3, f4, g);
                break;
            }
            case 6: {
                int e5 = (rect22.left + (rect22.width() >> 1)) << 16;
                int f6 = (rect22.top + (rect22.height() >> 1)) << 16;
                canvas.radialGradient(iArr2, iArr, e5, f6, radius);
                break;
            }
            default: {
                // Linear case: the gradient line passes through the box centre, and the normalised
                // angle chooses the offsets (dx1, f) and (dx2, dy2) to its two ends. Right angles
                // use the half width or half height directly.
                int e6 = (rect22.left + (rect22.width() >> 1)) << 16;
                int f7 = (rect22.top + (rect22.height() >> 1)) << 16;
                int dy2;
                int dx1;
                int dx2;
                switch (intValue2) {
                    case 0:
                        dy2 = 0;
                        f = 0;
                        dx1 = e3;
                        dx2 = -e3;
                        break;
                    case 5898240:
                        dx1 = 0;
                        f = -f;
                        dy2 = -f;
                        dx2 = 0;
                        break;
                    case 11796480:
                        dx1 = -e3;
                        dy2 = 0;
                        dx2 = -dx1;
                        f = 0;
                        break;
                    case 17694720:
                        dx1 = 0;
                        dy2 = -f;
                        dx2 = 0;
                        break;
                    default: {
                        // Other angles cut the line at whichever edge it reaches first. abs is the
                        // half height over tan; if it exceeds the half width the line meets the
                        // left and right sides and the y reach is tan times the half width,
                        // otherwise it meets top and bottom and the x reach shrinks to abs. The
                        // quadrant then sets the signs.
                        int o = canvas.tan(intValue2);
                        int abs = Math.abs(canvas.div(f, o));
                        if (abs > e3) {
                            dy2 = Math.abs(canvas.mul(o, e3));
                        } else {
                            e3 = abs;
                            dy2 = f;
                        }
                        if (intValue2 < 5898240) {
                            dx1 = e3;
                            f = -dy2;
                            dx2 = -e3;
                            break;
                        }
                        if (intValue2 < 11796480) {
                            f = -dy2;
                            dx1 = -e3;
                            dx2 = e3;
                            break;
                        }
                        if (intValue2 < 17694720) {
                            dx1 = -e3;
                            dx2 = e3;
                            f = dy2;
                            dy2 = -dy2;
                            break;
                        }
                        dx2 = -e3;
                        dx1 = e3;
                        f = dy2;
                        dy2 = -dy2;
                        break;
                    }
                }
                // Endpoints in 16.16. Flips exchange the x or the y of the two ends, and compat
                // mode also exchanges the x coordinates of start and end.
                int i27 = dx1 + e6;
                int i28 = f + f7;
                int i29 = dx2 + e6;
                int i30 = dy2 + f7;
                int i3;
                if (i9 != 0) {
                    i3 = i27;
                    i27 = i29;
                } else {
                    i3 = i29;
                }
                int i31;
                if (i8 != 0) {
                    i31 = i30;
                } else {
                    i31 = i28;
                    i28 = i30;
                }
                if (compatMode) {
                    canvas.linearGradient(iArr2, iArr, i3, i31, i27, i28);
                    break;
                }
                canvas.linearGradient(iArr2, iArr, i27, i31, i3, i28);
                break;
            }
        }
    }

    protected void rotateBounds(BitTable propset, InclusiveRect rect2, InclusiveRect rect22) {
        // Rotation set up before text layout: the shape's negated rotation about the centre of
        // rect2, then property 108 plus the shape's rotation about the centre of rect22. Either
        // step is skipped when its angle is 0.
        int readRotation = -readRotation(propset);
        if (readRotation != 0) {
            int i = (rect2.left + (rect2.width() >> 1)) << 16;
            int i2 = (rect2.top + (rect2.height() >> 1)) << 16;
            canvas.rotate(readRotation, i, i2);
        }
        int intValue = propset.getIntValue(108) - readRotation;
        if (intValue != 0) {
            int i3 = (rect22.left + (rect22.width() >> 1)) << 16;
            int i4 = (rect22.top + (rect22.height() >> 1)) << 16;
            canvas.rotate(intValue, i3, i4);
        }
    }

    protected void drawPathGroup(BitTable propset, InclusiveRect rect2, Stores stores) {
        // Draws the shape's path. renderPathSegments runs first because it may rewrite end
        // coordinates in stores, and the arrays are copied afterwards so drawing uses the
        // shortened ends. Command 4 draws and resets the accumulated subpath, so one command list
        // can hold several separately drawn pieces.
        int i = 0;
        renderPathSegments(propset, stores);
        int size = stores.pathOps.size();
        int[] array = stores.bufferA.toArray();
        int[] array2 = stores.bufferB.toArray();
        pathState.reset();
        pathState.path = canvas.takeObject();
        for (int i2 = 0; i2 < size; i2++) {
            i = Math.min(i, stores.bufferA.size() - 1);
            int e = stores.scroller.get(i2);
            switch (stores.pathOps.get(i2)) {
                case 0:
                    if (!isArcPattern(stores)) {
                        i = addLineTo(array, array2, i, e);
                    }
                    break;
                case 1:
                    i = addCubicTo(array, array2, i, e);
                    break;
                case 2:
                    i = addMoveTo(array, array2, i);
                    break;
                case 3:
                    canvas.writeObject(pathState.path);
                    pathState.closed = true;
                    break;
                case 4:
                    drawPathSegments(propset, rect2, array, array2);
                    break;
                case 10:
                    i = addQuadTo(array, array2, i, e, true);
                    break;
                case 12:
                case 14:
                    i = addArcTo(array, array2, i, e, true, stores);
                    break;
                case 13:
                case 15:
                    i = addArcTo(array, array2, i, e, false, stores);
                    break;
                case 16:
                    i = addVLinePath(array, array2, i, e);
                    break;
                case 17:
                    i = addLinePath(array, array2, i, e);
                    break;
                case 18:
                    i = addCloseSegment(array, array2, i, e);
                    break;
                case 19:
                    pathState.noStroke = true;
                    break;
                case 20:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    pathState.fillMode = stores.pathOps.get(i2);
                    break;
                case 21:
                    i = addArcPath(array, array2, i, e);
                    break;
                default:
                    break;
            }
        }
    }

    // Draws a line end decoration at (i, i2) turned by angle i3
    protected void drawGradientFill(BitTable propset, InclusiveRect rect2, boolean z, int i, int i2, int i3) {
        // The decoration is built with its tip at the origin of a reset canvas that is rotated by
        // i3 and moved to (i, i2), so it extends along +x toward the line. A copy of the property
        // set with property 17 cleared keeps the dash pattern off it.
        int intValue;
        int intValue2;
        int intValue3;
        BitTable duplicate = propset.duplicate();
        duplicate.reset(17);
        canvas.pushFrame();
        canvas.resetTransform();
        canvas.rotate(i3, 0, 0);
        canvas.translate(i, i2);
        applyRotation(duplicate, false, rect2);
        canvas.setPair2(pixelScale, pixelScale);
        applyLineStyle(duplicate);
        int i4 = 0;
        if (duplicate.isSet(16)) {
            i4 = emuToPixels(duplicate.getIntValue(16)) << 16;
        }
        // The size unit is the line width, but at least scaleEighths(2), 16 pixels, in 16.16.
        int max = Math.max(i4, scaleEighths(2) << 16);
        // z picks the start settings (properties 18, 20, 21) or the end settings (19, 22, 23):
        // type, width code and length code, both codes defaulting to 1.
        if (z) {
            intValue = duplicate.isSet(18) ? duplicate.getIntValue(18) : 0;
            intValue2 = duplicate.isSet(20) ? duplicate.getIntValue(20) : 1;
            intValue3 = duplicate.isSet(21) ? duplicate.getIntValue(21) : 1;
        } else {
            intValue = duplicate.isSet(19) ? duplicate.getIntValue(19) : 0;
            intValue2 = duplicate.isSet(22) ? duplicate.getIntValue(22) : 1;
            intValue3 = duplicate.isSet(23) ? duplicate.getIntValue(23) : 1;
        }
        int i5 = 0;
        // Width codes 0, 1 and 2 scale the unit by 0.5, 1 and 2, and i6 is the half height, half a
        // unit plus that. Length codes 0, 1 and 2 give 2, 3 and 5 units. With a 16-pixel unit and
        // both codes 1, the half height is 24 and the length 48.
        switch (intValue2) {
            case 0:
                i5 = 32768;
                break;
            case 1:
                i5 = 65536;
                break;
            case 2:
                i5 = 131072;
                break;
        }
        int e = canvas.mul(i5, max);
        int i6 = (max >> 1) + e;
        int i7 = 0;
        switch (intValue3) {
            case 0:
                i7 = 131072;
                break;
            case 1:
                i7 = 196608;
                break;
            case 2:
                i7 = 327680;
                break;
        }
        int e2 = canvas.mul(i7, max);
        // Decorations are filled with the stroke colour and have no outline, except type 5, an
        // open shape stroked with cap 0 and join 2.
        canvas.setFillRgb(canvas.getStrokeRgb());
        canvas.setFillAlpha(255);
        canvas.setStrokeAlpha(0);
        Object c = canvas.takeObject();
        switch (intValue) {
            // In the example, type 1 is the triangle (0,0), (48,-24), (48,24). Type 2 adds a notch
            // at half length, type 3 is a diamond centred on the tip, and type 4 an oval; other
            // types draw nothing.
            case 1:
                canvas.writeObjectAt(c, 0, 0);
                canvas.skipObjectAt(c, e2, -i6);
                canvas.skipObjectAt(c, e2, i6);
                canvas.skipObjectAt(c, 0, 0);
                canvas.drawPath(c);
                break;
            case 2:
                canvas.writeObjectAt(c, 0, 0);
                canvas.skipObjectAt(c, e2, -i6);
                canvas.skipObjectAt(c, e2 >> 1, 0);
                canvas.skipObjectAt(c, e2, i6);
                canvas.skipObjectAt(c, 0, 0);
                canvas.drawPath(c);
                break;
            case 3:
                canvas.writeObjectAt(c, -(e2 >> 1), 0);
                canvas.skipObjectAt(c, 0, -i6);
                canvas.skipObjectAt(c, e2 >> 1, 0);
                canvas.skipObjectAt(c, 0, i6);
                canvas.writeObject(c);
                canvas.drawPath(c);
                break;
            case 4:
                canvas.drawOval(-(e2 >> 1), -i6, e2, i6 << 1);
                break;
            case 5:
                canvas.writeObjectAt(c, e2, -i6);
                canvas.skipObjectAt(c, 0, 0);
                canvas.skipObjectAt(c, e2, i6);
                canvas.setStrokeAlpha(255);
                canvas.setFillAlpha(0);
                canvas.setLineCap(0);
                canvas.setLineJoin(2);
                canvas.drawPath(c);
                break;
        }
        // The path object is disposed and the frame popped even when no shape was drawn.
        canvas.disposePath(c);
        canvas.popFrame();
    }

    protected void drawPathSegments(BitTable propset, InclusiveRect rect2, int[] iArr, int[] iArr2) {
        // Draws the accumulated subpath with the current styles, then its end decorations, then
        // starts a fresh subpath. noStroke hides the outline; fill mode 20 hides the fill, and
        // other modes are passed to drawShapeFill as the tint.
        canvas.pushFrame();
        canvas.setPair2(pixelScale, pixelScale);
        applyLineStyle(propset);
        if (pathState.noStroke) {
            canvas.setStrokeAlpha(0);
        }
        if (pathState.fillMode == 20) {
            canvas.setFillAlpha(0);
        } else {
            drawShapeFill(propset, rect2, pathState.fillMode);
        }
        canvas.drawPath(pathState.path);
        canvas.popFrame();
        // Start decoration, only on open paths with property 18. For a cubic first segment the
        // direction comes from the four points at startIndex evaluated at t = 0 and about 0.01;
        // otherwise it runs from the original start (the shifted start minus pathOffsets) to the
        // second point.
        if (!pathState.closed && propset.isSet(18)) {
            int a0;
            if (pathState.secondType == 1) {
                int start = pathState.startIndex;
                int x0 = interpolateCoord(iArr[start], iArr[start + 1], iArr[start + 2], iArr[start + 3], 0);
                int y0 = interpolateCoord(iArr2[start], iArr2[start + 1], iArr2[start + 2], iArr2[start + 3], 0);
                int x1 = interpolateCoord(iArr[start], iArr[start + 1], iArr[start + 2], iArr[start + 3], 655);
                int y1 = interpolateCoord(iArr2[start], iArr2[start + 1], iArr2[start + 2], iArr2[start + 3], 655);
                a0 = canvas.atan2(y1 - y0, x1 - x0);
            } else {
                a0 = canvas.atan2(pathState.secondY - (pathState.startY - pathOffsets[1]), pathState.secondX - (pathState.startX - pathOffsets[0]));
            }
            drawGradientFill(propset, rect2, true, pathState.startX - pathOffsets[0], pathState.startY - pathOffsets[1], a0);
        }
        // End decoration with property 19: the last cubic's points ending at endIndex, evaluated
        // at about 0.99 and 1, or previous to the original end. Adding 180 degrees (11796480)
        // turns the decoration back along the line.
        if (!pathState.closed && propset.isSet(19)) {
            int a02;
            if (pathState.lastType == 1) {
                int end = pathState.endIndex;
                int x0 = interpolateCoord(iArr[end - 3], iArr[end - 2], iArr[end - 1], iArr[end], 64880);
                int y0 = interpolateCoord(iArr2[end - 3], iArr2[end - 2], iArr2[end - 1], iArr2[end], 64880);
                int x1 = interpolateCoord(iArr[end - 3], iArr[end - 2], iArr[end - 1], iArr[end], 65536);
                int y1 = interpolateCoord(iArr2[end - 3], iArr2[end - 2], iArr2[end - 1], iArr2[end], 65536);
                a02 = canvas.atan2(y1 - y0, x1 - x0);
            } else {
                a02 = canvas.atan2(pathState.currentY - pathOffsets[3] - pathState.previousY, pathState.currentX - pathOffsets[2] - pathState.previousX);
            }
            drawGradientFill(propset, rect2, false, pathState.currentX - pathOffsets[2], pathState.currentY - pathOffsets[3], a02 + 11796480);
        }
        // Resets path state and restores full alpha so the next subpath, or the next object, does
        // not inherit a hidden stroke or fill.
        canvas.disposePath(pathState.path);
        pathState.reset();
        pathState.path = canvas.takeObject();
        canvas.setFillAlpha(255);
        canvas.setStrokeAlpha(255);
    }

    protected void applyRotation(BitTable propset, boolean z, InclusiveRect rect2) {
        // Turns the canvas by the object's rotation (property 45), then by every ancestor's
        // rotation through recursion, each about the centre of its own bounds. With shadowEnabled,
        // the unrotated bounds are outlined first.
        if (propset.isSet(45)) {
            int readRotation = readRotation(propset);
            // Exact multiples of 90 degrees on the object itself (z false) outside compat mode
            // pivot on the top-left corner instead of the centre; this is the same condition under
            // which adjustBoundsForRotation moves the box rather than swapping it about its
            // centre.
            boolean z2 = Math.abs(readRotation) % 5898240 == 0 && !z && !compatMode;
            if (shadowEnabled) {
                canvas.pushFrame();
                canvas.setPair2(pixelScale, pixelScale);
                canvas.setStrokeWidth(65536);
                canvas.setStrokeAlpha(255);
                canvas.setFillAlpha(0);
                canvas.setStrokeRgb(-16777216);
                canvas.drawRect(rect2.left << 16, rect2.top << 16, rect2.width() << 16, rect2.height() << 16);
                canvas.popFrame();
            }
            if (!z2) {
                int i = (rect2.left + (rect2.width() >> 1)) << 16;
                int i2 = (rect2.top + (rect2.height() >> 1)) << 16;
                canvas.rotate(readRotation, i, i2);
            } else {
                int i3 = rect2.left << 16;
                int i4 = rect2.top << 16;
                canvas.rotate(readRotation, i3, i4);
            }
        }

        // Each ancestor gets a fresh rectangle computed with z true, so ancestors always turn
        // about their centre.
        if (propset.parent != null) {
            InclusiveRect rect23 = new InclusiveRect();
            computeChildBounds(propset.parent, true, rect23, null);
            applyRotation(propset.parent, true, rect23);
        }
    }

    protected void computeChildBounds(BitTable propset, boolean z, InclusiveRect rect2, InclusiveRect rect22) {
        // Puts the object's page bounds into rect2 and, when rect22 is given, alternative text
        // bounds into rect22. The starting box is the object's intCount, markCount, objCount and
        // lineCount as left, top, right and bottom. Objects whose parent lacks rangeStart bit 2
        // only get the rotation swap; grouped objects are first mapped through each ancestor.
        BitTable bitTable = propset.parent;
        InclusiveRect rect23 = new InclusiveRect();
        InclusiveRect rect24 = new InclusiveRect();
        InclusiveRect rect25 = new InclusiveRect();
        boolean z2 = rect22 != null && hasChangedBounds(propset);
        rect2.left = propset.intCount;
        rect2.top = propset.markCount;
        rect2.right = propset.objCount;
        rect2.bottom = propset.lineCount;
        // Alternative bounds come from properties 110, 109, 112 and 111 only when hasChangedBounds
        // finds them all set and different; otherwise rect22 becomes a copy of rect2 taken before
        // the rotation swap.
        if (z2) {
            rect22.left = propset.getIntValue(110);
            rect22.top = propset.getIntValue(109);
            rect22.right = propset.getIntValue(112);
            rect22.bottom = propset.getIntValue(111);
        }
        if (bitTable == null || (bitTable.rangeStart & 2) == 0) {
            if (!z2 && rect22 != null) {
                rect22.copyFrom(rect2);
            }
            if (propset.isSet(45)) {
                adjustBoundsForRotation(readRotation(propset), z, rect2);
            }
            return;
        }
        while (bitTable != null) {
            // Only ancestors with rangeStart bits 16 and 2 transform: rect23 is the group's inner
            // coordinate space, rect24 (and rect25 for the text bounds) its placement in its own
            // parent.
            if ((bitTable.rangeStart & 16) != 0 && (bitTable.rangeStart & 2) != 0) {
                rect23.set(bitTable.pendingCount, bitTable.tagCount, bitTable.dirtyCount, bitTable.version);
                rect24.set(bitTable.intCount, bitTable.markCount, bitTable.objCount, bitTable.lineCount);
                if (z2) {
                    rect25.set(bitTable.intCount, bitTable.markCount, bitTable.objCount, bitTable.lineCount);
                }
                // Group flips mirror the child inside the inner space about its centre: centre 500
                // turns top 100 and bottom 300 into 900 and 700, and normalize then puts them back
                // in order.
                if ((bitTable.maxDepth & 128) != 0) {
                    int i = rect23.top + (rect23.height() >> 1);
                    rect2.top = (i - rect2.top) + i;
                    rect2.bottom = (i - rect2.bottom) + i;
                    if (z2) {
                        rect22.top = (i - rect22.top) + i;
                        rect22.bottom = i + (i - rect22.bottom);
                    }
                }
                if ((bitTable.maxDepth & 64) != 0) {
                    int i2 = rect23.left + (rect23.width() >> 1);
                    rect2.left = (i2 - rect2.left) + i2;
                    rect2.right = (i2 - rect2.right) + i2;
                    if (z2) {
                        rect22.left = (i2 - rect22.left) + i2;
                        rect22.right = i2 + (i2 - rect22.right);
                    }
                }
                rect2.normalize();
                if (z2) {
                    rect22.normalize();
                }
                // A rotated group's placement box is swapped first, with z true, so the scale
                // below uses its turned shape.
                if (bitTable.isSet(45)) {
                    adjustBoundsForRotation(readRotation(bitTable), true, rect24);
                }
                // The box is shifted into the inner space, scaled by placement size over inner
                // size and shifted to the placement. An inner width of 1000 placed 500 wide at
                // left 100 maps a child left of 200 to 200 * 0.5 + 100 = 200. Scaling is skipped
                // when both factors are exactly 1.
                float e = (float) rect24.width() / rect23.width();
                float f = (float) rect24.height() / rect23.height();
                rect2.left -= rect23.left;
                rect2.right -= rect23.left;
                rect2.top -= rect23.top;
                rect2.bottom -= rect23.top;
                if (e != 1.0f || f != 1.0f) {
                    rect2.left = (int) (rect2.left * e);
                    rect2.right = (int) (e * rect2.right);
                    rect2.top = (int) (rect2.top * f);
                    rect2.bottom = (int) (rect2.bottom * f);
                }
                rect2.left += rect24.left;
                rect2.right += rect24.left;
                rect2.top += rect24.top;
                rect2.bottom += rect24.top;
                if (z2) {
                    float e2 = (float) rect25.width() / rect23.width();
                    float f2 = (float) rect25.height() / rect23.height();
                    rect22.left -= rect23.left;
                    rect22.right -= rect23.left;
                    rect22.top -= rect23.top;
                    rect22.bottom -= rect23.top;
                    if (e2 != 1.0f || f2 != 1.0f) {
                        rect22.left = (int) (rect22.left * e2);
                        rect22.right = (int) (e2 * rect22.right);
                        rect22.top = (int) (rect22.top * f2);
                        rect22.bottom = (int) (rect22.bottom * f2);
                    }
                    rect22.left += rect25.left;
                    rect22.right += rect25.left;
                    rect22.top += rect25.top;
                    rect22.bottom += rect25.top;
                }
            }
            bitTable = bitTable.parent;
        }
        // Unchanged alternative bounds copy the mapped box before the object's own rotation swap
        // is applied.
        if (!z2 && rect22 != null) {
            rect22.copyFrom(rect2);
        }
        if (propset.isSet(45)) {
            adjustBoundsForRotation(readRotation(propset), z, rect2);
        }
    }

    /**
     * Always answers false.
     */
    @Override
    public boolean accept(float f) {
        return false;
    }

    protected boolean layoutTextBox(BitTable propset, InclusiveRect rect2, boolean measureOnly, boolean fitToHeight, InclusiveRect resultBounds) {
        // Lays out the text of propset inside rect2 in two passes: a measuring pass that only
        // collects line sizes, then, unless measureOnly, a drawing pass that places the lines.
        // resultBounds, when not null, gets the text size plus insets at origin 0,0. Returns false
        // only when flushFrame refuses to continue while drawing.
        LineExtent bounds2 = new LineExtent();
        LineLayoutRequest sessionState2 = new LineLayoutRequest();
        Interval interval = new Interval();
        SizedRect rect32 = new SizedRect();
        int i = 0;
        // Default horizontal inset: 91440 through emuToPixels gives 57 pixels; the vertical
        // defaults are half of that, 28.
        int emuToPixels = emuToPixels(91440);
        // Property 36 set to 2 clears the visible flag of the layout request.
        boolean z = !propset.isSet(36) || propset.getIntValue(36) != 2;
        canvas.setStrokeAlpha(255);
        canvas.setFillAlpha(255);
        fontRenderer.invalidate();
        int i2 = rect2.left;
        int i3 = rect2.top;
        int c = rect2.right;
        int i4 = rect2.bottom;
        int e = rect2.width();
        int f = rect2.height();
        // Each inset comes from property 31 (left), 32 (top), 34 (bottom) or 33 (right), or else
        // from the default when that is smaller than the box; an inset not smaller than the box is
        // dropped to 0.
        int emuToPixels2 = propset.isSet(31) ? emuToPixels(propset.getIntValue(31)) : emuToPixels < e ? emuToPixels : 0;
        if (emuToPixels2 < e) {
            i2 += emuToPixels2;
        } else {
            emuToPixels2 = 0;
        }
        int emuToPixels3 = propset.isSet(32) ? emuToPixels(propset.getIntValue(32)) : emuToPixels / 2 < f ? emuToPixels / 2 : 0;
        if (emuToPixels3 < f) {
            i3 += emuToPixels3;
        } else {
            emuToPixels3 = 0;
        }
        int emuToPixels4 = propset.isSet(34) ? emuToPixels(propset.getIntValue(34)) : emuToPixels / 2 < f ? emuToPixels / 2 : 0;
        if (emuToPixels4 < f) {
            i4 -= emuToPixels4;
        } else {
            emuToPixels4 = 0;
        }
        if (propset.isSet(33)) {
            emuToPixels = emuToPixels(propset.getIntValue(33));
        } else if (emuToPixels >= e) {
            emuToPixels = 0;
        }
        if (emuToPixels < e) {
            c -= emuToPixels;
            i = emuToPixels;
        }
        // If the insets leave no room at all, the full box is used again.
        if (c <= i2 || i4 <= i3) {
            i2 = rect2.left;
            c = rect2.right;
            i3 = rect2.top;
            i4 = rect2.bottom;
        }
        int i9 = c - i2;
        int i10 = i4 - i3;
        int i11 = 0;
        int i12 = 0;
        // Property 35 anchors the text: i11 is vertical (0 top, 1 middle, 2 bottom) and i12
        // horizontal centring; unlisted values keep top and left.
        if (propset.isSet(35)) {
            switch (propset.getIntValue(35)) {
                case 1:
                    i12 = 0;
                    i11 = 1;
                    break;
                case 2:
                case 7:
                    i12 = 0;
                    i11 = 2;
                    break;
                case 3:
                case 8:
                    i11 = 0;
                    i12 = 1;
                    break;
                case 4:
                    i11 = 1;
                    i12 = 1;
                    break;
                case 5:
                case 9:
                    i11 = 2;
                    i12 = 1;
                    break;
            }
        }
        // layoutText fills interval with the run range and returns the request flags; pageIndex
        // then walks from interval.from to interval.to one line at a time.
        sessionState2.flags = layoutText(propset, interval);
        sessionState2.zoomLevel = i9;
        sessionState2.pageIndex = interval.from;
        sessionState2.lastPage = interval.to;
        sessionState2.dirty = true;
        sessionState2.document = graphics;
        sessionState2.selection = propset;
        sessionState2.visible = z;
        sessionState2.undoIndex = rowLimit;
        sessionState2.history.copyFrom(interval);
        if (outlineEnabled) {
            canvas.setStrokeRgb(-16777216);
            canvas.setStrokeAlpha(255);
            canvas.setStrokeWidth(emuToPixels(12700) << 16);
            canvas.setFillAlpha(0);
            canvas.drawRect(rect2.left << 16, rect2.top << 16, rect2.width() << 16, rect2.height() << 16);
            canvas.drawRect(i2 << 16, i3 << 16, c - i2 << 16, i4 - i3 << 16);
            canvas.setFillAlpha(255);
        }
        int i13 = i10;
        int i17 = -1;
        int i14 = 0;
        int i15 = 0;
        int i16 = 0;
        // Measuring pass: rendering with no target rectangle gives each line's size. i15 totals
        // heights, i14 tracks the widest line, and i17 ends as the index of the last line that
        // still fits the available height, or the last line when none fits.
        while (sessionState2.pageIndex < interval.to) {
            fontRenderer.render(sessionState2, null, bounds2);
            i16++;
            i15 += bounds2.height;
            i13 -= bounds2.height;
            if (i13 >= 0) {
                i17++;
            }
            i14 = Math.max(bounds2.width, i14);
            sessionState2.pageIndex = bounds2.end;
        }
        if (i17 < 0) {
            i17 = i16 - 1;
        }
        if (resultBounds != null) {
            resultBounds.set(0, 0, emuToPixels2 + i14 + i, emuToPixels3 + i15 + emuToPixels4);
        }
        // Drawing pass: middle anchoring adds half the spare height, bottom anchoring puts the
        // block's bottom on the inner bottom edge, and centring adds half the spare width.
        if (!measureOnly) {
            rect32.setRect(i2, i3, i9, i10);
            switch (i11) {
                case 1:
                    rect32.y += i10 - i15 >> 1;
                    break;
                case 2:
                    rect32.y = i4 - i15;
                    break;
            }
            switch (i12) {
                case 1:
                    rect32.x += i9 - i14 >> 1;
                    break;
            }
            sessionState2.pageIndex = interval.from;
            // flushFrame runs after every max(lines / 5, 1) lines, so 12 lines flush every second
            // line and fewer than 10 flush every line; it is skipped while a table is drawn, and a
            // false answer stops the layout.
            int max = Math.max(i16 / 5, 1);
            int i18 = 0;
            fontRenderer.invalidate();
            while (sessionState2.pageIndex < interval.to) {
                // With fitToHeight the last fitting line is locked and the loop stops after it,
                // unless it is the final line and the text is visible.
                if (i18 == i17 && (i18 != i16 - 1 || !z) && fitToHeight) {
                    sessionState2.locked = true;
                }
                fontRenderer.render(sessionState2, rect32, bounds2);
                rect32.y += bounds2.height;
                sessionState2.pageIndex = bounds2.end;
                if (i18 % max == 0 && !tableActive && !flushFrame(true)) {
                    return false;
                }
                i18++;
                if (fitToHeight && sessionState2.locked) {
                    break;
                }
            }
            return true;
        }
        return true;
    }

    protected boolean drawGridTable(SettingsBlock tableprops, InclusiveRect rect2) {
        // Draws a table: column widths come from primaryMap, row heights from secondaryMap, and
        // each entry is one row's array of cell property sets. On the first call (enabled set)
        // computeTableGrid enlarges rows for their text, and the flag is cleared so that happens
        // only once.
        InclusiveRect rect22 = new InclusiveRect();
        int size = tableprops.entries.size();
        int size2 = tableprops.primaryMap.size();
        int[] array = tableprops.primaryMap.toArray();
        int[] array2 = tableprops.secondaryMap.toArray();
        int i3 = 0;
        rect22.set(rect2.left, rect2.top, rect2.left, rect2.top);
        if (tableprops.enabled) {
            computeTableGrid(tableprops, rect2);
            tableprops.enabled = false;
        }
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            i = array2[i2] + i;
        }
        for (int i4 = 0; i4 < size2; i4++) {
            i3 += array[i4];
        }
        // The outer frame is the sum of the column widths by the sum of the row heights, whatever
        // size came in.
        rect2.right = i3 + rect2.left;
        rect2.bottom = rect2.top + i;
        canvas.pushFrame();
        canvas.setPair2(pixelScale, pixelScale);
        applyBaseTransform(tableprops, rect2);
        applyLineStyle(tableprops);
        canvas.drawRect(rect2.left << 16, rect2.top << 16, rect2.width() << 16, rect2.height() << 16);
        canvas.popFrame();
        rect22.set(rect2.left, rect2.top, rect2.left, rect2.top);
        int i5 = 0;
        while (true) {
            int i6 = i5;
            if (i6 >= size) {
                return true;
            }
            BitTable[] bitTableArr = (BitTable[]) tableprops.entries.elementAt(i6);
            for (int i7 = 0; i7 < size2; i7++) {
                BitTable bitTable = bitTableArr[i7];
                // Property 98 is the column span and 97 the row span, both 1 when unset; a cell
                // with a span below 1 is not drawn, but the cursor still moves past its column.
                int intValue = bitTable.isSet(98) ? bitTable.getIntValue(98) : 1;
                int intValue2 = bitTable.isSet(97) ? bitTable.getIntValue(97) : 1;
                if (intValue >= 1 && intValue2 >= 1) {
                    int i8 = i7 + intValue;
                    for (int i9 = i7; i9 < i8; i9++) {
                        rect22.right += array[i9];
                    }
                    int i10 = intValue2 + i6;
                    for (int i11 = i6; i11 < i10; i11++) {
                        rect22.bottom += array2[i11];
                    }
                    if (!drawTableCell(tableprops, bitTable, rect22)) {
                        return false;
                    }
                }
                // The cell cursor moves one column right and collapses to zero height; after each
                // row it moves down one row and back to the left edge.
                rect22.left = rect22.right = rect22.left + array[i7];
                rect22.bottom = rect22.top;
            }
            rect22.top = rect22.bottom = rect22.top + array2[i6];
            rect22.left = rect22.right = rect2.left;
            // flushFrame after every row; a false answer makes the whole table report failure.
            if (!flushFrame(true)) {
                return false;
            }
            i5 = i6 + 1;
        }
    }

    protected boolean drawTableCell(SettingsBlock tableprops, BitTable propset, InclusiveRect rect2) {
        // Fills the cell without an outline, then strokes each border that has its own line-style
        // set: 89 left, 90 right, 91 top, 92 bottom, 96 from bottom-left to top-right and 95 from
        // top-left to bottom-right. Text is laid out only with rangeStart bit 1024, and a failed
        // layout returns false.
        int i = rect2.left << 16;
        int i2 = rect2.top << 16;
        int i3 = rect2.right << 16;
        int i4 = rect2.bottom << 16;
        canvas.pushFrame();
        canvas.setPair2(pixelScale, pixelScale);
        applyBaseTransform(propset, rect2);
        canvas.setStrokeAlpha(0);
        canvas.drawRect(i, i2, rect2.width() << 16, rect2.height() << 16);
        canvas.setFillAlpha(0);
        if (propset.isSet(89)) {
            applyLineStyle((BitTable) propset.getObject(89));
            canvas.drawLine(i, i2, i, i4);
        }
        if (propset.isSet(90)) {
            applyLineStyle((BitTable) propset.getObject(90));
            canvas.drawLine(i3, i2, i3, i4);
        }
        if (propset.isSet(91)) {
            applyLineStyle((BitTable) propset.getObject(91));
            canvas.drawLine(i, i2, i3, i2);
        }
        if (propset.isSet(92)) {
            applyLineStyle((BitTable) propset.getObject(92));
            canvas.drawLine(i, i4, i3, i4);
        }
        if (propset.isSet(96)) {
            applyLineStyle((BitTable) propset.getObject(96));
            canvas.drawLine(i, i4, i3, i2);
        }
        if (propset.isSet(95)) {
            applyLineStyle((BitTable) propset.getObject(95));
            canvas.drawLine(i, i2, i3, i4);
        }
        boolean z = (propset.rangeStart & 1024) == 0 || measureHeight(propset, rect2, false, false) >= 0;
        canvas.popFrame();
        return z;
    }

    protected abstract boolean flushFrame(boolean z);

    protected abstract int getWidth();

    /**
     * Three points per segment, the last being the end point; type 1 marks a cubic, so
     * drawPathSegments angles decorations from the control points instead of from previous and
     * current.
     */
    protected int addCubicTo(int[] xPts, int[] yPts, int pathIdx, int cubicCount) {
        int i = pathIdx;
        for (int i2 = 0; i2 < cubicCount; i2++) {
            canvas.cubicTo(pathState.path, xPts[i + 2], yPts[i + 2], xPts[i], yPts[i], xPts[i + 1], yPts[i + 1]);
            int i3 = i + 3;
            pathState.previousX = pathState.currentX;
            pathState.previousY = pathState.currentY;
            pathState.endIndex = i3 - 1;
            pathState.currentX = xPts[i3 - 1];
            pathState.currentY = yPts[i3 - 1];
            pathState.lastType = 1;
            if (!pathState.hasSecond) {
                pathState.secondX = xPts[i3 - 1];
                pathState.secondY = yPts[i3 - 1];
                pathState.secondType = 1;
                pathState.hasSecond = true;
            }
            i = i3;
        }
        return i;
    }

    /**
     * Setting sizeDirty makes the next applyZoom rebuild pixelScale and the canvas size even when
     * it is handed this same value.
     */
    public void setZoom(int i) {
        zoom = i;
        sizeDirty = true;
    }

    /**
     * Zooms so the whole page fits into i by i2 pixels.
     */
    public void setSize(int i, int i2) {
        applyZoom(measureUnits(i, i2));
    }

    protected void drawPictureFill(BitTable propset, InclusiveRect rect2, int color) {
        // Picture fill. The picture index is property 7 when flagged, overridden by property 0
        // when that is flagged; it is one-based, and 0 or less turns the fill off. color is the
        // tint mode, where 22 means none.
        canvas.setFillAlpha(255);
        int intValue = (!propset.isSet(7) || !propset.hasFlag4(7)) ? 0 : propset.getIntValue(7);
        if (propset.isSet(0) && propset.hasFlag4(0)) {
            intValue = propset.getIntValue(0);
        }
        if (intValue <= 0) {
            canvas.setFillAlpha(0);
            return;
        }
        fillParams.reset();
        fillParams.position = dataSource.getSize(intValue - 1);
        fillParams.mark = dataSource.getOffset2(intValue - 1);
        fillParams.stream = dataSource.openStream(intValue - 1);
        // Fill types 1 and 2 (property 4) keep the picture's own size (-1 requested) and are
        // placed below; other types are stretched over the bounds.
        boolean z = propset.getIntValue(4) == 1 || propset.getIntValue(4) == 2;
        if (z) {
            fillParams.requestedWidth = -1;
            fillParams.requestedHeight = -1;
        } else {
            fillParams.requestedWidth = rect2.width();
            fillParams.requestedHeight = rect2.height();
        }
        if (propset.isSet(39)) {
            fillParams.cropLeft = propset.getIntValue(39);
        }
        if (propset.isSet(40)) {
            fillParams.cropRight = propset.getIntValue(40);
        }
        if (propset.isSet(37)) {
            fillParams.cropTop = propset.getIntValue(37);
        }
        if (propset.isSet(38)) {
            fillParams.cropBottom = propset.getIntValue(38);
        }
        if (propset.isSet(5)) {
            fillParams.valueA = readAdjustValue(propset, propset.getIntValue(5), 5);
        } else {
            fillParams.valueA = -1;
        }
        if (propset.isSet(6)) {
            fillParams.valueB = readAdjustValue(propset, propset.getIntValue(6), 6);
        } else {
            fillParams.valueB = -1;
        }
        if (propset.isSet(3)) {
            fillParams.clearSimilar = true;
            fillParams.keyColor = readAdjustValue(propset, propset.getIntValue(3), 3);
        } else {
            fillParams.clearSimilar = false;
        }
        fillParams.isShapeType1 = propset.getIntValue(4) == 1;
        // A requested size caps decoding at that size in device pixels, never below 1 by 1.
        if (fillParams.requestedWidth > 0 && fillParams.requestedHeight > 0) {
            fillParams.constrained = true;
            fillParams.maxWidth = Math.max(1, canvas.mul(pixelScale, fillParams.requestedWidth));
            fillParams.maxHeight = Math.max(1, canvas.mul(pixelScale, fillParams.requestedHeight));
        }
        fillParams.flipHorizontal = (propset.maxDepth & 64) != 0;
        fillParams.flipVertical = (propset.maxDepth & 128) != 0;
        // The decoded bitmap may be kept as it is only when nothing will change its pixels: no
        // tint and no effects.
        fillParams.keepBitmap = color == 22 && !propset.isSet(99) && !propset.isSet(107);
        // shapeHandler decodes into fillParams; when it yields neither pixels nor a pending
        // bitmap, nothing is drawn.
        shapeHandler.configure(fillParams, this);
        if (fillParams.pixels == null && fillParams.pendingBitmap == null) {
            return;
        }
        if (color != 22) {
            for (int i = 0; i < fillParams.pixels.length; i++) {
                fillParams.pixels[i] = tintColor(fillParams.pixels[i], color);
            }
        }
        // Property 99 is a prepared effect pipeline and property 107 a colour shift built here;
        // both edit the pixels in place, the pipeline first.
        if (propset.isSet(99)) {
            EffectPipeline effectPipeline = (EffectPipeline) propset.getObject(99);
            effectPipeline.applyOperations(fillParams.pixels, null, null, null);
        }
        if (propset.isSet(107)) {
            EffectPipeline effectPipeline2 = new EffectPipeline();
            effectPipeline2.addColorShift(readAdjustValue(propset, propset.getIntValue(107), 107), -1);
            effectPipeline2.applyOperations(fillParams.pixels, null, null, null);
        }
        // Placed pictures: six times the image size, scaled by properties 85 and 86 (16.16),
        // aligned by property 83 and offset by 87 and 88. Alignments 0, 1 and 2 sit on the bottom
        // edge (centre, left, right), 3, 4 and 5 on the vertical middle, 6 and 8 on the top edge
        // at centre and right; 7 and unlisted values stay top-left.
        if (z) {
            int pixelWidth = fillParams.imageWidth * 6;
            int pixelHeight = fillParams.imageHeight * 6;
            int i2 = rect2.left;
            int i3 = rect2.top;
            if (propset.isSet(85)) {
                pixelWidth = (int) (pixelWidth * (propset.getIntValue(85) / 65536.0d));
            }
            if (propset.isSet(86)) {
                pixelHeight = (int) (pixelHeight * (propset.getIntValue(86) / 65536.0d));
            }
            if (propset.isSet(83)) {
                switch (propset.getIntValue(83)) {
                    case 0:
                        i2 = (((rect2.right + rect2.left) >> 1) - (pixelWidth >> 1));
                        i3 = rect2.bottom - pixelHeight;
                        break;
                    case 1:
                        i3 = rect2.bottom - pixelHeight;
                        break;
                    case 2:
                        i2 = rect2.right - pixelWidth;
                        i3 = rect2.bottom - pixelHeight;
                        break;
                    case 3:
                        i2 = (((rect2.right + rect2.left) >> 1) - (pixelWidth >> 1));
                        i3 = (((rect2.bottom + rect2.top) >> 1) - (pixelHeight >> 1));
                        break;
                    case 4:
                        i3 = (((rect2.bottom + rect2.top) >> 1) - (pixelHeight >> 1));
                        break;
                    case 5:
                        i2 = rect2.right - pixelWidth;
                        i3 = (((rect2.bottom + rect2.top) >> 1) - (pixelHeight >> 1));
                        break;
                    case 6:
                        i2 = (((rect2.right + rect2.left) >> 1) - (pixelWidth >> 1));
                        break;
                    case 8:
                        i2 = rect2.right - pixelWidth;
                        break;
                }
            }
            if (propset.isSet(87)) {
                i2 += propset.getIntValue(87);
            }
            int i5 = propset.isSet(88) ? i3 + propset.getIntValue(88) : i3;
            int drawWidth;
            int drawHeight;
            // Type 1 is drawn at the image size divided by pixelScale, so it keeps its
            // device-pixel size at any zoom; type 2 uses the scaled size in page units.
            if (propset.getIntValue(4) == 1) {
                drawWidth = canvas.div(fillParams.imageWidth << 16, pixelScale);
                drawHeight = canvas.div(fillParams.imageHeight << 16, pixelScale);
            } else {
                drawWidth = pixelWidth << 16;
                drawHeight = pixelHeight << 16;
            }
            canvas.drawImageRect(fillParams.pixels, fillParams.pendingBitmap, fillParams.stride, i2 << 16, i5 << 16, drawWidth, drawHeight);
        } else {
            canvas.drawImage(fillParams.pixels, fillParams.pendingBitmap, fillParams.stride);
        }
    }

    protected void computeTableGrid(SettingsBlock tableprops, InclusiveRect rect2) {
        // Grows row heights so cell text fits. Passes run for row span 1, 2 and so on up to the
        // largest span found, so single-row cells enlarge their rows before multi-row cells are
        // measured against them. A cell spanning rows of 20 and 20 that needs 70 sets its last row
        // to 70 - 20 = 50.
        InclusiveRect rect22 = new InclusiveRect();
        int size = tableprops.entries.size();
        int size2 = tableprops.primaryMap.size();
        int[] array = tableprops.primaryMap.toArray();
        int[] array2 = tableprops.secondaryMap.toArray();
        canvas.pushFrame();
        canvas.setPair2(pixelScale, pixelScale);
        rect22.set(rect2.left, rect2.top, rect2.left, rect2.top);
        int i = 1;
        int i2 = 1;
        while (i2 <= i) {
            int i3 = 0;
            while (i3 < size) {
                BitTable[] bitTableArr = (BitTable[]) tableprops.entries.elementAt(i3);
                for (int i4 = 0; i4 < size2; i4++) {
                    BitTable bitTable = bitTableArr[i4];
                    int intValue = bitTable.isSet(98) ? bitTable.getIntValue(98) : 1;
                    int intValue2 = bitTable.isSet(97) ? bitTable.getIntValue(97) : 1;
                    if (intValue < 1 || intValue2 != i2) {
                        if (intValue2 > i) {
                            i = intValue2;
                        }
                    } else {
                        int i5 = i4 + intValue;
                        for (int i6 = i4; i6 < i5; i6++) {
                            rect22.right += array[i6];
                        }
                        int i7 = i3 + intValue2;
                        for (int i8 = i3; i8 < i7; i8++) {
                            rect22.bottom += array2[i8];
                        }
                        rect22.right++;
                        rect22.bottom++;
                        if ((bitTable.rangeStart & 1024) != 0) {
                            int measureHeight = measureHeight(bitTable, rect22, true, false);
                            if (measureHeight > rect22.height()) {
                                int i9 = intValue2 + i3 - 1;
                                int i10 = measureHeight;
                                for (int i11 = i3; i11 < i9; i11++) {
                                    i10 -= array2[i11];
                                }
                                array2[i9] = i10;
                            }
                        }
                    }

                    rect22.left = rect22.right = rect22.left + array[i4];
                    rect22.bottom = rect22.top;
                }
                rect22.top = rect22.bottom = rect22.top + array2[i3];
                rect22.left = rect22.right = rect2.left;
                i3++;
            }
            i2++;
        }
        canvas.popFrame();
    }

    /**
     * True when property 101 holds a non-empty effect pipeline; renderObject then tries
     * renderOffscreen.
     */
    public boolean hasPendingImages(BitTable propset) {
        return propset.isSet(101) && ((EffectPipeline) propset.getObject(101)).getSize() > 0;
    }

    protected boolean buildTransform(BitTable propset, InclusiveRect rect2) {
        // Builds pathData from the custom geometry in propset, mapped into rect2. Returns false,
        // leaving nothing to draw, if anything throws, including an index past the end of a
        // buffer.
        int i6 = 21600;
        boolean z2 = false;
        try {
            int i7 = 21600;
            // Path kind: property 50, else 4 when a segment list (property 52) exists, else 1.
            // Kinds 1 and 3 add a close command.
            int intValue = propset.isSet(50) ? propset.getIntValue(50) : propset.isSet(52) ? 4 : 1;
            boolean z3 = intValue == 1 || intValue == 3;
            double[] dArr = null;
            if (propset.isSet(68)) {
                dArr = presetMapper.computeAdjustValues(propset, rect2);
            }
            // Geometry coordinate space from properties 46 to 49, 0 to 21600 on both axes when
            // unset.
            int intValue2 = propset.isSet(46) ? propset.getIntValue(46) : 0;
            int intValue3 = propset.isSet(47) ? propset.getIntValue(47) : 0;
            if (propset.isSet(48)) {
                i6 = propset.getIntValue(48);
            }
            if (propset.isSet(49)) {
                i7 = propset.getIntValue(49);
            }
            // z4 is true when the box is relatively wider than the geometry space. A 21600 by
            // 21600 space in a 400 by 200 box compares 2 with 1, so x coordinates past limit 66
            // are anchored to the right edge; e = 400 / 21600 * 65536, about 1213.6 raw units per
            // geometry unit.
            double d = (double) (i6 - intValue2) / (i7 - intValue3);
            boolean z4 = (double) (rect2.right - rect2.left) / (rect2.bottom - rect2.top) > d;
            double e = (double) rect2.width() / (i6 - intValue2) * 65536.0d;
            double f = (double) rect2.height() / (i7 - intValue3) * 65536.0d;
            int i8 = (rect2.left << 16) - ((int) (intValue2 * e));
            int i9 = (rect2.top << 16) - ((int) (intValue3 * f));
            // Property 72 gives the text rectangle: after a count, left, top, right and bottom,
            // resolved against the adjust values and mapped like vertices but stored in whole
            // pixels.
            if (propset.hasObject(72)) {
                EndianByteBuffer endianByteBuffer = (EndianByteBuffer) propset.getObject(72);
                endianByteBuffer.setPosition(0);
                // the entry count is not needed
                endianByteBuffer.readInt();
                int readInt2 = endianByteBuffer.readInt();
                int readInt3 = endianByteBuffer.readInt();
                int readInt4 = endianByteBuffer.readInt();
                int readInt5 = endianByteBuffer.readInt();
                int resolveAdjust = resolveAdjust(readInt2, dArr);
                int resolveAdjust2 = resolveAdjust(readInt3, dArr);
                int resolveAdjust3 = resolveAdjust(readInt4, dArr);
                int resolveAdjust4 = resolveAdjust(readInt5, dArr);
                if (z4) {
                    pathData.bounds.left = scaleValue(propset, 66, resolveAdjust, e, f, i8, rect2.right, i6) >> 16;
                    pathData.bounds.right = scaleValue(propset, 66, resolveAdjust3, e, f, i8, rect2.right, i6) >> 16;
                    pathData.bounds.top = (int) (i9 + (resolveAdjust2 * f)) >> 16;
                    pathData.bounds.bottom = (int) (i9 + (resolveAdjust4 * f)) >> 16;
                } else {
                    pathData.bounds.left = (int) (i8 + (resolveAdjust * e)) >> 16;
                    pathData.bounds.right = (int) (i8 + (resolveAdjust3 * e)) >> 16;
                    pathData.bounds.top = scaleValue(propset, 67, resolveAdjust2, f, e, i9, rect2.bottom, i7) >> 16;
                    pathData.bounds.bottom = scaleValue(propset, 67, resolveAdjust4, f, e, i9, rect2.bottom, i7) >> 16;
                }
            }
            // Property 51 lists vertices as a count followed by x, y pairs, each resolved against
            // the adjust values.
            if (propset.hasObject(51)) {
                EndianByteBuffer endianByteBuffer2 = (EndianByteBuffer) propset.getObject(51);
                endianByteBuffer2.setPosition(0);
                int count = endianByteBuffer2.readInt();
                for (int i11 = 0; i11 < count; i11++) {
                    int readInt6 = endianByteBuffer2.readInt();
                    int readInt7 = endianByteBuffer2.readInt();
                    int resolveAdjust5 = resolveAdjust(readInt6, dArr);
                    int resolveAdjust6 = resolveAdjust(readInt7, dArr);
                    pathData.bufferA.append(resolveAdjust5);
                    pathData.bufferB.append(resolveAdjust6);
                }
            }
            // Kinds 0 and 1 become one move, lines over the remaining vertices, an optional close
            // and an end; kinds 2 and 3 use cubics at three vertices per segment. Five vertices of
            // kind 1 give commands 2, 0, 3, 4 with counts 1, 4, 0, 0.
            if (intValue == 0 || intValue == 1) {
                pathData.pathOps.append(2);
                pathData.pathOps.append(0);
                if (z3) {
                    pathData.pathOps.append(3);
                }
                pathData.pathOps.append(4);
                pathData.scroller.append(1);
                pathData.scroller.append(pathData.bufferA.size() - 1);
                pathData.scroller.append(0);
                pathData.scroller.append(0);
            } else if (intValue == 2 || intValue == 3) {
                pathData.pathOps.append(2);
                pathData.pathOps.append(1);
                if (z3) {
                    pathData.pathOps.append(3);
                }
                pathData.pathOps.append(4);
                pathData.scroller.append(1);
                pathData.scroller.append((pathData.bufferA.size() - 1) / 3);
                pathData.scroller.append(0);
                pathData.scroller.append(0);
            } else {
                // Otherwise property 52 lists the commands, each a command byte and a count of
                // which only the low byte is kept.
                EndianByteBuffer endianByteBuffer3 = (EndianByteBuffer) propset.getObject(52);
                endianByteBuffer3.setPosition(0);
                int readInt8 = endianByteBuffer3.readInt();
                for (int i12 = 0; i12 < readInt8; i12++) {
                    pathData.pathOps.append(endianByteBuffer3.readUnsignedByte());
                    pathData.scroller.append(endianByteBuffer3.readUnsignedShort() & 255);
                }
            }
            int size = pathData.pathOps.size();
            int[] array = pathData.bufferA.toArray();
            int[] array2 = pathData.bufferB.toArray();
            boolean z5 = (propset.maxDepth & 128) != 0;
            boolean z6 = (propset.maxDepth & 64) != 0;
            int i13 = (rect2.right + rect2.left) << 15;
            int i14 = (rect2.bottom + rect2.top) << 15;
            int limitX = propset.isSet(66) ? propset.getIntValue(66) : 0;
            int limitY = propset.isSet(67) ? propset.getIntValue(67) : 0;
            int i16 = 0;
            // Scales every coordinate in command order. Single-point commands map each point
            // alone; curve and arc segments are anchored to the far edge as a whole when any of
            // their points passes the limit, so one segment never mixes the two mappings.
            for (int i10 = 0; i10 < size; i10++) {
                i16 = Math.min(i16, pathData.bufferA.size() - 1);
                int i17 = pathData.pathOps.get(i10);
                int i18 = pathData.scroller.get(i10);
                int segmentPointCount = segmentPointCount(i17);
                switch (i17) {
                    case 0:
                    case 2:
                    case 16:
                    case 17: {
                        int i19 = segmentPointCount * i18;
                        for (int i21 = 0; i21 < i19; i21++) {
                            if (z4) {
                                array[i16] = scaleValue(propset, 66, array[i16], e, f, i8, rect2.right, i6);
                                array2[i16] = (int) (array2[i16] * f) + i9;
                            } else {
                                array2[i16] = scaleValue(propset, 67, array2[i16], f, e, i9, rect2.bottom, i7);
                                array[i16] = (int) (array[i16] * e) + i8;
                            }
                            i16++;
                        }
                        break;
                    }
                    case 1:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 18:
                        for (int i22 = 0; i22 < i18; i22++) {
                            boolean z7 = false;
                            boolean z8 = false;
                            for (int i24 = 0; i24 < segmentPointCount; i24++) {
                                z7 |= array[i16 + i24] > limitX;
                                z8 |= array2[i16 + i24] > limitY;
                            }
                            int i25 = 0;
                            while (i25 < segmentPointCount) {
                                if (propset.isSet(66) && z7 && z4) {
                                    array[i16] = computeOffset(array[i16], rect2.right, i6, f);
                                } else {
                                    array[i16] = (int) (array[i16] * e) + i8;
                                }
                                if (propset.isSet(67) && z8 && !z4) {
                                    array2[i16] = computeOffset(array2[i16], rect2.bottom, i7, e);
                                } else {
                                    array2[i16] = (int) (array2[i16] * f) + i9;
                                }
                                i25++;
                                i16++;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Outside compat mode ancestor flips combine with the shape's own by XOR; the path is
            // then mirrored about the box centre, which i13 and i14 hold in 16.16.
            if (!compatMode) {
                for (BitTable bitTable = propset.parent; bitTable != null; bitTable = bitTable.parent) {
                    z5 ^= (bitTable.maxDepth & 128) != 0;
                    z6 ^= (bitTable.maxDepth & 64) != 0;
                }
            }
            if (z6) {
                for (int i26 = 0; i26 < pathData.bufferA.size(); i26++) {
                    array[i26] = (i13 - array[i26]) + i13;
                }
            }
            if (z5) {
                for (int i26 = 0; i26 < pathData.bufferA.size(); i26++) {
                    array2[i26] = (i14 - array2[i26]) + i14;
                }
            }
            z2 = true;
        } catch (ArrayIndexOutOfBoundsException e2) {
        } catch (Exception e3) {
        }
        return z2;
    }

    /**
     * Page width in pixels at the current zoom; at the default zoom it equals getWidth().
     */
    public int getScaledWidth() {
        return (int) (getWidth() * (zoom / 65536.0f) / 1000.0f);
    }

    // Shades a colour for the modes 23 to 26; mode 20 drops the alpha
    protected int tintColor(int color, int i) {
        // Modes 23 and 24 darken each channel to 60 or 80 percent; 25 and 26 scale to 60 or 80
        // percent and add 102 or 51, which lifts dark channels while 255 stays 255 (255 * 0.6 +
        // 102). Alpha bits are kept, and mode 22 or any unlisted value returns the colour
        // unchanged.
        float f = 0.6f;
        int i2;
        switch (i) {
            case 20:
                color &= 0xffffff;
                return color;
            case 23:
                i2 = 0;
                break;
            case 24:
                f = 0.8f;
                i2 = 0;
                break;
            case 25:
                i2 = 102;
                break;
            case 26:
                i2 = 51;
                f = 0.8f;
                break;
            default:
                return color;
        }
        color = (int) ((color >> 16 & 0xff) * f + i2) << 16 | ~0xffffff & color | (int) ((color >> 8 & 0xff) * f + i2) << 8
                | (int) (f * (color & 0xff) + i2);
        return color;
    }

    /**
     * Command 18: two points per segment, the second being the end point, handed to quadTo after
     * the first. Type 18 leaves drawPathSegments using previous and current for the end angle.
     */
    protected int addCloseSegment(int[] xPts, int[] yPts, int pathIdx, int segCount) {
        int i = pathIdx;
        for (int i2 = 0; i2 < segCount; i2++) {
            canvas.quadTo(pathState.path, xPts[i + 1], yPts[i + 1], xPts[i], yPts[i]);
            int i3 = i + 2;
            pathState.previousX = pathState.currentX;
            pathState.previousY = pathState.currentY;
            pathState.endIndex = i3 - 1;
            pathState.currentX = xPts[i3 - 1];
            pathState.currentY = yPts[i3 - 1];
            pathState.lastType = 18;
            if (!pathState.hasSecond) {
                pathState.secondX = xPts[i3 - 1];
                pathState.secondY = yPts[i3 - 1];
                pathState.secondType = 18;
                pathState.hasSecond = true;
            }
            i = i3;
        }
        return i;
    }

    /**
     * Recomputes only when the zoom changes or sizeDirty is set. The canvas only grows to the
     * scaled page size, never shrinks, and the resize happens under the canvas lock that
     * renderObject also holds.
     */
    public void applyZoom(int i) {
        if (i != zoom || sizeDirty) {
            setZoom(i);
            sizeDirty = false;
            pixelScale = canvas.div(zoom, 65536000);
            // Each axis keeps the larger of the zoomed page size and the current canvas size.
            if (getScaledWidth() > canvas.getWidth() || getScaledHeight() > canvas.getHeight()) {
                synchronized (canvas) {
                    int max = Math.max(getScaledWidth(), canvas.getWidth());
                    int max2 = Math.max(getScaledHeight(), canvas.getHeight());
                    canvas.resize(max, max2);
                    canvas.setDepth(0, 0, max << 16, max2 << 16);
                }
            }
        }
    }

    /**
     * Custom geometry: nothing is drawn when buildTransform fails.
     */
    protected void renderShape(BitTable propset, InclusiveRect rect2) {
        if (buildTransform(propset, rect2)) {
            drawPathGroup(propset, rect2, pathData);
        }
    }

    protected void drawShapeFill(BitTable propset, InclusiveRect rect2, int color) {
        // Fill is on only when property 13 has both bits of 0x100010. Fill type 0 is a solid
        // colour from property 5 (-1 when unset) tinted by color, 9 is left to setFillColor and
        // returns at once, and 4 to 8 are gradients. Opacity property 73 scales 255: 255 << 16
        // times 32768 gives about 127.
        int intValue = propset.isSet(4) ? propset.getIntValue(4) : 0;
        boolean z = propset.isSet(13) && (propset.getIntValue(13) & 0x100010) == 1048592;
        if (z) {
            if (intValue == 0) {
                int i2 = propset.isSet(5) ? readAdjustValue(propset, propset.getIntValue(5), 5) : -1;
                canvas.setFillRgb(tintColor(i2, color));
            } else if (intValue == 9) {
                setFillColor(color);
                return;
            } else if (intValue >= 4 && intValue <= 8) {
                drawPathShape(propset, rect2, color);
            }
            if (propset.isSet(73)) {
                canvas.setFillAlpha(canvas.mul(16711680, propset.getIntValue(73)) >> 16);
            } else {
                canvas.setFillAlpha(255);
            }
        } else {
            canvas.setFillAlpha(0);
        }
        // A picture is drawn on top when the fill is on or rangeEnd is 75, using property 7 for
        // fill types 1 to 3 or property 0 for any type.
        if ((z || propset.rangeEnd == 75)
                && (propset.isSet(7) && propset.hasFlag4(7) && (intValue == 1 || intValue == 3 || intValue == 2) || propset.isSet(0) && propset.hasFlag4(0))) {
            drawPictureFill(propset, rect2, color);
        }
    }

    /**
     * Chooses the custom-geometry route in renderObject: a path kind or segment list together with
     * a vertex list.
     */
    public boolean hasTextBody(BitTable propset) {
        return (propset.isSet(50) || propset.hasObject(52)) && propset.hasObject(51);
    }

    public int getScaledHeight() {
        return (int) (getHeight() * (zoom / 65536.0f) / 1000.0f);
    }

    /**
     * Multiplies by 8; drawGradientFill uses scaleEighths(2) = 16 as its smallest decoration unit.
     */
    protected int scaleEighths(int i) {
        return i << 3;
    }

    /**
     * Command 21: an elliptical arc that continues from the current point. Per segment, x holds
     * the two radii and y the start angle and sweep; the sweep is clamped to ±360 degrees and the
     * start brought within ±360.
     */
    protected int addArcPath(int[] iArr, int[] iArr2, int i, int i2) {
        int i3 = i;
        for (int i4 = 0; i4 < i2; i4++) {
            int i5 = iArr[i3];
            int i6 = iArr[i3 + 1];
            int i7 = iArr2[i3];
            int min = Math.min(Math.max(-23592960, iArr2[i3 + 1]), 23592960);
            while (i7 < -23592960) {
                i7 += 23592960;
            }
            while (i7 > 23592960) {
                i7 -= 23592960;
            }
            int i8 = i7 + min;
            double d = (double) i5 / i6;
            int quadrant = 0;
            // Angles are directions from the centre; for an ellipse they become the parametric
            // angle atan(tan(a) * rx / ry), moved into the original angle's quadrant because atan
            // only returns -90 to 90. Multiples of 90 degrees need no conversion.
            if (i7 % 5898240 != 0) {
                int i9 = i7 >= 0 ? 1 : -1;
                int abs = Math.abs(i7);
                if (abs >= 0 && abs <= 5898240) {
                    quadrant = i9 > 0 ? 1 : 4;
                } else if (abs > 5898240 && abs <= 11796480) {
                    quadrant = i9 > 0 ? 2 : 3;
                } else if (abs > 11796480 && abs <= 17694720) {
                    quadrant = i9 > 0 ? 3 : 2;
                } else if (abs > 17694720 && abs <= 23592960) {
                    quadrant = i9 > 0 ? 4 : 1;
                }
                double toDegrees = Math.toDegrees(ArcTangentMath.atan(Math.tan(Math.toRadians(i7 / 65536.0d)) * d));
                switch (quadrant) {
                    case 1:
                        if (i9 <= 0) {
                            toDegrees -= 360.0d;
                        }
                        break;
                    case 2:
                    case 3:
                        toDegrees = i9 > 0 ? toDegrees + 180.0d : toDegrees - 180.0d;
                        break;
                    case 4:
                        if (i9 > 0) {
                            toDegrees += 360.0d;
                        }
                        break;
                    default:
                        break;
                }
                i7 = (int) (toDegrees * 65536.0d);
            }
            // The end angle is converted the same way, the sweep is recomputed from the two
            // converted angles and then wrapped by 360 degrees so it keeps the sign of the
            // original sweep.
            if (min % 5898240 != 0) {
                int i11 = i8 > 0 ? 1 : -1;
                int abs2 = Math.abs(i8);
                while (abs2 > 23592960) {
                    abs2 -= 23592960;
                }
                if (abs2 >= 0 && abs2 <= 5898240) {
                    quadrant = i11 > 0 ? 1 : 4;
                } else if (abs2 > 5898240 && abs2 <= 11796480) {
                    quadrant = i11 > 0 ? 2 : 3;
                } else if (abs2 > 11796480 && abs2 <= 17694720) {
                    quadrant = i11 > 0 ? 3 : 2;
                } else if (abs2 > 17694720 && abs2 <= 23592960) {
                    quadrant = i11 > 0 ? 4 : 1;
                }
                double toDegrees2 = Math.toDegrees(ArcTangentMath.atan(Math.tan(Math.toRadians(i8 / 65536.0d)) * d));
                switch (quadrant) {
                    case 1:
                        toDegrees2 = i11 > 0 ? toDegrees2 : toDegrees2 - 360.0d;
                        break;
                    case 2:
                    case 3:
                        toDegrees2 = i11 > 0 ? toDegrees2 + 180.0d : toDegrees2 - 180.0d;
                        break;
                    case 4:
                        if (i11 > 0) {
                            toDegrees2 += 360.0d;
                        }
                        break;
                    default:
                        break;
                }
                int degrees = (int) (toDegrees2 * 65536.0d);
                int i13 = min > 0 ? 1 : -1;
                min = degrees - i7;
                if (min > 0 && i13 < 0) {
                    min -= 23592960;
                } else if (min < 0 && i13 > 0) {
                    min += 23592960;
                }
            }
            // The centre is placed so the arc starts at the pen: current point minus (rx cos a, ry
            // sin a). With the pen at (100,50), rx 40, ry 20 and start 0, the centre is (60,50)
            // and the box (20,30)-(100,70).
            int e = canvas.mul(i5, canvas.cos(i7));
            int e2 = canvas.mul(i6, canvas.sin(i7));
            int centerX = pathState.currentX - e;
            int centerY = pathState.currentY - e2;
            drawArcSegment(centerX - i5, centerY - i6, centerX + i5, centerY + i6, i7, i7 + min, true);
            i3 += 2;
        }
        return i3;
    }

    /**
     * Sets the fill with tint mode 22, which tintColor leaves unchanged.
     */
    protected void applyBaseTransform(BitTable propset, InclusiveRect rect2) {
        drawShapeFill(propset, rect2, 22);
    }

    /**
     * Renders one object and returns false only when a table or text layout reported failure.
     * Everything runs under the canvas lock, and the frame depth read on entry is restored at the
     * end whichever step failed.
     */
    public boolean renderObject(BitTable propset) {
        synchronized (canvas) {
            int n = canvas.getOffset();
            int i = 0;
            render: {
                try {
                    // Skipped objects count as success: rangeStart bit 256 without picture
                    // properties 0, 7 or 106, property 81 bit 2, or a hidden object (maxDepth bit
                    // 1024) when skipHidden is set.
                    if ((propset.rangeStart & 256) != 0 && !propset.isSet(0) && !propset.isSet(7) && !propset.isSet(106)) {
                        return true;
                    }
                    if ((propset.getIntValue(81) & 2) != 0) {
                        return true;
                    }
                    if ((propset.maxDepth & 1024) != 0 && skipHidden) {
                        return true;
                    }
                    // Objects with effects go offscreen once, at top level; when renderOffscreen
                    // fails they fall through and are drawn here without effects. Charts and
                    // tables never go offscreen.
                    if (hasPendingImages(propset) && nestingLevel == 0 && !(propset instanceof ViewSettings) && propset.rangeEnd != 4094 && renderOffscreen(propset)) {
                        return true;
                    }
                    tableActive = false;
                    canvas.pushFrame();
                    // setDepth gets a rectangle three page widths and heights in size that starts
                    // one page before the origin on each axis.
                    canvas.setDepth(-getWidth() << 16, -getHeight() << 16, (getWidth() << 16) * 3, (getHeight() << 16) * 3);
                    computeChildBounds(propset, false, bounds, childBounds);
                    parentBounds.copyFrom(bounds);
                    applyRotation(propset, false, bounds);
                    // pathData starts empty with the object's bounds, which custom geometry may
                    // replace with its text rectangle before text layout uses them.
                    pathData.reset();
                    pathData.bounds.copyFrom(bounds);
                    if (hasTextBody(propset)) {
                        renderShape(propset, bounds);
                    } else if (propset instanceof ViewSettings) {
                        ChartPaintRequest drawState2 = new ChartPaintRequest();
                        drawState2.filter = null;
                        drawState2.dirty = compatMode;
                        drawState2.document = canvas;
                        drawState2.mode = pixelScale;
                        drawState2.bounds = bounds;
                        drawState2.page = dataSource;
                        drawState2.cursor = shapeHandler;
                        drawState2.view = fontRenderer;
                        ChartPainter.paint(drawState2, (ViewSettings) propset);
                    } else {
                        switch (propset.rangeEnd) {
                            case 0:
                            case 4095:
                                break;
                            case 1:
                                // Kind 1 objects with rangeStart bit 128, maxDepth bit 1024 and no
                                // group parent are drawn over the whole page instead of their
                                // bounds.
                                if ((propset.rangeStart & 2) == 0 && (propset.rangeStart & 128) != 0 && (propset.maxDepth & 1024) != 0) {
                                    bounds.top = 0;
                                    bounds.left = 0;
                                    bounds.right = getWidth();
                                    bounds.bottom = getHeight();
                                    drawShapeWithTransform(propset, bounds);
                                    break;
                                }
                                // Property 105 snaps the bounds to device pixels here, and its
                                // object is rendered separately after this one.
                                if (propset.isSet(105)) {
                                    alignBoundsToGrid();
                                }
                                drawShapeWithTransform(propset, bounds);
                                break;
                            // Kind 75 is drawn with snapped bounds; the object in property 106
                            // then uses the unsnapped copy.
                            case 75: {
                                InclusiveRect rect2 = new InclusiveRect();
                                rect2.copyFrom(bounds);
                                alignBoundsToGrid();
                                drawShapeWithTransform(propset, bounds);
                                if (propset.isSet(106)) {
                                    drawShapeWithTransform((BitTable) propset.getObject(106), rect2);
                                }
                                break;
                            }
                            case 202:
                                drawShapeWithTransform(propset, bounds);
                                break;
                            // Tables set tableActive so layoutTextBox skips its own flushFrame
                            // calls; i becomes -1 when the table was stopped.
                            case 4094:
                                tableActive = true;
                                if (!drawGridTable((SettingsBlock) propset, bounds)) {
                                    i = -1;
                                } else {
                                    i = 0;
                                }
                                tableActive = false;
                                break;
                            default:
                                // Any other kind is preset geometry, which presetMapper writes
                                // into pathData before it is drawn like custom geometry.
                                presetMapper.renderPreset(compatMode, propset, bounds, pathData);
                                drawPathGroup(propset, bounds, pathData);
                                break;
                        }
                    }
                } catch (Throwable th) {
                    // A failure while drawing skips text layout, but the frame stack is still
                    // restored below.
                    break render;
                }
                try {
                    // Text layout runs only at top level for objects with rangeStart bit 64 or 32;
                    // changed alternative bounds replace the path bounds, and property 108 adds
                    // the text rotation.
                    if (nestingLevel == 0 && ((propset.rangeStart & 64) != 0 || (propset.rangeStart & 32) != 0)) {
                        if (hasChangedBounds(propset)) {
                            pathData.bounds.copyFrom(childBounds);
                        }
                        canvas.pushFrame();
                        if (propset.isSet(108)) {
                            rotateBounds(propset, parentBounds, pathData.bounds);
                        }
                        canvas.setPair2(pixelScale, pixelScale);
                        i = measureHeight(propset, pathData.bounds, false, false);
                        canvas.popFrame();
                    }
                } catch (Throwable th) {
                    break render;
                }
                try {
                    canvas.popFrame();
                    if (propset.isSet(105)) {
                        renderObject((BitTable) propset.getObject(105));
                    }
                } catch (Throwable th2) {
                }
            }
            // Pops any frames left by an interrupted step so the canvas is back at its entry
            // depth.
            if (n != canvas.getOffset()) {
                while (n < canvas.getOffset()) {
                    canvas.popFrame();
                }
            }
            return i >= 0;
        }
    }

    protected int emuToPixels(int v) {
        // Scales by 576 / 914400 and truncates; 91440 gives 57.
        return (int) (576.0f * (v / 914400.0f));
    }

    /**
     * Command 17: a quarter ellipse from the current point to each target point, its box centred
     * at the target's x and the current y, with half sizes equal to the distances. From (100,0) to
     * (40,60) the centre is (40,0), the arc starts at 0 degrees on the current point and ends at
     * 90 degrees on the target.
     */
    protected int addLinePath(int[] iArr, int[] iArr2, int i, int i2) {
        int i3 = i;
        for (int i4 = 0; i4 < i2; i4++) {
            int i5 = pathState.currentX;
            int i6 = pathState.currentY;
            int i7 = iArr[i3];
            int i8 = iArr2[i3];
            int i9 = i7 - i5;
            int i10 = i5 + i9;
            int abs = Math.abs(i9);
            int abs2 = Math.abs(i8 - i6);
            int i11;
            int i12;
            if (i5 > i10) {
                i11 = 0;
                i12 = 5898240;
                if (i8 < i6) {
                    i12 = -5898240;
                }
            } else {
                i11 = 11796480;
                if (i8 < i6) {
                    i12 = 5898240;
                } else {
                    i12 = 17694720;
                }
            }
            drawArcSegment(i10 - abs, i6 - abs2, i10 + abs, i6 + abs2, i11, i12, true);
            i3++;
        }
        return i3;
    }

    // Snaps the bounds to whole device pixels
    protected void alignBoundsToGrid() {
        // Mask of the 16 fraction bits of a 16.16 value. Each edge is scaled to device units; left
        // and top with a fraction round up to the next whole unit, right and bottom round down,
        // and all four are scaled back. With pixelScale 1.5 (98304), left 3 becomes 4.5, rounds up
        // to 5 and maps back to 3.33, stored as 3; right 3 rounds down to 4 and maps back to 2.
        int i = 0;
        for (int i2 = 0; i2 < 16; i2++) {
            i |= 1 << i2;
        }
        int i3 = ~i;
        int e = canvas.mul(pixelScale, bounds.left << 16);
        if ((e & i) != 0) {
            bounds.left = canvas.div((e + 65536) & i3, pixelScale) >> 16;
        }
        int e2 = canvas.mul(pixelScale, bounds.top << 16);
        if ((e2 & i) != 0) {
            bounds.top = canvas.div((e2 + 65536) & i3, pixelScale) >> 16;
        }
        int e3 = canvas.mul(pixelScale, bounds.right << 16);
        if ((e3 & i) != 0) {
            bounds.right = canvas.div(e3 & i3, pixelScale) >> 16;
        }
        int e4 = canvas.mul(pixelScale, bounds.bottom << 16);
        if ((i & e4) != 0) {
            bounds.bottom = canvas.div(i3 & e4, pixelScale) >> 16;
        }
    }

    /**
     * True only when properties 109 to 112 are all set and at least one differs from the object's
     * own edges.
     */
    protected boolean hasChangedBounds(BitTable propset) {
        return propset.isSet(109) && propset.isSet(110) && propset.isSet(112) && propset.isSet(111) && (propset.getIntValue(109) != propset.markCount || propset.getIntValue(110) != propset.intCount || propset.getIntValue(112) != propset.objCount || propset.getIntValue(111) != propset.lineCount);
    }

    /**
     * Command 16: like command 17 with the axes exchanged; the box is centred at the current x and
     * the target y, the arc starts at 90 or 270 degrees and ends at 0, 180 or 360 depending on the
     * direction.
     */
    protected int addVLinePath(int[] iArr, int[] iArr2, int i, int i2) {
        int i3 = i;
        for (int i4 = 0; i4 < i2; i4++) {
            int i5 = pathState.currentX;
            int i6 = pathState.currentY;
            int i7 = iArr[i3];
            int i8 = i6 + (iArr2[i3] - i6);
            int abs = Math.abs(i7 - i5);
            int abs2 = Math.abs(i8 - i6);
            int i9;
            int i10;
            if (i6 > i8) {
                i9 = 17694720;
                i10 = i7 < i5 ? 11796480 : 23592960;
            } else {
                i9 = 5898240;
                i10 = i7 < i5 ? 11796480 : 0;
            }
            drawArcSegment(i5 - abs, i8 - abs2, i5 + abs, i8 + abs2, i9, i10, true);
            i3++;
        }
        return i3;
    }

    // Renders the object into the back buffer, applies its image effects and copies it back
    protected boolean renderOffscreen(BitTable propset) {
        // Renders the object into backBuffer, applies the effect pipeline from property 101 to its
        // pixels and writes them back to the real canvas. The canvas field is swapped meanwhile,
        // and nestingLevel 1 keeps the nested renderObject from going offscreen again or laying
        // out text.
        RenderSink renderSink2 = canvas;
        int i = 0;
        nestingLevel = 1;
        int offset = canvas.getOffset();
        try {
            if (backBuffer == null) {
                backBuffer = canvas.createOutput(canvas.getWidth(), canvas.getHeight());
            } else if (backBuffer.getWidth() != canvas.getWidth() || backBuffer.getHeight() != canvas.getHeight()) {
                backBuffer.resize(canvas.getWidth(), canvas.getHeight());
            }
            canvas = backBuffer;
            canvas.pushFrame();
            InclusiveRect rect23 = new InclusiveRect();
            computeChildBounds(propset, false, rect23, childBounds);
            applyRotation(propset, false, rect23);
            if (propset.rangeEnd == 1 && (propset.rangeStart & 2) == 0 && (propset.rangeStart & 128) != 0 && (propset.maxDepth & 1024) != 0) {
                rect23.top = 0;
                rect23.left = 0;
                rect23.right = getWidth();
                rect23.bottom = getHeight();
            }
            canvas.setPair2(pixelScale, pixelScale);
            canvas.setPair(rect23, rect23);
            canvas.popFrame();
            // The area is widened by the line width in device pixels plus one, then clipped to the
            // canvas.
            int i3 = (canvas.mul(readLineWidth(propset), pixelScale) >> 16) + 1;
            rect23.left = Math.max(0, rect23.left - i3);
            rect23.right = Math.min(canvas.getWidth() - 1, rect23.right + i3);
            rect23.top = Math.max(0, rect23.top - i3);
            rect23.bottom = Math.min(canvas.getHeight() - 1, i3 + rect23.bottom);
            int capacity = canvas.getCapacity();
            // Prepares the region: the quad is written while skipInt is set to 16777215, and the
            // value read from getCapacity is put back afterwards.
            canvas.skipInt(16777215);
            canvas.writeQuad(rect23.left << 16, rect23.top << 16, rect23.width() << 16, rect23.height() << 16);
            canvas.skipInt(capacity);
            if (renderObject(propset)) {
                i = 0;
            } else {
                i = -1;
            }
            // Copies the region row by row into one packed array of width() values per row.
            int[] iArr = new int[rect23.width() * rect23.height()];
            for (int i5 = rect23.top; i5 <= rect23.bottom; i5++) {
                canvas.readPixels(rect23.left, i5, rect23.width(), iArr, (i5 - rect23.top) * rect23.width());
            }
            ((EffectPipeline) propset.getObject(101)).applyOperations(iArr, canvas, rect23, this);
            // Back on the main canvas the processed pixels are written at the same place; text is
            // laid out here because the nested call skipped it.
            canvas = renderSink2;
            canvas.pushFrame();
            canvas.setDepth(-getWidth() << 16, -getHeight() << 16, (getWidth() << 16) * 3, (getHeight() << 16) * 3);
            canvas.writeIntArray(iArr, rect23.width(), rect23.left << 16, rect23.top << 16, rect23.width() << 16, rect23.height() << 16);
            if ((propset.rangeStart & 64) != 0 || (propset.rangeStart & 32) != 0) {
                InclusiveRect rect24 = new InclusiveRect();
                computeChildBounds(propset, false, rect24, childBounds);
                applyRotation(propset, false, rect24);
                if (hasChangedBounds(propset)) {
                    pathData.bounds.copyFrom(childBounds);
                }
                canvas.setPair2(pixelScale, pixelScale);
                canvas.setDepth(-getWidth() << 16, -getHeight() << 16, (getWidth() << 16) * 3, (getHeight() << 16) * 3);
                i = measureHeight(propset, pathData.bounds, false, false);
            }
            canvas.popFrame();
        } catch (OutOfMemoryError e2) {
            i = -1;
            canvas = renderSink2;
            backBuffer = null;
            System.gc();
            while (canvas.getOffset() != offset) {
                canvas.popFrame();
            }
        } catch (Throwable th) {
            i = -1;
            canvas = renderSink2;
            while (canvas.getOffset() != offset) {
                canvas.popFrame();
            }
        }
        // Reset after errors too, so later objects can go offscreen again.
        nestingLevel = 0;
        return i >= 0;
    }

    protected void applyLineStyle(BitTable propset) {
        // Stroke is on only when property 27 has both bits of 0x80008; otherwise stroke alpha is
        // 0. The default colour is -16777216, or 0 in compat mode, replaced by property 14 through
        // readAdjustValue.
        if (propset.isSet(27) && (propset.getIntValue(27) & 0x80008) == 524296) {
            int i = compatMode ? 0 : -16777216;
            int readLineJoin2 = readLineJoin(propset);
            int readLineCap2 = readLineCap(propset);
            int readLineWidth2 = readLineWidth(propset);
            if (propset.isSet(14)) {
                i = readAdjustValue(propset, propset.getIntValue(14), 14);
            }
            int[] iArr2;
            // Property 17 picks the dash pattern; 1 maps to {3,1} and 2 to {1,1}, while 0 and
            // unknown values draw solid.
            if (propset.isSet(17)) {
                switch (propset.getIntValue(17)) {
                    case 0:
                        iArr2 = null;
                        break;
                    case 1:
                        iArr2 = ArrayUtils.copyInts(commandPatternB);
                        break;
                    case 2:
                        iArr2 = ArrayUtils.copyInts(commandPatternA);
                        break;
                    case 3:
                        iArr2 = ArrayUtils.copyInts(commandPatternC);
                        break;
                    case 4:
                        iArr2 = ArrayUtils.copyInts(commandPatternD);
                        break;
                    case 5:
                        iArr2 = ArrayUtils.copyInts(commandPatternE);
                        break;
                    case 6:
                        iArr2 = ArrayUtils.copyInts(commandPatternF);
                        break;
                    case 7:
                        iArr2 = ArrayUtils.copyInts(commandPatternH);
                        break;
                    case 8:
                        iArr2 = ArrayUtils.copyInts(commandPatternG);
                        break;
                    case 9:
                        iArr2 = ArrayUtils.copyInts(commandPatternI);
                        break;
                    case 10:
                        iArr2 = ArrayUtils.copyInts(commandPatternJ);
                        break;
                    default:
                        iArr2 = null;
                        break;
                }
                if (iArr2 != null) {
                    for (int i4 = 0; i4 < iArr2.length; i4++) {
                        iArr2[i4] *= readLineWidth2;
                    }
                }
            } else {
                iArr2 = null;
            }
            // With join 1 or 2 each dash is shortened by the line width and each neighbouring gap
            // grows by half the width. At 2 px (131072), {3,1} scaled to 393216 and 131072 becomes
            // 262144 and 262144, the single gap getting both halves. A dash that would vanish is
            // set to 2 px instead, and its gaps grow by 1 px less.
            if (iArr2 != null && (readLineJoin2 == 2 || readLineJoin2 == 1)) {
                int i5 = readLineWidth2 >> 1;
                for (int i6 = 0; i6 < iArr2.length; i6 += 2) {
                    iArr2[i6] -= readLineWidth2;
                    if (iArr2[i6] <= 0) {
                        iArr2[i6] = 131072;
                        iArr2[(iArr2.length + i6 - 1) % iArr2.length] += i5 - 65536;
                        iArr2[(iArr2.length + i6 + 1) % iArr2.length] += i5 - 65536;
                    } else {
                        iArr2[(iArr2.length + i6 - 1) % iArr2.length] += i5;
                        iArr2[(iArr2.length + i6 + 1) % iArr2.length] += i5;
                    }
                }
            }
            canvas.setDash(iArr2, 0);
            canvas.setStrokeWidth(readLineWidth2);
            canvas.setLineJoin(readLineJoin2);
            canvas.setLineCap(readLineCap2);
            canvas.setStrokeRgb(i);
            // Property 74 scales stroke alpha the same way property 73 scales fill alpha.
            if (propset.isSet(74)) {
                canvas.setStrokeAlpha(canvas.mul(16711680, propset.getIntValue(74)) >> 16);
            } else {
                canvas.setStrokeAlpha(255);
            }
        } else {
            canvas.setStrokeAlpha(0);
        }
    }

    protected int readLineCap(BitTable propset) {
        // Cap from property 24, or outside compat mode the preset default for the shape kind, or
        // 2. Values 0, 1 and 2 go to the canvas as 2, 0 and 1; other values pass through.
        int i;
        int i2;
        if (propset.isSet(24)) {
            i = propset.getIntValue(24);
        } else if (!compatMode) {
            i = presetMapper.lookupPreset(propset.rangeEnd, compatMode, true);
            if (i == -1) {
                i = 2;
            }
        } else {
            i = 2;
        }
        switch (i) {
            case 0:
                i2 = 2;
                break;
            case 1:
                i2 = 0;
                break;
            case 2:
                i2 = 1;
                break;
            default:
                i2 = i;
                break;
        }
        return i2;
    }

    protected int readLineJoin(BitTable propset) {
        // Join works the same way from property 25, with 0, 1 and 2 mapped to 2, 1 and 0.
        int i;
        int i2;
        if (propset.isSet(25)) {
            i = propset.getIntValue(25);
        } else if (!compatMode) {
            i = presetMapper.lookupPreset(propset.rangeEnd, compatMode, false);
            if (i == -1) {
                i = 2;
            }
        } else {
            i = 2;
        }
        switch (i) {
            case 0:
                i2 = 2;
                break;
            case 1:
                i2 = 1;
                break;
            case 2:
                i2 = 0;
                break;
            default:
                i2 = i;
                break;
        }
        return i2;
    }

    protected int readLineWidth(BitTable propset) {
        // Width in 16.16 pixels from property 16, never thinner than emuToPixels(9525).
        int i;
        if (propset.isSet(16)) {
            i = emuToPixels(propset.getIntValue(16)) << 16;
        } else {
            i = 0;
        }
        return Math.max(i, emuToPixels(9525) << 16);
    }
}
