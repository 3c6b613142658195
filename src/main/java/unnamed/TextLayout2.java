package unnamed;

/**
 * Lays out and draws text one line at a time. render takes the line that starts at
 * source.pageIndex in story source.flags of source.document, no wider than source.zoomLevel,
 * and reports its extent in a Bounds2 (end is where the next line starts); with a rectangle it
 * also draws the line there, with its paragraph's bullet or number, alignment and indents, and
 * each run's font, size, colour, underline and strike. Sizes and positions are in slide units
 * (576 an inch; the canvas scales them), and a run's size is held in half units.
 * <p>
 * Paragraph formats are RenderState2 values (alignment in bits 0-2 of y, bullet 0x10000, bullet
 * font 0x20000, bullet size 0x40000, bullet colour 0x80000, numbering 0x100000; the left margin
 * in startY, the first line indent in endX, space before and after in endY and mode, line
 * spacing in zoom, the bullet character in height), run formats TextStyleState values (attribute
 * bits in fontSize: bold 1, italic 2, strike 4 and 8, superscript 0x400, subscript 0x800; the
 * colour in fontColor, the size in indent, the face in wrap, the underline kind in alignment).
 */
public class TextLayout2 {
    protected Painter graphics;
    protected SessionState2 source;
    protected RenderState2 paraStyle = new RenderState2();
    protected IndexedState runRange = new IndexedState();
    protected Interval styleRange = new Interval();
    protected HalfSizeMetrics scratchRun = new HalfSizeMetrics();
    protected HalfSizeMetrics markerStyle = new HalfSizeMetrics();
    protected NamedRange2 faceInfo = new NamedRange2();
    protected boolean rightToLeft;
    protected int leftInset;
    protected int rightInset;
    protected int lineAscent;
    protected int lineDescent;
    protected String markerText;
    protected int markerWidth;
    /** The paragraph loaded last, to skip loading it again for its next line. */
    private int paraStart = -1;
    private int paraStory = -1;
    private EditTarget paraDocument;
    private char[] chars = new char[256];
    private int[] runEnds = new int[16];
    private int[] runWidths = new int[16];
    private HalfSizeMetrics[] runs = new HalfSizeMetrics[16];
    private int runCount;
    private Object currentFont;
    private String currentFace;
    private int currentSize = -1;
    private int currentStyle = -1;

    public TextLayout2(Painter painter) {
        this.graphics = painter;
    }

    /** Forgets the paragraph and font loaded last, as after the text or the canvas changed. */
    public void invalidate() {
        this.paraStart = -1;
        this.paraStory = -1;
        this.paraDocument = null;
        this.currentFont = null;
        this.currentFace = null;
        this.currentSize = -1;
        this.currentStyle = -1;
    }

    /** A new model to draw: what was loaded from the last one no longer holds. */
    public void setModel(EditTarget model) {
        invalidate();
    }

