package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Shape outlines. presetIndexByName gives the shape type number of a DrawingML preset name (the
 * numbers the binary format uses, so both formats share one renderer); renderPreset builds the
 * outline of a shape type inside its bounds into a path, 16.16 fixed point, with the commands the
 * renderer plays (2 move, 0 line, 1 curve, 3 close, 4 draw, 19 no outline, 20 no fill).
 * readGeometry reads a DrawingML custom geometry; guides that depend on the shape's size are kept
 * in slot 68 and computeAdjustValues works them out for the bounds at hand.
 */
class PresetGeometry {
    public static Hashtable presetIndexByName = new Hashtable();

    private static final byte[] A_AV_LST = XmlBytes.toUtf8Bytes("a:avLst");
    private static final byte[] A_GD_LST = XmlBytes.toUtf8Bytes("a:gdLst");
    private static final byte[] A_GD = XmlBytes.toUtf8Bytes("a:gd");
    private static final byte[] A_RECT = XmlBytes.toUtf8Bytes("a:rect");
    private static final byte[] A_PATH_LST = XmlBytes.toUtf8Bytes("a:pathLst");
    private static final byte[] A_PATH = XmlBytes.toUtf8Bytes("a:path");
    private static final byte[] A_MOVE_TO = XmlBytes.toUtf8Bytes("a:moveTo");
    private static final byte[] A_LN_TO = XmlBytes.toUtf8Bytes("a:lnTo");
    private static final byte[] A_ARC_TO = XmlBytes.toUtf8Bytes("a:arcTo");
    private static final byte[] A_QUAD_BEZ_TO = XmlBytes.toUtf8Bytes("a:quadBezTo");
    private static final byte[] A_CUBIC_BEZ_TO = XmlBytes.toUtf8Bytes("a:cubicBezTo");
    private static final byte[] A_CLOSE = XmlBytes.toUtf8Bytes("a:close");
    private static final byte[] A_PT = XmlBytes.toUtf8Bytes("a:pt");
    private static final byte[] A_CUST_GEOM = XmlBytes.toUtf8Bytes("a:custGeom");
    private static final byte[] NAME = XmlBytes.toUtf8Bytes("name");
    private static final byte[] FMLA = XmlBytes.toUtf8Bytes("fmla");
    private static final byte[] W = XmlBytes.toUtf8Bytes("w");
    private static final byte[] H = XmlBytes.toUtf8Bytes("h");
    private static final byte[] X = XmlBytes.toUtf8Bytes("x");
    private static final byte[] Y = XmlBytes.toUtf8Bytes("y");
    private static final byte[] L = XmlBytes.toUtf8Bytes("l");
    private static final byte[] T = XmlBytes.toUtf8Bytes("t");
    private static final byte[] R = XmlBytes.toUtf8Bytes("r");
    private static final byte[] B = XmlBytes.toUtf8Bytes("b");
    private static final byte[] WR = XmlBytes.toUtf8Bytes("wR");
    private static final byte[] HR = XmlBytes.toUtf8Bytes("hR");
    private static final byte[] ST_ANG = XmlBytes.toUtf8Bytes("stAng");
    private static final byte[] SW_ANG = XmlBytes.toUtf8Bytes("swAng");
    private static final byte[] FILL = XmlBytes.toUtf8Bytes("fill");
    private static final byte[] STROKE = XmlBytes.toUtf8Bytes("stroke");
    private static final byte[] NONE = XmlBytes.toUtf8Bytes("none");
    private static final byte[] FALSE = XmlBytes.toUtf8Bytes("false");
    private static final byte[] ZERO = XmlBytes.toUtf8Bytes("0");

    /** A coordinate at or below this refers to the guide with index value - Integer.MIN_VALUE. */
    private static final int GUIDE_REF_LIMIT = Integer.MIN_VALUE + 127;
    /** Bezier handle length for a quarter ellipse. */
    private static final double KAPPA = 0.5522847498;

    static {
        Object[] names = {
            "rect", 1, "roundRect", 2, "ellipse", 3, "diamond", 4, "triangle", 5, "rtTriangle", 6,
            "parallelogram", 7, "trapezoid", 8, "hexagon", 9, "octagon", 10, "plus", 11, "star5", 12,
            "rightArrow", 13, "homePlate", 15, "cube", 16, "star16", 18, "arc", 19, "line", 20,
            "plaque", 21, "can", 22, "donut", 23, "straightConnector1", 32, "bentConnector2", 33,
            "bentConnector3", 34, "curvedConnector3", 38, "chevron", 55, "pentagon", 56,
            "noSmoking", 57, "star8", 58, "star32", 60, "wedgeRectCallout", 61, "wave", 64,
            "leftArrow", 66, "downArrow", 67, "upArrow", 68, "leftRightArrow", 69, "upDownArrow", 70,
            "lightningBolt", 73, "heart", 74, "flowChartProcess", 109, "flowChartDecision", 110,
            "flowChartTerminator", 116, "flowChartConnector", 120, "star4", 187, "star24", 92,
            "star6", 203, "star7", 204, "star10", 205, "star12", 206, "decagon", 207,
            "dodecagon", 208, "heptagon", 209, "pie", 210, "snip1Rect", 211, "round1Rect", 212,
            "smileyFace", 96, "sun", 183, "moon", 184, "frame", 75, "teardrop", 213
        };
        for (int i = 0; i < names.length; i += 2) {
            presetIndexByName.put(names[i], names[i + 1]);
        }
    }

