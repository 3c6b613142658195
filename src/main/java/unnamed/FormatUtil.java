package unnamed;

/**
 * The number-format engine under NumberFormatter: splits a format into its sections, picks the
 * section for a value, and lays numbers, dates, times and text out through a section's pattern
 * (digit placeholders 0 # ?, decimal point, thousands separator and scaling, percent, exponent,
 * fractions, literals, _ and * padding, date and time parts, elapsed times and AM/PM). It also
 * builds the patterns of the format dialog's categories, and tells the kind of an OLE file.
 * The scratch buffers are static, so calls must not overlap across threads.
 */
public class FormatUtil {
    /** The pattern of the General format. */
    public static char[] UTF16_CHARSET = "General".toCharArray();
    protected static QuadBuffer cellTable = new QuadBuffer();
    protected static StringBuffer rowTable = new StringBuffer();
    protected static StringBuffer lineStarts = new StringBuffer();
    private static final String[] COLOR_NAMES = {"BLACK", "BLUE", "CYAN", "GREEN", "MAGENTA", "RED", "WHITE", "YELLOW"};
    private static final CharCategories GENERAL = new CharCategories();
    private static final DateFields dateScratch = new DateFields();

    /**
     * Splits a format into up to four sections in q. Brackets give the colour, the condition and
     * the locale; quoted text and escaped characters never split a section.
     */
    public static void parseFormat(char[] format, QuadBuffer q) {
        q.reset();
        if (format == null || format.length == 0) {
            q.count = 1;
            return;
        }
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i <= format.length && q.count < 4; i++) {
            char c = i < format.length ? format[i] : ';';
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '\\' || c == '_' || c == '*') {
                i++;
            } else if (c == ';') {
                parseSection(format, start, i, q.slots[q.count++]);
                start = i + 1;
            }
        }
        // Sections without a condition of their own follow Excel's order: positive, negative,
        // zero. A second section with the first one's condition left open covers what remains.
        if (q.count >= 2 && q.slots[0].conditionOp == 0 && q.slots[1].conditionOp == 0) {
            q.slots[0].conditionOp = q.count == 2 ? 4 : 5;
            q.slots[1].conditionOp = 1;
        }
    }

    protected static void loadFormatInto(char[] format, QuadBuffer q) {
        parseFormat(format, q);
    }

    /** The format as it is to be parsed: an empty or missing format is General. */
    protected static char[] parseFormatString(char[] format) {
        return format == null || format.length == 0 ? UTF16_CHARSET : format;
    }

    private static void parseSection(char[] f, int start, int end, CharCategories s) {
        s.reset();
        s.isGeneral = false;
        StringBuffer text = new StringBuffer();
        boolean quoted = false;
        boolean inFraction = false;
        boolean afterPoint = false;
        boolean dateOrTime = false;
        for (int i = start; i < end; i++) {
            char c = f[i];
            if (quoted) {
                text.append(c);
                quoted = c != '"';
                continue;
            }
            if (c == '[') {
                int close = indexOf(f, ']', i + 1, end);
                if (close < 0) {
                    break;
                }
                String inner = new String(f, i + 1, close - i - 1);
                String upper = inner.toUpperCase();
                if (upper.length() > 0 && (upper.charAt(0) == 'H' || upper.charAt(0) == 'M' || upper.charAt(0) == 'S')
                        && upper.replace(upper.charAt(0), ' ').trim().length() == 0) {
                    // Elapsed hours, minutes or seconds stay in the pattern.
                    text.append('[').append(inner).append(']');
                    s.hasFracPart = s.isElapsed = true;
                    dateOrTime = true;
                } else if (upper.startsWith("$")) {
                    readLocale(inner, s, text);
                } else if (upper.length() > 0 && "<>=".indexOf(upper.charAt(0)) >= 0) {
                    readCondition(upper, s);
                } else if (upper.startsWith("COLOR")) {
                    try {
                        s.conditionIndex = Integer.parseInt(upper.substring(5).trim());
                    } catch (NumberFormatException e) {
                        s.conditionIndex = Integer.MIN_VALUE;
                    }
                } else {
                    for (int n = 0; n < COLOR_NAMES.length; n++) {
                        if (COLOR_NAMES[n].equals(upper)) {
                            s.conditionIndex = -(n + 1);
                        }
                    }
                }
                i = close;
                continue;
            }
            switch (c) {
                case '"':
                    quoted = true;
                    text.append(c);
                    break;
                case '\\':
                case '_':
                case '*':
                    text.append(c);
                    if (i + 1 < end) {
                        text.append(f[++i]);
                    }
                    break;
                case '@':
                    s.isText = true;
                    text.append(c);
                    break;
                case '%':
                    s.currencyCode++;
                    text.append(c);
                    break;
                case '.':
                    afterPoint = !dateOrTime;
                    text.append(c);
                    break;
                case ',':
                    s.mergedFlag |= !dateOrTime;
                    text.append(c);
                    break;
                case '/':
                    inFraction |= !dateOrTime && text.length() > 0;
                    text.append(c);
                    break;
                case '0':
                case '#':
                case '?':
                    if (afterPoint && !inFraction) {
                        s.decimals++;
                    }
                    text.append(c);
                    break;
                case 'E':
                case 'e':
                    if (i + 1 < end && (f[i + 1] == '+' || f[i + 1] == '-')) {
                        s.isDayOfWeek = true;
                        afterPoint = false;
                    } else {
                        s.hasIntPart = s.isScientific = dateOrTime = true;
                    }
                    text.append(c);
                    break;
                case 'y': case 'Y': case 'd': case 'D':
                    s.hasIntPart = s.isScientific = dateOrTime = true;
                    text.append(c);
                    break;
                case 'm': case 'M':
                    dateOrTime = true;
                    text.append(c);
                    break;
                case 'h': case 'H': case 's': case 'S':
                    s.hasFracPart = s.isElapsed = dateOrTime = true;
                    text.append(c);
                    break;
                case 'G': case 'g':
                    if (matchRange(f, i, Math.min(7, end - i), UTF16_CHARSET)) {
                        s.isGeneral = true;
                        text.append(UTF16_CHARSET);
                        i += 6;
                    } else {
                        text.append(c);
                    }
                    break;
                default:
                    text.append(c);
                    break;
            }
        }
        // A lone m belongs to the date unless the section also has hours or seconds.
        if (dateOrTime && !s.hasIntPart && !s.hasFracPart) {
            s.hasIntPart = s.isScientific = true;
        }
        s.isMonthName = inFraction;
        s.pattern = text.toString().toCharArray();
        s.isGeneral = s.isGeneral || text.length() == 0;
        s.isFormatted = s.isGeneral;
        s.isNumeric = !s.isText || s.isGeneral || s.hasIntPart || s.hasFracPart || countPlaceholders(s.pattern) > 0;
        s.formatCode = s.flags;
    }

    private static void readLocale(String inner, CharCategories s, StringBuffer text) {
        int dash = inner.indexOf('-');
        String symbol = dash < 0 ? inner.substring(1) : inner.substring(1, dash);
        if (symbol.length() > 0) {
            text.append('"').append(symbol).append('"');
            s.isFraction = true;
        }
        if (dash >= 0) {
            try {
                int code = (int) Long.parseLong(inner.substring(dash + 1).trim(), 16);
                s.builtinId = code & 0xFFFF;
                s.flags = 0x800000 | (CalendarUtil.calendarTypeOf(code) << 16);
            } catch (NumberFormatException e) {
                s.builtinId = 0;
            }
        }
    }

    private static void readCondition(String c, CharCategories s) {
        int len = c.startsWith("<=") || c.startsWith(">=") || c.startsWith("<>") ? 2 : 1;
        String op = c.substring(0, len);
        s.conditionOp = op.equals("<") ? 1 : op.equals("<=") ? 2 : op.equals("=") ? 3 : op.equals(">=") ? 4 : op.equals(">") ? 5 : 6;
        try {
            s.conditionValue = Double.parseDouble(c.substring(len).trim());
        } catch (NumberFormatException e) {
            s.conditionOp = 0;
        }
    }

    private static int indexOf(char[] f, char c, int from, int end) {
        for (int i = from; i < end; i++) {
            if (f[i] == c) {
                return i;
            }
        }
        return -1;
    }

    private static boolean conditionHolds(CharCategories s, double v) {
        switch (s.conditionOp) {
            case 1: return v < s.conditionValue;
            case 2: return v <= s.conditionValue;
            case 3: return v == s.conditionValue;
            case 4: return v >= s.conditionValue;
            case 5: return v > s.conditionValue;
            case 6: return v != s.conditionValue;
            default: return true;
        }
    }

    /** The section that shows text: the fourth, a first section with @, or General. */
    protected static CharCategories plainStyle(QuadBuffer q) {
        if (q.count >= 4) {
            return q.slots[3];
        }
        for (int i = 0; i < q.count; i++) {
            if (q.slots[i].isText) {
                return q.slots[i];
            }
        }
        return q.slots[0].isGeneral ? q.slots[0] : GENERAL;
    }

    /** The first number section whose condition the value meets, or null when none does. */
    protected static CharCategories numericStyle(QuadBuffer q, double v) {
        int sections = Math.min(q.count, 3);
        for (int i = 0; i < sections; i++) {
            CharCategories s = q.slots[i];
            if (s.isText && !s.isNumeric) {
                continue;
            }
            if (conditionHolds(s, v)) {
                return s;
            }
        }
        return null;
    }

    protected static boolean matchRange(char[] text, int start, int len, char[] word) {
        if (len != word.length || start + len > text.length) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (Character.toLowerCase(text[start + i]) != Character.toLowerCase(word[i])) {
                return false;
            }
        }
        return true;
    }

    /** Lays the value out through the section into out, which is emptied first. */
    protected static void formatWithStyle(double v, CharCategories style, boolean forSharing, StringBuffer out) {
        out.setLength(0);
        if (style == null || style.isGeneral && !style.hasIntPart && !style.hasFracPart) {
            layOutGeneral(v, style, out);
        } else if (style.hasIntPart || style.hasFracPart) {
            layOutDate(v, style, out);
        } else {
            layOutNumber(v, style, out);
        }
    }

    /** Appends the laid-out text; with a sink and a width, text that does not fit is cut. */
    protected static void appendFormatted(StringBuffer text, StringBuffer out, int width, RenderSink target) {
        if (target != null && width > 0) {
            int end = text.length();
            while (end > 0 && target.appendSubstring(text.toString(), 0, end) > width) {
                end--;
            }
            out.append(text.toString().substring(0, end));
        } else {
            out.append(text.toString());
        }
    }

    protected static void formatNumberWithStyle(double v, CharCategories style, StringBuffer out, EditState editState,
            boolean forSharing, int targetWidth, RenderSink target) {
        formatWithStyle(v, style, forSharing, lineStarts);
        if (editState != null) {
            int fill = lineStarts.toString().indexOf('\u0000');
            if (fill >= 0) {
                editState.anchor = fill;
                editState.keyChar = lineStarts.charAt(fill + 1);
                lineStarts.delete(fill, fill + 2);
            }
        } else {
            dropFill(lineStarts);
        }
        if (target != null && targetWidth > 0 && target.appendString(lineStarts.toString()) > targetWidth) {
            if (style == null || style.isGeneral && !style.hasIntPart && !style.hasFracPart) {
                // General numbers give up digits before they give up the cell.
                for (int digits = 10; digits > 0 && target.appendString(lineStarts.toString()) > targetWidth; digits--) {
                    lineStarts.setLength(0);
                    generalDigits(v, digits, lineStarts);
                }
            }
            if (target.appendString(lineStarts.toString()) > targetWidth && editState != null) {
                editState.selected = false;
            }
        }
        out.append(lineStarts.toString());
    }

    protected static void formatStringWithStyle(StringBuffer text, CharCategories style, StringBuffer out, EditState editState) {
        char[] p = style.pattern;
        for (int i = 0; i < p.length; i++) {
            char c = p[i];
            if (c == '@') {
                out.append(text.toString());
            } else if (c == '"') {
                int close = indexOf(p, '"', i + 1, p.length);
                close = close < 0 ? p.length : close;
                out.append(p, i + 1, close - i - 1);
                i = close;
            } else if (c == '\\' && i + 1 < p.length) {
                out.append(p[++i]);
            } else if (c == '_' && i + 1 < p.length) {
                out.append(' ');
                i++;
            } else if (c == '*' && i + 1 < p.length) {
                if (editState != null) {
                    editState.anchor = out.length();
                    editState.keyChar = p[i + 1];
                }
                i++;
            } else if (!style.isGeneral) {
                out.append(c);
            }
        }
        if (style.isGeneral && !style.isText) {
            out.append(text.toString());
        }
    }

    private static void dropFill(StringBuffer sb) {
        int fill = sb.toString().indexOf('\u0000');
        if (fill >= 0) {
            sb.delete(fill, fill + 2);
        }
    }

    // ── General ─────────────────────────────────────────────────────────────

    private static void layOutGeneral(double v, CharCategories style, StringBuffer out) {
        char[] p = style == null ? null : style.pattern;
        if (p == null || p.length <= UTF16_CHARSET.length) {
            generalDigits(v, 10, out);
            return;
        }
        boolean minus = style.conditionOp == 0 || style.conditionOp == 4 || style.conditionOp == 5 && style.conditionValue < 0
                || style.conditionOp == 6 || style.conditionOp == 3;
        boolean quoted = false;
        for (int i = 0; i < p.length; i++) {
            char c = p[i];
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                } else {
                    out.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if ((c == '\\' || c == '_' || c == '*') && i + 1 < p.length) {
                i++;
                if (c == '\\') {
                    out.append(p[i]);
                } else if (c == '_') {
                    out.append(' ');
                } else {
                    out.append('\u0000').append(p[i]);
                }
            } else if (matchRange(p, i, Math.min(UTF16_CHARSET.length, p.length - i), UTF16_CHARSET)) {
                generalDigits(minus ? v : Math.abs(v), 10, out);
                i += UTF16_CHARSET.length - 1;
            } else {
                out.append(c);
            }
        }
    }

    /** Up to eleven significant characters, switching to an exponent for very large or small values. */
    private static void generalDigits(double v, int digits, StringBuffer out) {
        if (v == 0) {
            out.append('0');
            return;
        }
        double a = Math.abs(v);
        if (a >= 1e11 || a < 1e-9) {
            java.math.BigDecimal b = new java.math.BigDecimal(a).round(new java.math.MathContext(Math.max(1, digits - 4)));
            int exp = b.precision() - b.scale() - 1;
            java.math.BigDecimal mant = b.movePointLeft(exp).stripTrailingZeros();
            if (v < 0) {
                out.append('-');
            }
            out.append(decimalText(mant));
            out.append(exp < 0 ? "E-" : "E+");
            int e = Math.abs(exp);
            if (e < 10) {
                out.append('0');
            }
            out.append(e);
            return;
        }
        java.math.BigDecimal b = new java.math.BigDecimal(a);
        int intDigits = b.precision() - b.scale();
        int scale = Math.max(0, digits - Math.max(intDigits, 1));
        b = b.setScale(scale, java.math.BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        if (b.signum() == 0) {
            out.append('0');
            return;
        }
        if (v < 0) {
            out.append('-');
        }
        out.append(decimalText(b));
    }

    private static String decimalText(java.math.BigDecimal b) {
        return b.toPlainString().replace('.', decimalChar());
    }

    private static char decimalChar() {
        return BuiltinFormatTable.decimalSeparator == 0 ? '.' : BuiltinFormatTable.decimalSeparator;
    }

    private static char groupChar() {
        return BuiltinFormatTable.groupSeparator;
    }

    // ── Numbers ─────────────────────────────────────────────────────────────

    private static int countPlaceholders(char[] p) {
        int n = 0;
        boolean quoted = false;
        for (int i = 0; i < p.length; i++) {
            char c = p[i];
            if (quoted) {
                quoted = c != '"';
            } else if (c == '"') {
                quoted = true;
            } else if (c == '\\' || c == '_' || c == '*') {
                i++;
            } else if (c == '0' || c == '#' || c == '?') {
                n++;
            }
        }
        return n;
    }

    private static void layOutNumber(double v, CharCategories s, StringBuffer out) {
        char[] p = s.pattern;
        // The first section of several shows no sign of its own: a negative value there is the
        // one case where a section lacking a condition still gets a minus.
        boolean minus = v < 0 && (s.conditionOp == 0 || s.conditionOp == 4 || s.conditionOp == 5 && s.conditionValue < 0
                || s.conditionOp == 6 || s.conditionOp == 3);
        double a = Math.abs(v);
        for (int i = 0; i < s.currencyCode; i++) {
            a *= 100;
        }
        // Find the placeholder runs: integer part, fraction part, exponent, and the commas that
        // scale by a thousand when they follow the last integer placeholder.
        int intCount = 0, fracCount = 0, expCount = 0, numCount = 0, denCount = 0;
        int denominator = 0;
        boolean point = false, exp = false, slash = false, grouping = false;
        int lastIntPos = -1;
        boolean quoted = false;
        int numeratorStart = -1;
        for (int i = 0; i < p.length; i++) {
            char c = p[i];
            if (quoted) {
                quoted = c != '"';
                continue;
            }
            if (c == '"') {
                quoted = true;
            } else if (c == '\\' || c == '_' || c == '*') {
                i++;
            } else if (c == '0' || c == '#' || c == '?') {
                if (exp) {
                    expCount++;
                } else if (slash) {
                    denCount++;
                } else if (point) {
                    fracCount++;
                } else {
                    intCount++;
                    lastIntPos = i;
                }
            } else if (c >= '1' && c <= '9' && slash) {
                int j = i;
                while (j < p.length && Character.isDigit(p[j])) {
                    j++;
                }
                denominator = Integer.parseInt(new String(p, i, j - i));
                i = j - 1;
            } else if (c == '.' && !slash && !exp) {
                point = true;
            } else if (c == ',' && !point && !slash && !exp) {
                if (i + 1 < p.length && (p[i + 1] == '0' || p[i + 1] == '#' || p[i + 1] == '?')) {
                    grouping = true;
                } else {
                    a /= 1000;
                }
            } else if ((c == 'E' || c == 'e') && i + 1 < p.length && (p[i + 1] == '+' || p[i + 1] == '-')) {
                exp = true;
                i++;
            } else if (c == '/' && s.isMonthName) {
                slash = true;
            }
        }
        if (slash) {
            // The placeholders before the slash split into a whole part and the numerator: the
            // last run of them is the numerator.
            numCount = trailingRun(p, lastIntPos);
            intCount -= numCount;
        }
        String intDigits;
        String fracDigits = "";
        String expDigits = "";
        String numDigits = "";
        String denDigits = "";
        boolean expNegative = false;
        if (exp) {
            int e = 0;
            if (a != 0) {
                e = (int) Math.floor(Math.log10(a));
                int step = Math.max(1, intCount > 0 && p[0] == '#' ? intCount : 1);
                int lead = Math.max(1, intCount);
                e = step > 1 ? (int) Math.floor((double) e / step) * step : e - (lead - 1);
            }
            double m = a / Math.pow(10, e);
            java.math.BigDecimal mb = new java.math.BigDecimal(m).setScale(fracCount, java.math.BigDecimal.ROUND_HALF_UP);
            if (mb.compareTo(java.math.BigDecimal.TEN.pow(Math.max(1, intCount))) >= 0 && a != 0) {
                e += 1;
                mb = new java.math.BigDecimal(a / Math.pow(10, e)).setScale(fracCount, java.math.BigDecimal.ROUND_HALF_UP);
            }
            String t = mb.toPlainString();
            int dot = t.indexOf('.');
            intDigits = dot < 0 ? t : t.substring(0, dot);
            fracDigits = dot < 0 ? "" : t.substring(dot + 1);
            expNegative = e < 0;
            expDigits = Integer.toString(Math.abs(e));
        } else if (slash) {
            double whole = intCount > 0 ? Math.floor(a) : 0;
            double frac = a - whole;
            int[] nd = denominator > 0 ? new int[] {(int) Math.round(frac * denominator), denominator} : bestFraction(frac, denCount);
            if (nd[0] == nd[1] && nd[1] != 0 && intCount > 0) {
                whole += 1;
                nd[0] = 0;
            }
            intDigits = whole == 0 && intCount > 0 && nd[0] != 0 ? "" : Long.toString((long) whole);
            numDigits = Integer.toString(nd[0]);
            denDigits = Integer.toString(nd[1]);
            if (nd[0] == 0 && intCount > 0) {
                numDigits = "";
                denDigits = "";
            }
        } else {
            java.math.BigDecimal b = new java.math.BigDecimal(a).setScale(fracCount, java.math.BigDecimal.ROUND_HALF_UP);
            String t = b.toPlainString();
            int dot = t.indexOf('.');
            intDigits = dot < 0 ? t : t.substring(0, dot);
            fracDigits = dot < 0 ? "" : t.substring(dot + 1);
            if (b.signum() == 0) {
                minus = false;
            }
        }
        if (intDigits.equals("0")) {
            intDigits = "";
        }
        if (minus) {
            out.append('-');
        }
        emitNumber(p, s, out, intDigits, intCount, grouping, fracDigits, expDigits, expNegative, expCount,
                numDigits, numCount, denDigits, denCount);
    }

    /** The number of placeholders in the run that ends at end. */
    private static int trailingRun(char[] p, int end) {
        int n = 0;
        for (int i = end; i >= 0 && (p[i] == '0' || p[i] == '#' || p[i] == '?'); i--) {
            n++;
        }
        return n;
    }

    private static int[] bestFraction(double frac, int digits) {
        int maxDen = 1;
        for (int i = 0; i < Math.max(1, digits); i++) {
            maxDen *= 10;
        }
        maxDen -= 1;
        int bestN = 0, bestD = 1;
        double bestErr = frac;
        for (int d = 1; d <= maxDen; d++) {
            int n = (int) Math.round(frac * d);
            double err = Math.abs(frac - (double) n / d);
            if (err < bestErr - 1e-12) {
                bestErr = err;
                bestN = n;
                bestD = d;
                if (err == 0) {
                    break;
                }
            }
        }
        return new int[] {bestN, bestD};
    }

    private static void emitNumber(char[] p, CharCategories s, StringBuffer out, String intDigits, int intCount,
            boolean grouping, String fracDigits, String expDigits, boolean expNegative, int expCount,
            String numDigits, int numCount, String denDigits, int denCount) {
        int intSeen = 0, fracSeen = 0, expSeen = 0, numSeen = 0, denSeen = 0;
        int part = 0; // 0 integer, 1 fraction, 2 exponent, 3 numerator, 4 denominator
        boolean quoted = false;
        int wholeCount = intCount;
        for (int i = 0; i < p.length; i++) {
            char c = p[i];
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                } else {
                    out.append(c);
                }
                continue;
            }
            switch (c) {
                case '"':
                    quoted = true;
                    break;
                case '\\':
                    if (i + 1 < p.length) {
                        out.append(p[++i]);
                    }
                    break;
                case '_':
                    if (i + 1 < p.length) {
                        i++;
                        out.append(' ');
                    }
                    break;
                case '*':
                    if (i + 1 < p.length) {
                        out.append('\u0000').append(p[++i]);
                    }
                    break;
                case '0':
                case '#':
                case '?':
                    if (part == 0 && intSeen == wholeCount && numCount > 0) {
                        part = 3;
                    }
                    if (part == 0) {
                        int pos = wholeCount - intSeen;
                        if (intSeen == 0 && intDigits.length() > pos) {
                            // Digits beyond the placeholders all go to the first one.
                            for (int k = 0; k < intDigits.length() - pos; k++) {
                                out.append(intDigits.charAt(k));
                                groupMark(out, grouping, intDigits.length() - k - 1);
                            }
                        }
                        int idx = intDigits.length() - pos;
                        if (idx >= 0 && idx < intDigits.length()) {
                            out.append(intDigits.charAt(idx));
                            groupMark(out, grouping, pos - 1);
                        } else if (c == '0') {
                            out.append('0');
                            groupMark(out, grouping, pos - 1);
                        } else if (c == '?') {
                            out.append(' ');
                        }
                        intSeen++;
                    } else if (part == 1) {
                        if (fracSeen < fracDigits.length() && !(c == '#' && allZero(fracDigits, fracSeen, p, i))) {
                            out.append(fracDigits.charAt(fracSeen));
                        } else if (c == '?') {
                            out.append(' ');
                        }
                        fracSeen++;
                    } else if (part == 2) {
                        int pos = expCount - expSeen;
                        int idx = expDigits.length() - pos;
                        if (expSeen == 0 && expDigits.length() > pos) {
                            out.append(expDigits, 0, expDigits.length() - pos);
                        }
                        if (idx >= 0) {
                            out.append(expDigits.charAt(idx));
                        } else if (c == '0') {
                            out.append('0');
                        }
                        expSeen++;
                    } else if (part == 3) {
                        int pos = numCount - numSeen;
                        int idx = numDigits.length() - pos;
                        if (numSeen == 0 && numDigits.length() > pos) {
                            out.append(numDigits, 0, numDigits.length() - pos);
                        }
                        out.append(idx >= 0 ? numDigits.charAt(idx) : (c == '0' && numDigits.length() > 0 ? '0' : ' '));
                        numSeen++;
                    } else {
                        if (denSeen < denDigits.length()) {
                            out.append(denDigits.charAt(denSeen));
                        } else if (c != '#') {
                            out.append(' ');
                        }
                        denSeen++;
                        if (denSeen == denCount && denDigits.length() > denCount) {
                            out.append(denDigits, denCount, denDigits.length());
                        }
                    }
                    break;
                case '.':
                    if (part == 0 || part == 3) {
                        out.append(decimalChar());
                        part = 1;
                    } else {
                        out.append(c);
                    }
                    break;
                case ',':
                    break;
                case 'E':
                case 'e':
                    if (i + 1 < p.length && (p[i + 1] == '+' || p[i + 1] == '-')) {
                        out.append(c);
                        char sign = p[++i];
                        if (expNegative) {
                            out.append('-');
                        } else if (sign == '+') {
                            out.append('+');
                        }
                        part = 2;
                    } else {
                        out.append(c);
                    }
                    break;
                case '/':
                    if (part == 3 || s.isMonthName && part == 0) {
                        out.append(numDigits.length() == 0 && denDigits.length() == 0 ? ' ' : '/');
                        part = 4;
                        if (denDigits.length() > 0 && denCount == 0) {
                            out.append(denDigits);
                            while (i + 1 < p.length && Character.isDigit(p[i + 1])) {
                                i++;
                            }
                        }
                    } else {
                        out.append(c);
                    }
                    break;
                default:
                    if (part == 0 && intSeen == wholeCount && numCount > 0 && c == ' ') {
                        out.append(numDigits.length() > 0 && intDigits.length() > 0 ? ' ' : intDigits.length() > 0 ? ' ' : ' ');
                        part = 3;
                    } else {
                        out.append(c);
                    }
                    break;
            }
        }
    }

    private static boolean allZero(String digits, int from, char[] p, int at) {
        for (int k = from; k < digits.length(); k++) {
            if (digits.charAt(k) != '0') {
                return false;
            }
        }
        return true;
    }

    /** Writes the group separator when remaining integer digits follow and a group ends here. */
    private static void groupMark(StringBuffer out, boolean grouping, int remaining) {
        if (!grouping || remaining <= 0) {
            return;
        }
        // The Hindi locale groups the last three digits, then every two (lakhs and crores).
        boolean ends = LocaleFormatTables.flagChar == 'L' ? remaining == 3 || remaining > 3 && (remaining - 3) % 2 == 0
                : remaining % 3 == 0;
        if (ends) {
            out.append(groupChar());
        }
    }

    // ── Dates and times ─────────────────────────────────────────────────────

    private static void layOutDate(double v, CharCategories s, StringBuffer out) {
        char[] p = s.pattern;
        boolean ampm = hasAmPm(p);
        int decimals = fractionSecondDigits(p);
        double serial = v;
        double secondsTotal = Math.round(serial * 86400.0 * Math.pow(10, decimals)) / Math.pow(10, decimals);
        long wholeSeconds = (long) Math.floor(secondsTotal + 1e-9);
        double fracSecond = secondsTotal - wholeSeconds;
        long day = Math.floorDiv(wholeSeconds, 86400);
        int secOfDay = (int) (wholeSeconds - day * 86400);
        DateFields d = dateScratch;
        DateConverter.addUnits(d, (int) day, false, CharCategories.categoryOf(s.flags) == 6);
        d.hour = secOfDay / 3600;
        d.minute = secOfDay / 60 % 60;
        d.second = secOfDay % 60;
        int lcid = s.builtinId != 0 ? s.builtinId : BuiltinFormatTable.getUserLocaleId();
        boolean quoted = false;
        boolean lastWasHour = false;
        for (int i = 0; i < p.length; i++) {
            char c = p[i];
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                } else {
                    out.append(c);
                }
                continue;
            }
            char lc = Character.toLowerCase(c);
            int run = 1;
            while (i + run < p.length && Character.toLowerCase(p[i + run]) == lc && "ymdhs".indexOf(lc) >= 0) {
                run++;
            }
            switch (lc) {
                case '"':
                    quoted = true;
                    break;
                case '\\':
                    if (i + 1 < p.length) {
                        out.append(p[++i]);
                    }
                    break;
                case '_':
                    if (i + 1 < p.length) {
                        i++;
                        out.append(' ');
                    }
                    break;
                case '*':
                    if (i + 1 < p.length) {
                        out.append('\u0000').append(p[++i]);
                    }
                    break;
                case '[': {
                    int close = indexOf(p, ']', i + 1, p.length);
                    char unit = Character.toLowerCase(p[i + 1]);
                    int width = close - i - 1;
                    long value = unit == 'h' ? (long) Math.floor(wholeSeconds / 3600.0)
                            : unit == 'm' ? (long) Math.floor(wholeSeconds / 60.0) : wholeSeconds;
                    pad(out, value, width);
                    lastWasHour = unit == 'h';
                    i = close;
                    break;
                }
                case 'y':
                    int year = d.year + 1900;
                    pad(out, run <= 2 ? year % 100 : year, run <= 2 ? 2 : 4);
                    i += run - 1;
                    break;
                case 'd':
                    if (run == 1) {
                        out.append(d.day);
                    } else if (run == 2) {
                        pad(out, d.day, 2);
                    } else {
                        String name = BuiltinFormatTable.getEntryName(s.flags, lcid, d.weekday);
                        out.append(run == 3 && name != null && name.length() > 3 ? name.substring(0, 3) : name);
                    }
                    i += run - 1;
                    break;
                case 'm':
                    if (run <= 2 && (lastWasHour || followsSeconds(p, i + run))) {
                        pad(out, d.minute, run);
                    } else if (run == 1) {
                        out.append(d.month + 1);
                    } else if (run == 2) {
                        pad(out, d.month + 1, 2);
                    } else if (run == 3) {
                        out.append(BuiltinFormatTable.getShortName(s.flags, lcid, d.month));
                    } else if (run == 5) {
                        String name = BuiltinFormatTable.getFullName(s.flags, lcid, d.month);
                        out.append(name.length() > 0 ? name.substring(0, 1) : name);
                    } else {
                        out.append(BuiltinFormatTable.getFullName(s.flags, lcid, d.month));
                    }
                    lastWasHour = false;
                    i += run - 1;
                    break;
                case 'h':
                    int h = d.hour;
                    if (ampm) {
                        h = h % 12 == 0 ? 12 : h % 12;
                    }
                    pad(out, h, run > 1 ? 2 : 1);
                    lastWasHour = true;
                    i += run - 1;
                    break;
                case 's':
                    pad(out, d.second, run > 1 ? 2 : 1);
                    if (decimals > 0 && i + run < p.length && p[i + run] == '.') {
                        out.append(decimalChar());
                        String f = new java.math.BigDecimal(fracSecond).setScale(decimals, java.math.BigDecimal.ROUND_HALF_UP).toPlainString();
                        int dot = f.indexOf('.');
                        out.append(dot < 0 ? "" : f.substring(dot + 1));
                        i += 1 + decimals;
                    }
                    lastWasHour = false;
                    i += run - 1;
                    break;
                case 'a':
                    if (matchWord(p, i, "AM/PM")) {
                        out.append(BuiltinFormatTable.getFormatName(lcid, d.hour < 12 ? 0 : 1));
                        i += 4;
                    } else if (matchWord(p, i, "A/P")) {
                        String t = BuiltinFormatTable.getFormatName(lcid, d.hour < 12 ? 2 : 3);
                        out.append(c == 'a' ? t.toLowerCase() : t);
                        i += 2;
                    } else {
                        out.append(c);
                    }
                    break;
                case 'g':
                case 'e':
                    out.append(d.year + 1900);
                    i += run - 1;
                    break;
                default:
                    out.append(c);
                    break;
            }
        }
    }

    private static boolean hasAmPm(char[] p) {
        for (int i = 0; i < p.length; i++) {
            if (matchWord(p, i, "AM/PM") || matchWord(p, i, "A/P")) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchWord(char[] p, int at, String word) {
        return at + word.length() <= p.length && new String(p, at, word.length()).equalsIgnoreCase(word);
    }

    private static boolean followsSeconds(char[] p, int from) {
        for (int i = from; i < p.length; i++) {
            char c = Character.toLowerCase(p[i]);
            if (c == 's') {
                return true;
            }
            if (c == 'd' || c == 'y' || c == 'h' || c == 'm') {
                return false;
            }
        }
        return false;
    }

    private static int fractionSecondDigits(char[] p) {
        for (int i = 0; i + 1 < p.length; i++) {
            if ((p[i] == 's' || p[i] == 'S') && p[i + 1] == '.') {
                int n = 0;
                while (i + 2 + n < p.length && p[i + 2 + n] == '0') {
                    n++;
                }
                return n;
            }
        }
        return 0;
    }

    private static void pad(StringBuffer out, long value, int width) {
        String t = Long.toString(value);
        for (int i = t.length(); i < width; i++) {
            out.append('0');
        }
        out.append(t);
    }

    // ── Patterns of the dialog's categories ─────────────────────────────────

    /** Appends "#,##0" or "0", then the point and decimals zeros. */
    public static void appendDigits(StringBuffer sb, int decimals, boolean grouping) {
        sb.append(grouping ? "#,##0" : "0");
        if (decimals > 0) {
            sb.append('.');
            for (int i = 0; i < decimals; i++) {
                sb.append('0');
            }
        }
    }

    private static String currencyText(int index) {
        String symbol = BuiltinFormatTable.getIndexLabel(index);
        return symbol == null || symbol.length() == 0 ? "" : "\"" + symbol + "\"";
    }

    /**
     * A currency pattern with the locale's symbol: decimals places, negStyle 0 minus, 1 red,
     * 2 parentheses, 3 red parentheses.
     */
    public static char[] formatFraction(int decimals, int negStyle, int currency) {
        String sym = currencyText(currency);
        boolean after = (BuiltinFormatTable.categoryTable[currency] & 4) != 0;
        StringBuffer n = new StringBuffer();
        appendDigits(n, decimals, true);
        String pos = after ? n + sym : sym + n;
        StringBuffer sb = new StringBuffer(pos);
        if (negStyle >= 2) {
            sb.insert(0, "").append("_)");
        }
        if (negStyle > 0) {
            sb.append(';');
            if (negStyle == 1 || negStyle == 3) {
                sb.append("[Red]");
            }
            sb.append(negStyle >= 2 ? "\\(" + pos + "\\)" : "\\-" + pos);
        }
        return sb.toString().toCharArray();
    }

    /** An accounting pattern: the symbol aligned left, zero as a dash. */
    public static char[] formatSimpleFraction(int decimals, int currency) {
        String sym = currency < 0 ? "" : currencyText(currency);
        StringBuffer n = new StringBuffer();
        appendDigits(n, decimals, true);
        StringBuffer zero = new StringBuffer("\"-\"");
        for (int i = 0; i < decimals; i++) {
            zero.append('?');
        }
        return ("_(" + sym + "* " + n + "_);_(" + sym + "* \\(" + n + "\\);_(" + sym + "* " + zero + "_);_(@_)").toCharArray();
    }

    /** A percentage pattern with the given decimals. */
    public static char[] currencySymbol(int decimals) {
        StringBuffer sb = new StringBuffer();
        appendDigits(sb, decimals, false);
        return sb.append('%').toString().toCharArray();
    }

    /** A fraction pattern: kinds 0 to 2 allow one to three denominator digits, 3 to 8 fix it at 2, 4, 8, 16, 10 or 100. */
    public static char[] monthName(int kind) {
        String[] patterns = {"# ?/?", "# ??/??", "# ???/???", "# ?/2", "# ?/4", "# ?/8", "# ??/16", "# ?/10", "# ??/100"};
        return patterns[Math.max(0, Math.min(kind, patterns.length - 1))].toCharArray();
    }

    /** A scientific pattern with the given decimals. */
    public static char[] dayOfWeekName(int decimals) {
        StringBuffer sb = new StringBuffer();
        appendDigits(sb, decimals, false);
        return sb.append("E+00").toString().toCharArray();
    }

    /**
     * The builtin currency patterns 5 to 8 and 37 to 40: decimals, negStyle 2 parentheses or 3
     * red parentheses, and with the currency symbol when currency is 1.
     */
    public static char[] buildFormat(int decimals, int negStyle, int currency) {
        if (currency != 0) {
            return formatFraction(decimals, negStyle, BuiltinFormatTable.currentIndex);
        }
        StringBuffer n = new StringBuffer();
        appendDigits(n, decimals, true);
        StringBuffer sb = new StringBuffer(n).append("_);");
        if (negStyle == 3) {
            sb.append("[Red]");
        }
        return sb.append("\\(").append(n).append("\\)").toString().toCharArray();
    }

    /** The builtin accounting patterns 41 to 44, with the symbol when currency is 1. */
    public static char[] buildFormatVariant(int decimals, int currency) {
        return formatSimpleFraction(decimals, currency != 0 ? BuiltinFormatTable.currentIndex : -1);
    }

    public static char[] buildChars(int decimals, int negStyle, int currency) {
        return buildFormat(decimals, negStyle, currency);
    }

    /**
     * The kind of an OLE file: 1 for an encrypted workbook in the standard or agile form (an
     * EncryptionInfo stream with an EncryptedPackage), 0 for any other.
     */
    public static int getFormatType(String path) {
        try {
            java.io.InputStream in = new java.io.FileInputStream(path);
            try {
                org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem(in);
                try {
                    return fs.getRoot().hasEntry("EncryptedPackage") ? 1 : 0;
                } finally {
                    fs.close();
                }
            } finally {
                in.close();
            }
        } catch (java.io.IOException | RuntimeException e) {
            return 0;
        }
    }
}