    public void render(SessionState2 session, Rect3 bounds, Bounds2 out) {
        this.source = session;
        EditTarget doc = session.document;
        int story = session.flags;
        int pos = session.pageIndex;
        int end = session.lastPage;
        out.start = pos;
        if (pos >= end) {
            out.end = end;
            out.height = 0;
            out.width = 0;
            return;
        }
        loadParagraph(doc, pos, story);
        int paraEnd = Math.min(this.runRange.to, end);
        if (paraEnd <= pos) {
            paraEnd = end;
        }
        boolean firstLine = pos <= this.runRange.from;
        this.rightToLeft = (this.paraStyle.y & 0x200) != 0;
        int width = session.zoomLevel;
        this.leftInset = Math.max(0, this.paraStyle.startY + (firstLine ? this.paraStyle.endX : 0));
        this.rightInset = 0;
        int textStart = this.leftInset;
        this.markerText = null;
        this.markerWidth = 0;
        if (firstLine && hasNumbering()) {
            prepareMarker(pos);
            if (this.markerText != null) {
                this.markerWidth = measureMarker();
                textStart = Math.max(this.paraStyle.startY, this.leftInset + this.markerWidth);
                if (textStart <= this.leftInset + this.markerWidth) {
                    textStart = this.leftInset + this.markerWidth;
                }
            }
        }
        int avail = Math.max(1, width - textStart - this.rightInset);

        // Takes runs until the line is full, the paragraph ends or a line break.
        int len = paraEnd - pos;
        if (this.chars.length < len) {
            this.chars = new char[len + 64];
        }
        doc.readChars(pos, len, this.chars, 0, story);
        this.runCount = 0;
        this.lineAscent = 0;
        this.lineDescent = 0;
        int used = 0;
        int lastBreak = -1;
        int widthAtBreak = 0;
        int i = 0;
        int lineEnd = len;
        boolean hardBreak = false;
        while (i < len) {
            HalfSizeMetrics run = loadRun(doc, pos + i, story);
            int runEnd = Math.min(len, this.styleRange.to - pos);
            if (runEnd <= i) {
                runEnd = len;
            }
            applyFontFor(run);
            measureLine(run);
            int runStart = i;
            boolean full = false;
            while (i < runEnd) {
                char c = this.chars[i];
                if (c == '\r' || c == '\n' || c == '\u000b' || c == '\f') {
                    lineEnd = i + 1;
                    hardBreak = true;
                    break;
                }
                int cw = this.graphics.charWidth(display(c, run));
                if (session.visible && used + cw > avail && used > 0) {
                    full = true;
                    break;
                }
                used += cw;
                if (c == ' ' || c == '\t' || c == '-') {
                    lastBreak = i + 1;
                    widthAtBreak = used;
                }
                i++;
            }
            addRun(run, pos + (hardBreak ? lineEnd - 1 : i), 0);
            if (hardBreak) {
                break;
            }
            if (full) {
                if (lastBreak > 0) {
                    lineEnd = lastBreak;
                    used = widthAtBreak;
                } else {
                    lineEnd = Math.max(i, runStart + 1);
                    if (lineEnd == runStart + 1 && i == runStart) {
                        used += this.graphics.charWidth(display(this.chars[runStart], run));
                    }
                }
                break;
            }
            lineEnd = i;
        }
        if (this.runCount == 0) {
            // An empty paragraph still takes the height of its font.
            HalfSizeMetrics run = loadRun(doc, pos, story);
            applyFontFor(run);
            measureLine(run);
        }
        if (hardBreak || i >= len) {
            lineEnd = hardBreak ? lineEnd : len;
        }
        int lineHeight = this.lineAscent + this.lineDescent;
        int spacing = this.paraStyle.zoom;
        if (spacing > 0 && spacing != 100) {
            lineHeight = lineHeight * spacing / 100;
        } else if (spacing < 0) {
            lineHeight = -spacing;
        }
        int before = firstLine ? spaceOf(this.paraStyle.endY, lineHeight) : 0;
        boolean lastLine = pos + lineEnd >= this.runRange.to;
        int after = lastLine ? spaceOf(this.paraStyle.mode, lineHeight) : 0;

        out.end = pos + lineEnd;
        out.height = before + lineHeight + after;
        out.width = textStart + used;
        if (bounds != null) {
            int x = bounds.x + textStart;
            int room = bounds.width - textStart;
            switch (this.paraStyle.y & 7) {
                case 1:
                    x += (room - used) / 2;
                    break;
                case 2:
                    x += room - used;
                    break;
                default:
                    break;
            }
            int top = bounds.y + before + (lineHeight - this.lineAscent - this.lineDescent);
            if (this.markerText != null) {
                drawMarker(bounds.x + this.leftInset, top);
            }
            drawRuns(pos, lineEnd, x, top);
        }
    }

    /** True when the paragraph has a bullet or a number. */
    protected boolean hasNumbering() {
        return (this.paraStyle.y & 0x10000) != 0 || (this.paraStyle.y & 0x100000) != 0;
    }