    private Stores out;
    private int originX;
    private int originY;

    /**
     * The default line cap (cap true) or join of a shape type, or -1 to keep the caller's
     * default: flat caps for open outlines, round joins for curved shapes, mitred ones for
     * straight-edged ones.
     */
    public int lookupPreset(int type, boolean compat, boolean cap) {
        if (type <= 0 || !presetIndexByName.containsValue(new Integer(type))) {
            return -1;
        }
        if (cap) {
            return 2;
        }
        switch (type) {
            case 3: case 19: case 22: case 23: case 38: case 64: case 74: case 96: case 120:
            case 183: case 184: case 210: case 213:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * The guide values of a custom geometry for bounds, or null when the shape has none.
     * Guides are taken in order, so a guide may use any before it.
     */
    public double[] computeAdjustValues(BitTable propset, InclusiveRect rect) {
        if (!propset.hasObject(68)) {
            return null;
        }
        Vector guides = (Vector) propset.getObject(68);
        double w = propset.isSet(48) ? (propset.getIntValue(48) - propset.getIntValue(46)) >> 16 : rect.width();
        double h = propset.isSet(49) ? (propset.getIntValue(49) - propset.getIntValue(47)) >> 16 : rect.height();
        Hashtable values = builtIns(w, h);
        double[] result = new double[guides.size()];
        for (int i = 0; i < guides.size(); i++) {
            String[] guide = (String[]) guides.elementAt(i);
            result[i] = evaluate(guide[1], values);
            values.put(guide[0], new Double(result[i]));
        }
        return result;
    }

    /**
     * Reads the children of a custom geometry up to its end tag. clip gets the path space (0, 0,
     * w, h of the first path), geom the points (16.16), commands and text rectangle. Guides are
     * worked out against the path space as they are read; those that involve the shape's size
     * are also kept in slot 68, and coordinates naming them refer to them.
     */
    public void readGeometry(XmlTokenReader in, BitTable bits, InclusiveRect clip, Stores geom) {
        XmlToken token = new XmlToken();
        Vector guides = new Vector();
        Hashtable guideIndex = new Hashtable();
        Hashtable values = builtIns(21600, 21600);
        double scaleX = 1.0;
        double scaleY = 1.0;
        boolean havePath = false;
        String[] textRect = null;
        double curX = 0;
        double curY = 0;
        while (in.readToken(token)) {
            if (token.isEnd(A_CUST_GEOM)) {
                break;
            }
            if (token.isStart(A_GD) || token.isEmptyTag(A_GD)) {
                int ni = token.indexOf(NAME);
                int fi = token.indexOf(FMLA);
                if (ni >= 0 && fi >= 0) {
                    String name = XmlBytes.getFieldString(token, ni);
                    String fmla = XmlBytes.getFieldString(token, fi);
                    values.put(name, new Double(evaluate(fmla, values)));
                    if (guides.size() < 127) {
                        guideIndex.put(name, new Integer(guides.size()));
                        guides.addElement(new String[] {name, fmla});
                    }
                }
            } else if (token.isEmptyTag(A_RECT)) {
                textRect = new String[] {attr(token, L), attr(token, T), attr(token, R), attr(token, B)};
            } else if (token.isStart(A_PATH) || token.isEmptyTag(A_PATH)) {
                int w = intAttr(token, W, 0);
                int h = intAttr(token, H, 0);
                if (!havePath) {
                    clip.set(0, 0, w, h);
                    values = rebase(guides, w, h);
                    if (!usesSize(guides)) {
                        guideIndex.clear();
                    }
                    havePath = true;
                    scaleX = 1.0;
                    scaleY = 1.0;
                } else {
                    scaleX = w > 0 ? (double) clip.right / w : 1.0;
                    scaleY = h > 0 ? (double) clip.bottom / h : 1.0;
                }
                int fi = token.indexOf(FILL);
                if (fi >= 0 && token.attrEquals(fi, NONE)) {
                    command(geom, 20, 0);
                }
                int si = token.indexOf(STROKE);
                if (si >= 0 && (token.attrEquals(si, FALSE) || token.attrEquals(si, ZERO))) {
                    command(geom, 19, 0);
                }
                if (token.type == 4) {
                    command(geom, 4, 0);
                }
            } else if (token.isEnd(A_PATH)) {
                command(geom, 4, 0);
            } else if (token.isStart(A_MOVE_TO) || token.isStart(A_LN_TO)) {
                boolean move = token.isStart(A_MOVE_TO);
                byte[] tag = move ? A_MOVE_TO : A_LN_TO;
                while (in.readToken(token) && !token.isEnd(tag)) {
                    if (token.isEmptyTag(A_PT)) {
                        curX = coordinate(token, X, values, guideIndex, scaleX);
                        curY = coordinate(token, Y, values, guideIndex, scaleY);
                        point(geom, token, X, Y, values, guideIndex, scaleX, scaleY);
                        command(geom, move ? 2 : 0, 1);
                    }
                }
            } else if (token.isStart(A_CUBIC_BEZ_TO) || token.isStart(A_QUAD_BEZ_TO)) {
                boolean cubic = token.isStart(A_CUBIC_BEZ_TO);
                byte[] tag = cubic ? A_CUBIC_BEZ_TO : A_QUAD_BEZ_TO;
                double[] xs = new double[3];
                double[] ys = new double[3];
                int n = 0;
                while (in.readToken(token) && !token.isEnd(tag)) {
                    if (token.isEmptyTag(A_PT) && n < 3) {
                        xs[n] = coordinate(token, X, values, guideIndex, scaleX);
                        ys[n] = coordinate(token, Y, values, guideIndex, scaleY);
                        n++;
                    }
                }
                if (!cubic && n == 2) {
                    // A quadratic curve becomes the cubic one with the same shape.
                    xs[2] = xs[1];
                    ys[2] = ys[1];
                    xs[1] = xs[2] + (xs[0] - xs[2]) * 2 / 3;
                    ys[1] = ys[2] + (ys[0] - ys[2]) * 2 / 3;
                    xs[0] = curX + (xs[0] - curX) * 2 / 3;
                    ys[0] = curY + (ys[0] - curY) * 2 / 3;
                    n = 3;
                }
                if (n == 3) {
                    for (int i = 0; i < 3; i++) {
                        geom.bufferA.append(fixed(xs[i]));
                        geom.bufferB.append(fixed(ys[i]));
                    }
                    command(geom, 1, 1);
                    curX = xs[2];
                    curY = ys[2];
                }
            } else if (token.isEmptyTag(A_ARC_TO)) {
                double wR = value(attr(token, WR), values) * scaleX;
                double hR = value(attr(token, HR), values) * scaleY;
                double st = value(attr(token, ST_ANG), values) / 60000.0;
                double sw = value(attr(token, SW_ANG), values) / 60000.0;
                double[] end = arc(geom, curX, curY, wR, hR, st, sw, 0, 0);
                curX = end[0];
                curY = end[1];
            } else if (token.isEmptyTag(A_CLOSE) || token.isStart(A_CLOSE)) {
                command(geom, 3, 0);
            } else if (token.isStart(A_AV_LST) || token.isStart(A_GD_LST) || token.isStart(A_PATH_LST)) {
                continue;
            } else if (token.type == 2) {
                in.skipElement();
            }
        }
        if (textRect != null && havePath) {
            geom.bounds.set((int) value(textRect[0], values), (int) value(textRect[1], values),
                            (int) value(textRect[2], values), (int) value(textRect[3], values));
        } else {
            geom.bounds.set(clip.left, clip.top, clip.right, clip.bottom);
        }
        if (usesSize(guides)) {
            bits.setObjectValue(68, guides, 0);
        }
    }

    /**
     * Builds the outline of shape type propset.rangeEnd in bounds. Adjust values come from the
     * shape's DrawingML adjust list (slot 53) as fractions of 100000; a type with no outline of
     * its own becomes a rectangle.
     */
    public void renderPreset(boolean compat, BitTable propset, InclusiveRect bounds, Stores path) {
        this.out = path;
        this.originX = bounds.left;
        this.originY = bounds.top;
        double w = bounds.width();
        double h = bounds.height();
        double ss = Math.min(w, h);
        path.bounds.copyFrom(bounds);
        switch (propset.rangeEnd) {
            case 2: { // roundRect
                double r = ss * adjust(propset, 0, 16667) / 100000.0;
                roundedRect(w, h, r, r, r, r);
                break;
            }
            case 212: { // round1Rect
                double r = ss * adjust(propset, 0, 16667) / 100000.0;
                roundedRect(w, h, 0, r, 0, 0);
                break;
            }
            case 3: case 120: // ellipse, flowChartConnector
                ellipse(w / 2, h / 2, w / 2, h / 2);
                end();
                break;
            case 4: case 110: // diamond, flowChartDecision
                polygon(new double[] {w / 2, w, w / 2, 0}, new double[] {0, h / 2, h, h / 2});
                break;
            case 5: { // triangle
                double a = w * adjust(propset, 0, 50000) / 100000.0;
                polygon(new double[] {a, w, 0}, new double[] {0, h, h});
                break;
            }
            case 6: // rtTriangle
                polygon(new double[] {0, w, 0}, new double[] {0, h, h});
                break;
            case 7: { // parallelogram
                double a = ss * adjust(propset, 0, 25000) / 100000.0;
                polygon(new double[] {a, w, w - a, 0}, new double[] {0, 0, h, h});
                break;
            }
            case 8: { // trapezoid
                double a = ss * adjust(propset, 0, 25000) / 100000.0;
                polygon(new double[] {a, w - a, w, 0}, new double[] {0, 0, h, h});
                break;
            }
            case 9: { // hexagon
                double a = ss * adjust(propset, 0, 25000) / 100000.0;
                polygon(new double[] {a, w - a, w, w - a, a, 0}, new double[] {0, 0, h / 2, h, h, h / 2});
                break;
            }
            case 10: { // octagon
                double a = ss * adjust(propset, 0, 29289) / 100000.0;
                polygon(new double[] {a, w - a, w, w, w - a, a, 0, 0},
                        new double[] {0, 0, a, h - a, h, h, h - a, a});
                break;
            }
            case 11: { // plus
                double a = ss * adjust(propset, 0, 25000) / 100000.0;
                polygon(new double[] {a, w - a, w - a, w, w, w - a, w - a, a, a, 0, 0, a},
                        new double[] {0, 0, a, a, h - a, h - a, h, h, h - a, h - a, a, a});
                break;
            }
            case 12: star(w, h, 5, 0.38197);
                break;
            case 187: star(w, h, 4, adjust(propset, 0, 12500) / 50000.0);
                break;
            case 203: star(w, h, 6, 0.5);
                break;
            case 204: star(w, h, 7, 0.5);
                break;
            case 58: star(w, h, 8, adjust(propset, 0, 38250) / 50000.0);
                break;
            case 205: star(w, h, 10, 0.6);
                break;
            case 206: star(w, h, 12, 0.75);
                break;
            case 18: star(w, h, 16, 0.75);
                break;
            case 92: star(w, h, 24, 0.75);
                break;
            case 60: star(w, h, 32, 0.75);
                break;
            case 207: regular(w, h, 10);
                break;
            case 208: regular(w, h, 12);
                break;
            case 209: regular(w, h, 7);
                break;
            case 56: // pentagon
                regular(w, h, 5);
                break;
            case 13: case 66: case 67: case 68: { // right, left, down and up arrows
                double a1 = adjust(propset, 0, 50000) / 100000.0;
                double a2 = ss * adjust(propset, 1, 50000) / 100000.0;
                boolean vertical = propset.rangeEnd == 67 || propset.rangeEnd == 68;
                double len = vertical ? h : w;
                double thick = vertical ? w : h;
                double shaft = thick * a1;
                double headStart = len - a2;
                double[] u = {0, headStart, headStart, len, headStart, headStart, 0};
                double[] v = {(thick - shaft) / 2, (thick - shaft) / 2, 0, thick / 2, thick,
                              (thick + shaft) / 2, (thick + shaft) / 2};
                boolean reverse = propset.rangeEnd == 66 || propset.rangeEnd == 68;
                double[] xs = new double[7];
                double[] ys = new double[7];
                for (int i = 0; i < 7; i++) {
                    double along = reverse ? len - u[i] : u[i];
                    xs[i] = vertical ? v[i] : along;
                    ys[i] = vertical ? along : v[i];
                }
                polygon(xs, ys);
                break;
            }
            case 69: case 70: { // left-right and up-down arrows
                double a1 = adjust(propset, 0, 50000) / 100000.0;
                double a2 = ss * adjust(propset, 1, 50000) / 100000.0;
                boolean vertical = propset.rangeEnd == 70;
                double len = vertical ? h : w;
                double thick = vertical ? w : h;
                double top = (thick - thick * a1) / 2;
                double bottom = (thick + thick * a1) / 2;
                double[] u = {0, a2, a2, len - a2, len - a2, len, len - a2, len - a2, a2, a2};
                double[] v = {thick / 2, 0, top, top, 0, thick / 2, thick, bottom, bottom, thick};
                double[] xs = new double[10];
                double[] ys = new double[10];
                for (int i = 0; i < 10; i++) {
                    xs[i] = vertical ? v[i] : u[i];
                    ys[i] = vertical ? u[i] : v[i];
                }
                polygon(xs, ys);
                break;
            }
            case 15: { // homePlate
                double a = ss * adjust(propset, 0, 50000) / 100000.0;
                polygon(new double[] {0, w - a, w, w - a, 0}, new double[] {0, 0, h / 2, h, h});
                break;
            }
            case 55: { // chevron
                double a = ss * adjust(propset, 0, 50000) / 100000.0;
                polygon(new double[] {0, w - a, w, w - a, 0, a}, new double[] {0, 0, h / 2, h, h, h / 2});
                break;
            }
            case 211: { // snip1Rect
                double a = ss * adjust(propset, 0, 16667) / 100000.0;
                polygon(new double[] {0, w - a, w, w, 0}, new double[] {0, 0, a, h, h});
                break;
            }
            case 16: { // cube
                double a = ss * adjust(propset, 0, 25000) / 100000.0;
                polygon(new double[] {0, a, w, w, w - a, 0}, new double[] {a, 0, 0, h - a, h, h});
                moveTo(0, a);
                lineTo(w - a, a);
                lineTo(w, 0);
                moveTo(w - a, a);
                lineTo(w - a, h);
                command(out, 20, 0);
                end();
                break;
            }
            case 22: { // can
                double ry = ss * adjust(propset, 0, 25000) / 200000.0;
                moveTo(0, ry);
                arcTo(w / 2, ry, w / 2, ry, 180, -180);
                lineTo(w, h - ry);
                arcTo(w / 2, h - ry, w / 2, ry, 0, 180);
                close();
                end();
                command(out, 20, 0);
                ellipse(w / 2, ry, w / 2, ry);
                end();
                break;
            }
            case 23: { // donut
                double d = ss * adjust(propset, 0, 25000) / 100000.0;
                ellipse(w / 2, h / 2, w / 2, h / 2);
                moveTo(w / 2 + (w / 2 - d), h / 2);
                arcTo(w / 2, h / 2, w / 2 - d, h / 2 - d, 0, -360);
                close();
                end();
                break;
            }
            case 19: { // arc, an open outline
                double st = adjust(propset, 0, 16200000) / 60000.0;
                double en = adjust(propset, 1, 0) / 60000.0;
                double sw = en - st;
                if (sw <= 0) {
                    sw += 360;
                }
                double[] start = onEllipse(w / 2, h / 2, w / 2, h / 2, st);
                command(out, 20, 0);
                moveTo(start[0], start[1]);
                arcTo(w / 2, h / 2, w / 2, h / 2, st, sw);
                end();
                break;
            }
            case 210: { // pie
                double st = adjust(propset, 0, 0) / 60000.0;
                double en = adjust(propset, 1, 16200000) / 60000.0;
                double sw = en - st;
                if (sw <= 0) {
                    sw += 360;
                }
                moveTo(w / 2, h / 2);
                double[] start = onEllipse(w / 2, h / 2, w / 2, h / 2, st);
                lineTo(start[0], start[1]);
                arcTo(w / 2, h / 2, w / 2, h / 2, st, sw);
                close();
                end();
                break;
            }
            case 20: case 32: case 33: case 34: case 38: // lines and connectors
                command(out, 20, 0);
                moveTo(0, 0);
                if (propset.rangeEnd == 33) {
                    lineTo(w, 0);
                } else if (propset.rangeEnd == 34) {
                    double a = w * adjust(propset, 0, 50000) / 100000.0;
                    lineTo(a, 0);
                    lineTo(a, h);
                } else if (propset.rangeEnd == 38) {
                    double a = w * adjust(propset, 0, 50000) / 100000.0;
                    cubicTo(a / 2, 0, a, h / 4, a, h / 2);
                    cubicTo(a, 3 * h / 4, (w + a) / 2, h, w, h);
                    end();
                    break;
                }
                lineTo(w, h);
                end();
                break;
            case 21: { // plaque: corners cut by quarter circles
                double a = ss * adjust(propset, 0, 16667) / 100000.0;
                moveTo(0, a);
                arcTo(0, 0, a, a, 90, -90);
                lineTo(w - a, 0);
                arcTo(w, 0, a, a, 180, -90);
                lineTo(w, h - a);
                arcTo(w, h, a, a, 270, -90);
                lineTo(a, h);
                arcTo(0, h, a, a, 0, -90);
                close();
                end();
                break;
            }
            case 116: { // flowChartTerminator
                double r = Math.min(h / 2, w / 2);
                roundedRect(w, h, r, r, r, r);
                break;
            }
            case 74: // heart
                moveTo(w / 2, h / 4);
                cubicTo(w / 2, 0, 0, 0, 0, h / 4);
                cubicTo(0, h / 2, w / 2, 3 * h / 4, w / 2, h);
                cubicTo(w / 2, 3 * h / 4, w, h / 2, w, h / 4);
                cubicTo(w, 0, w / 2, 0, w / 2, h / 4);
                close();
                end();
                break;
            case 73: // lightningBolt
                polygon(new double[] {0.39 * w, 0.58 * w, 0.53 * w, 0.78 * w, 0.73 * w, w, 0.59 * w, 0.64 * w, 0.32 * w, 0.40 * w, 0, 0.0},
                        new double[] {0, 0.23 * h, 0.26 * h, 0.44 * h, 0.47 * h, h, 0.60 * h, 0.56 * h, 0.38 * h, 0.35 * h, 0.18 * h, 0.18 * h});
                break;
            case 213: { // teardrop
                moveTo(0, h / 2);
                arcTo(w / 2, h / 2, w / 2, h / 2, 180, 90);
                lineTo(w, 0);
                lineTo(w, h / 2);
                arcTo(w / 2, h / 2, w / 2, h / 2, 0, 180);
                close();
                end();
                break;
            }
            case 184: { // moon
                double a = w * adjust(propset, 0, 50000) / 100000.0;
                moveTo(w, 0);
                arcTo(w, h / 2, w, h / 2, 270, -180);
                arcTo(w, h / 2, w - a, h / 2, 90, 180);
                close();
                end();
                break;
            }
            case 96: { // smileyFace
                ellipse(w / 2, h / 2, w / 2, h / 2);
                end();
                ellipse(0.35 * w, 0.38 * h, 0.05 * w, 0.05 * h);
                ellipse(0.65 * w, 0.38 * h, 0.05 * w, 0.05 * h);
                end();
                command(out, 20, 0);
                moveTo(0.3 * w, 0.65 * h);
                cubicTo(0.4 * w, 0.78 * h, 0.6 * w, 0.78 * h, 0.7 * w, 0.65 * h);
                end();
                break;
            }
            case 183: { // sun: a disc and eight rays
                ellipse(w / 2, h / 2, w / 4, h / 4);
                end();
                for (int i = 0; i < 8; i++) {
                    double ang = Math.toRadians(i * 45);
                    double c = Math.cos(ang);
                    double s = Math.sin(ang);
                    double sideC = Math.cos(ang + Math.PI / 2) * 0.06;
                    double sideS = Math.sin(ang + Math.PI / 2) * 0.06;
                    moveTo(w / 2 + c * w * 0.32 + sideC * w, h / 2 + s * h * 0.32 + sideS * h);
                    lineTo(w / 2 + c * w / 2, h / 2 + s * h / 2);
                    lineTo(w / 2 + c * w * 0.32 - sideC * w, h / 2 + s * h * 0.32 - sideS * h);
                    close();
                }
                end();
                break;
            }
            case 61: { // wedgeRectCallout
                double px = w / 2 + w * adjust(propset, 0, -20833) / 100000.0;
                double py = h / 2 + h * adjust(propset, 1, 62500) / 100000.0;
                polygon(new double[] {0, w, w, w * 0.58, px, w * 0.42, 0},
                        new double[] {0, 0, h, h, py, h, h});
                break;
            }
            case 64: // wave
                moveTo(0, h * 0.125);
                cubicTo(w / 3, -h * 0.125, 2 * w / 3, h * 0.375, w, h * 0.125);
                lineTo(w, h * 0.875);
                cubicTo(2 * w / 3, h * 1.125, w / 3, h * 0.625, 0, h * 0.875);
                close();
                end();
                break;
            case 57: { // noSmoking
                double d = ss * adjust(propset, 0, 18750) / 100000.0;
                double rx = w / 2 - d;
                double ry = h / 2 - d;
                ellipse(w / 2, h / 2, w / 2, h / 2);
                moveTo(w / 2 + rx, h / 2);
                arcTo(w / 2, h / 2, rx, ry, 0, -360);
                close();
                double al = Math.toDegrees(Math.asin(Math.min(1, d / 2 / Math.min(rx, ry))));
                double[] p = onEllipse(w / 2, h / 2, rx, ry, 45 - al);
                moveTo(p[0], p[1]);
                arcTo(w / 2, h / 2, rx, ry, 45 - al, 2 * al);
                p = onEllipse(w / 2, h / 2, rx, ry, 225 - al);
                lineTo(p[0], p[1]);
                arcTo(w / 2, h / 2, rx, ry, 225 - al, 2 * al);
                close();
                end();
                break;
            }
            case 75: { // frame
                double d = ss * adjust(propset, 0, 12500) / 100000.0;
                polygon(new double[] {0, w, w, 0}, new double[] {0, 0, h, h}, false);
                polygon(new double[] {d, d, w - d, w - d}, new double[] {d, h - d, h - d, d});
                break;
            }
            default: // rect, flowChartProcess and any type without an outline of its own
                polygon(new double[] {0, w, w, 0}, new double[] {0, 0, h, h});
                break;
        }
    }

    /** The i-th DrawingML adjust value ("adj", or "adj1", "adj2"...), or dflt. */
    private int adjust(BitTable propset, int i, int dflt) {
        if (!propset.hasObject(53)) {
            return dflt;
        }
        Vector list = (Vector) propset.getObject(53);
        for (int k = 0; k < list.size(); k++) {
            String[] entry = (String[]) list.elementAt(k);
            String name = entry[0];
            if (name.equals("adj" + (i + 1)) || (i == 0 && name.equals("adj"))) {
                String f = entry[1].trim();
                if (f.startsWith("val ")) {
                    try {
                        return Integer.parseInt(f.substring(4).trim());
                    } catch (NumberFormatException e) {
                        return dflt;
                    }
                }
            }
        }
        return dflt;
    }

    private void polygon(double[] xs, double[] ys) {
        polygon(xs, ys, true);
    }

    private void polygon(double[] xs, double[] ys, boolean draw) {
        moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            lineTo(xs[i], ys[i]);
        }
        close();
        if (draw) {
            end();
        }
    }

    private void regular(double w, double h, int n) {
        double[] xs = new double[n];
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            double a = -Math.PI / 2 + 2 * Math.PI * i / n;
            xs[i] = w / 2 + Math.cos(a) * w / 2;
            ys[i] = h / 2 + Math.sin(a) * h / 2;
        }
        polygon(xs, ys);
    }

    private void star(double w, double h, int points, double inner) {
        double[] xs = new double[points * 2];
        double[] ys = new double[points * 2];
        for (int i = 0; i < points * 2; i++) {
            double a = -Math.PI / 2 + Math.PI * i / points;
            double r = (i & 1) == 0 ? 1.0 : inner;
            xs[i] = w / 2 + Math.cos(a) * w / 2 * r;
            ys[i] = h / 2 + Math.sin(a) * h / 2 * r;
        }
        polygon(xs, ys);
    }

    private void roundedRect(double w, double h, double tl, double tr, double br, double bl) {
        moveTo(tl, 0);
        lineTo(w - tr, 0);
        if (tr > 0) {
            arcTo(w - tr, tr, tr, tr, 270, 90);
        }
        lineTo(w, h - br);
        if (br > 0) {
            arcTo(w - br, h - br, br, br, 0, 90);
        }
        lineTo(bl, h);
        if (bl > 0) {
            arcTo(bl, h - bl, bl, bl, 90, 90);
        }
        lineTo(0, tl);
        if (tl > 0) {
            arcTo(tl, tl, tl, tl, 180, 90);
        }
        close();
        end();
    }

    private void ellipse(double cx, double cy, double rx, double ry) {
        moveTo(cx + rx, cy);
        arcTo(cx, cy, rx, ry, 0, 360);
        close();
    }