    /** Sets markerText and markerStyle for the paragraph holding position. */
    protected void prepareMarker(int position) {
        HalfSizeMetrics first = loadRun(this.source.document, position, this.source.flags);
        this.markerStyle.copyFrom(first);
        this.markerStyle.size = first.size;
        this.markerStyle.fontSize = first.fontSize & ~0x0f;
        this.markerStyle.fontColor = first.fontColor;
        this.markerStyle.indent = first.indent;
        this.markerStyle.wrap = first.wrap;
        if ((this.paraStyle.y & 0x80000) != 0) {
            this.markerStyle.fontColor = this.paraStyle.startX;
        }
        if ((this.paraStyle.y & 0x40000) != 0 && this.paraStyle.offsetY != 0) {
            this.markerStyle.indent = this.paraStyle.offsetY > 0
                ? first.indent * this.paraStyle.offsetY / 100 : -this.paraStyle.offsetY * 2;
        }
        if ((this.paraStyle.y & 0x20000) != 0) {
            this.markerStyle.wrap = this.paraStyle.offsetX;
        }
        if ((this.paraStyle.y & 0x100000) != 0) {
            this.markerText = this.source.document.getText(position, this.source.flags);
        } else if (this.paraStyle.height != 0) {
            this.markerText = String.valueOf((char) this.paraStyle.height);
        } else {
            this.markerText = "\u2022";
        }
        if (this.markerText != null && this.markerText.length() == 0) {
            this.markerText = null;
        }
    }

    /** The font for a run: its face, half its size (the size is held doubled) and its style. */
    protected void applyFontFor(HalfSizeMetrics style) {
        String face = null;
        EditTarget doc = this.source.document;
        if (style.wrap >= 0 && style.wrap < doc.size5()) {
            doc.setFormat(style.wrap, this.faceInfo);
            face = this.faceInfo.name;
        }
        int size = Math.max(1, style.indent / 2);
        if ((style.fontSize & 0xc00) != 0) {
            size = size * 2 / 3;
        }
        int bits = style.fontSize & 3;
        if (this.currentFont != null && size == this.currentSize && bits == this.currentStyle
                && (face == null ? this.currentFace == null : face.equals(this.currentFace))) {
            return;
        }
        Object base = this.graphics.loadImage(face, bits, size);
        this.currentFont = this.graphics.getSubImage(base, size, bits);
        this.currentFace = face;
        this.currentSize = size;
        this.currentStyle = bits;
        this.graphics.drawImage(this.currentFont);
    }

    private void loadParagraph(EditTarget doc, int pos, int story) {
        if (doc == this.paraDocument && story == this.paraStory && pos >= this.paraStart && pos < this.runRange.to) {
            return;
        }
        this.runRange.reset();
        this.paraStyle.reset();
        doc.setCellStyle(pos, this.runRange, this.paraStyle, story);
        this.paraDocument = doc;
        this.paraStory = story;
        this.paraStart = this.runRange.from;
    }

    private HalfSizeMetrics loadRun(EditTarget doc, int pos, int story) {
        this.styleRange.reset();
        this.scratchRun.reset();
        this.scratchRun.size = 0;
        doc.setBorder(pos, this.styleRange, this.scratchRun, story);
        HalfSizeMetrics copy = new HalfSizeMetrics();
        copy.copyFrom(this.scratchRun);
        copy.fillColor = this.scratchRun.fillColor;
        copy.borderWidth = this.scratchRun.borderWidth;
        copy.rowIndex = this.scratchRun.rowIndex;
        copy.size = this.scratchRun.indent;
        return copy;
    }

    private void measureLine(HalfSizeMetrics run) {
        int ascent = this.graphics.getFontAscent();
        int descent = this.graphics.getFontDescent() + this.graphics.getFontLeading();
        if ((run.fontSize & 0x400) != 0) {
            ascent += ascent / 3;
        } else if ((run.fontSize & 0x800) != 0) {
            descent += ascent / 3;
        }
        this.lineAscent = Math.max(this.lineAscent, ascent);
        this.lineDescent = Math.max(this.lineDescent, descent);
    }