    private static double[] onEllipse(double cx, double cy, double rx, double ry, double deg) {
        double a = Math.toRadians(deg);
        return new double[] {cx + rx * Math.cos(a), cy + ry * Math.sin(a)};
    }

    /** An elliptic arc around (cx, cy) from angle start through sweep degrees, as curves. */
    private void arcTo(double cx, double cy, double rx, double ry, double start, double sweep) {
        arcCurves(out, cx, cy, rx, ry, start, sweep, originX, originY);
    }

    /**
     * A DrawingML arc from the current point (x, y): the ellipse is placed so that the point lies
     * on it at angle st. Returns the end point.
     */
    private static double[] arc(Stores geom, double x, double y, double wR, double hR, double st, double sw, int ox, int oy) {
        double a = Math.toRadians(st);
        double cx = x - wR * Math.cos(a);
        double cy = y - hR * Math.sin(a);
        arcCurves(geom, cx, cy, wR, hR, st, sw, ox, oy);
        return onEllipse(cx, cy, wR, hR, st + sw);
    }

    private static void arcCurves(Stores geom, double cx, double cy, double rx, double ry, double start, double sweep, int ox, int oy) {
        int pieces = Math.max(1, (int) Math.ceil(Math.abs(sweep) / 90.0));
        double step = Math.toRadians(sweep / pieces);
        double a = Math.toRadians(start);
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        for (int i = 0; i < pieces; i++) {
            double c0 = Math.cos(a);
            double s0 = Math.sin(a);
            double c1 = Math.cos(a + step);
            double s1 = Math.sin(a + step);
            geom.bufferA.append(fixed(ox + cx + rx * (c0 - k * s0)));
            geom.bufferB.append(fixed(oy + cy + ry * (s0 + k * c0)));
            geom.bufferA.append(fixed(ox + cx + rx * (c1 + k * s1)));
            geom.bufferB.append(fixed(oy + cy + ry * (s1 - k * c1)));
            geom.bufferA.append(fixed(ox + cx + rx * c1));
            geom.bufferB.append(fixed(oy + cy + ry * s1));
            command(geom, 1, 1);
            a += step;
        }
    }

    private void moveTo(double x, double y) {
        out.bufferA.append(fixed(originX + x));
        out.bufferB.append(fixed(originY + y));
        command(out, 2, 1);
    }

    private void lineTo(double x, double y) {
        out.bufferA.append(fixed(originX + x));
        out.bufferB.append(fixed(originY + y));
        command(out, 0, 1);
    }

    private void cubicTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        out.bufferA.append(fixed(originX + x1));
        out.bufferB.append(fixed(originY + y1));
        out.bufferA.append(fixed(originX + x2));
        out.bufferB.append(fixed(originY + y2));
        out.bufferA.append(fixed(originX + x3));
        out.bufferB.append(fixed(originY + y3));
        command(out, 1, 1);
    }

    private void close() {
        command(out, 3, 0);
    }

    private void end() {
        command(out, 4, 0);
    }

    private static void command(Stores geom, int op, int count) {
        geom.pathOps.append(op);
        geom.scroller.append(count);
    }

    private static int fixed(double v) {
        return (int) Math.round(v * 65536.0);
    }

    private static void point(Stores geom, XmlToken token, byte[] xKey, byte[] yKey, Hashtable values, Hashtable guideIndex, double sx, double sy) {
        geom.bufferA.append(reference(token, xKey, values, guideIndex, sx));
        geom.bufferB.append(reference(token, yKey, values, guideIndex, sy));
    }

    /** A coordinate as stored: a guide reference for size-dependent guides, else the value. */
    private static int reference(XmlToken token, byte[] key, Hashtable values, Hashtable guideIndex, double scale) {
        String s = attr(token, key);
        if (s != null && scale == 1.0 && guideIndex.containsKey(s)) {
            return Integer.MIN_VALUE + ((Integer) guideIndex.get(s)).intValue();
        }
        return fixed(value(s, values) * scale);
    }

    private static double coordinate(XmlToken token, byte[] key, Hashtable values, Hashtable guideIndex, double scale) {
        return value(attr(token, key), values) * scale;
    }

    private static String attr(XmlToken token, byte[] key) {
        int i = token.indexOf(key);
        return i >= 0 ? XmlBytes.getFieldString(token, i) : null;
    }

    private static int intAttr(XmlToken token, byte[] key, int dflt) {
        int i = token.indexOf(key);
        return i >= 0 ? XmlBytes.getFieldInt(token, i) : dflt;
    }

    /** True when a guide formula names the shape's size, so its value changes with the bounds. */
    private static boolean usesSize(Vector guides) {
        for (int i = 0; i < guides.size(); i++) {
            String[] parts = ((String[]) guides.elementAt(i))[1].split(" ");
            for (int k = 1; k < parts.length; k++) {
                if (SIZE_NAMES.indexOf(" " + parts[k] + " ") >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final String SIZE_NAMES = " w h l t r b hc vc wd2 hd2 wd4 hd4 wd8 hd8 ss ls ssd2 ssd4 ssd8 ";

    /** The guides worked out again against the path space w by h. */
    private static Hashtable rebase(Vector guides, double w, double h) {
        Hashtable values = builtIns(w, h);
        for (int i = 0; i < guides.size(); i++) {
            String[] guide = (String[]) guides.elementAt(i);
            values.put(guide[0], new Double(evaluate(guide[1], values)));
        }
        return values;
    }

    private static Hashtable builtIns(double w, double h) {
        Hashtable v = new Hashtable();
        double ss = Math.min(w, h);
        double ls = Math.max(w, h);
        put(v, "w", w);
        put(v, "h", h);
        put(v, "l", 0);
        put(v, "t", 0);
        put(v, "r", w);
        put(v, "b", h);
        put(v, "hc", w / 2);
        put(v, "vc", h / 2);
        put(v, "wd2", w / 2);
        put(v, "hd2", h / 2);
        put(v, "wd4", w / 4);
        put(v, "hd4", h / 4);
        put(v, "wd8", w / 8);
        put(v, "hd8", h / 8);
        put(v, "ss", ss);
        put(v, "ls", ls);
        put(v, "ssd2", ss / 2);
        put(v, "ssd4", ss / 4);
        put(v, "ssd8", ss / 8);
        put(v, "cd2", 10800000);
        put(v, "cd4", 5400000);
        put(v, "cd8", 2700000);
        put(v, "3cd4", 16200000);
        put(v, "3cd8", 8100000);
        put(v, "5cd8", 13500000);
        put(v, "7cd8", 18900000);
        return v;
    }

    private static void put(Hashtable v, String name, double value) {
        v.put(name, new Double(value));
    }

    private static double value(String s, Hashtable values) {
        if (s == null) {
            return 0;
        }
        Object known = values.get(s);
        if (known != null) {
            return ((Double) known).doubleValue();
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A DrawingML guide formula; angles are in 60000ths of a degree. */
    private static double evaluate(String fmla, Hashtable values) {
        String[] p = fmla.trim().split("\\s+");
        double x = p.length > 1 ? value(p[1], values) : 0;
        double y = p.length > 2 ? value(p[2], values) : 0;
        double z = p.length > 3 ? value(p[3], values) : 0;
        String op = p[0];
        if (op.equals("*/")) {
            return z == 0 ? 0 : x * y / z;
        } else if (op.equals("+-")) {
            return x + y - z;
        } else if (op.equals("+/")) {
            return z == 0 ? 0 : (x + y) / z;
        } else if (op.equals("?:")) {
            return x > 0 ? y : z;
        } else if (op.equals("abs")) {
            return Math.abs(x);
        } else if (op.equals("at2")) {
            return Math.toDegrees(Math.atan2(y, x)) * 60000;
        } else if (op.equals("cat2")) {
            return x * Math.cos(Math.atan2(z, y));
        } else if (op.equals("sat2")) {
            return x * Math.sin(Math.atan2(z, y));
        } else if (op.equals("cos")) {
            return x * Math.cos(Math.toRadians(y / 60000));
        } else if (op.equals("sin")) {
            return x * Math.sin(Math.toRadians(y / 60000));
        } else if (op.equals("tan")) {
            return x * Math.tan(Math.toRadians(y / 60000));
        } else if (op.equals("max")) {
            return Math.max(x, y);
        } else if (op.equals("min")) {
            return Math.min(x, y);
        } else if (op.equals("mod")) {
            return Math.sqrt(x * x + y * y + z * z);
        } else if (op.equals("pin")) {
            return y < x ? x : (y > z ? z : y);
        } else if (op.equals("sqrt")) {
            return Math.sqrt(x);
        }
        return x;
    }
}