    private void addRun(HalfSizeMetrics run, int end, int width) {
        if (this.runCount == this.runs.length) {
            int n = this.runCount * 2;
            HalfSizeMetrics[] r = new HalfSizeMetrics[n];
            System.arraycopy(this.runs, 0, r, 0, this.runCount);
            this.runs = r;
            int[] e = new int[n];
            System.arraycopy(this.runEnds, 0, e, 0, this.runCount);
            this.runEnds = e;
            int[] w = new int[n];
            System.arraycopy(this.runWidths, 0, w, 0, this.runCount);
            this.runWidths = w;
        }
        this.runs[this.runCount] = run;
        this.runEnds[this.runCount] = end;
        this.runWidths[this.runCount] = width;
        this.runCount++;
    }

    /** Space before or after a paragraph: a percentage of the line when positive, else units. */
    private int spaceOf(int value, int lineHeight) {
        return value >= 0 ? lineHeight * value / 100 : -value;
    }

    private int measureMarker() {
        applyFontFor(this.markerStyle);
        return this.graphics.stringWidth(this.markerText + " ");
    }

    private void drawMarker(int x, int top) {
        applyFontFor(this.markerStyle);
        this.graphics.setColor(0xff000000 | this.markerStyle.fontColor);
        this.graphics.drawString(this.markerText, x, top + this.lineAscent - this.graphics.getFontAscent());
    }

    /** Capitals for a run with the all-caps bit; tabs and breaks show as spaces. */
    private static char display(char c, HalfSizeMetrics run) {
        if (c == '\t' || c == '\u000b' || c == '\r' || c == '\n' || c == '\f') {
            return ' ';
        }
        if ((run.fontSize & 0xc0) != 0) {
            return Character.toUpperCase(c);
        }
        return c;
    }

    private void drawRuns(int lineStart, int lineLen, int x, int top) {
        int from = 0;
        StringBuffer text = new StringBuffer();
        for (int r = 0; r < this.runCount && from < lineLen; r++) {
            HalfSizeMetrics run = this.runs[r];
            int to = Math.min(lineLen, this.runEnds[r] - lineStart);
            text.setLength(0);
            for (int k = from; k < to; k++) {
                char c = this.chars[k];
                if (c == '\r' || c == '\n' || c == '\u000b' || c == '\f') {
                    continue;
                }
                text.append(display(c, run));
            }
            from = to;
            if (text.length() == 0) {
                continue;
            }
            applyFontFor(run);
            int ascent = this.graphics.getFontAscent();
            int y = top + this.lineAscent - ascent;
            if ((run.fontSize & 0x400) != 0) {
                y -= ascent / 3;
            } else if ((run.fontSize & 0x800) != 0) {
                y += ascent / 3;
            }
            int w = this.graphics.stringBufferWidth(text);
            this.graphics.setColor(0xff000000 | run.fontColor);
            this.graphics.drawStringBuffer(text, x, y);
            int baseline = y + ascent;
            int thickness = Math.max(1, this.graphics.getFontHeight() / 14);
            if (run.alignment != 0) {
                int lineColor = run.marginTop != 0 ? run.marginTop : run.fontColor;
                this.graphics.setColor(0xff000000 | lineColor);
                this.graphics.fillRect(x, baseline + thickness, w, thickness);
                if (run.alignment == 3) {
                    this.graphics.fillRect(x, baseline + thickness * 3, w, thickness);
                }
            }
            if ((run.fontSize & 0xc) != 0) {
                this.graphics.setColor(0xff000000 | run.fontColor);
                int mid = baseline - ascent / 3;
                this.graphics.fillRect(x, mid, w, thickness);
                if ((run.fontSize & 8) != 0) {
                    this.graphics.fillRect(x, mid - thickness * 2, w, thickness);
                }
            }
            x += w;
        }
    }
}
