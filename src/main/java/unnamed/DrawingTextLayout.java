package unnamed;

import java.util.Calendar;

/**
 * Lays out and draws text one line at a time. render takes the line that starts at
 * source.pageIndex in story source.flags of source.document, no wider than source.zoomLevel,
 * and reports its extent in a LineExtent (end is where the next line starts); with a rectangle it
 * also draws the line there, with its paragraph's bullet or number, alignment and indents, and
 * each run's font, size, colour, underline and strike.
 * <p>
 * The line laid out last stays in textBuffer: its characters, one GlyphCell each (x from the
 * line's left edge, width, flags: 2 white space, 0x80 drawn from stringBuffers), and the runs of
 * one style as segments (offset is the run's first cell, styleIndex its entry in runStyles).
 * Subclasses change the hooks: which paragraph and indents a line gets (layoutChar,
 * resetIndents, getTop), how a style becomes a font (applyStyle, applyFontFor), the metrics
 * (computeMetrics), alignment (alignLine) and drawing (drawLine).
 * <p>
 * Paragraph formats are ParagraphProps values (alignment in bits 0-2 of y, right to left 0x200,
 * bullet 0x10000, bullet font 0x20000, bullet size 0x40000, bullet colour 0x80000, numbering
 * 0x100000, the numbering scheme in flags; the left margin in startY, the first line indent in
 * endX, space before and after in endY and mode, line spacing in zoom, the bullet character in
 * height), run formats TextStyleState values (attribute bits in fontSize: bold 1, italic 2,
 * strike 4 and 8, all caps 0xc0, superscript 0x400, subscript 0x800; the colour in fontColor,
 * the background in fillColor, the highlight in borderWidth (-1 for none), the size in indent,
 * the face in wrap, the underline kind in alignment). HalfSizeMetrics keeps a run's size in size
 * and, once its font is applied, the font's height in offset and its leading in lineSpacing.
 */
public class DrawingTextLayout {
    protected Painter graphics;
    protected LineLayoutRequest source;
    protected ParagraphProps paraStyle = new ParagraphProps();
    protected IndexedState runRange = new IndexedState();
    protected Interval styleRange = new Interval();
    protected GlyphCell scratchRun;
    protected HalfSizeMetrics markerStyle = new HalfSizeMetrics();
    protected FontFaceEntry faceInfo = new FontFaceEntry();
    protected boolean rightToLeft;
    protected int leftInset;
    protected int rightInset;
    protected int lineAscent;
    protected int lineDescent;
    protected String markerText;
    protected int markerWidth;
    protected TextBuffer textBuffer = new TextBuffer();
    protected GlyphRun[] segments = new GlyphRun[8];
    protected int segmentCount;
    protected HalfSizeMetrics[] runStyles = new HalfSizeMetrics[8];
    protected StringBuffer[] stringBuffers = new StringBuffer[8];
    protected StringBuffer scratchBuffer = new StringBuffer();
    protected TextRange measureHolder = new TextRange();
    protected Interval selection = new Interval();
    protected Interval spareRange = new Interval();
    /** The line starts its paragraph, and it is the line that shows the paragraph's marker. */
    protected boolean startReached;
    protected boolean endReached;
    protected boolean layoutDone;
    /** Indents of the line: before its text, after it, and where the marker goes. */
    protected int startSpace;
    protected int endSpace;
    protected int anchorOffset;
    protected int markerFullWidth;
    protected int topPadding;
    protected int bottomPadding;
    /** The first cell of the white space that ends the line (length when there is none). */
    protected int trimmedEnd;
    protected Object[] fontObjects = new Object[0];
    protected FontCache fontCache = new FontCache();
    /** Thousandths the engine scales fonts by. */
    protected int zoom = 1000;
    /** The cell the line overflowed at, or -1. */
    private int overflowAt = -1;
    /** How wide the line's text is, before alignment moves it. */
    private int naturalWidth;
    private int bufferCount;
    private int decorationDepth;
    /** What the line in textBuffer was laid out from. */
    private EditTarget lineDocument;
    private int lineStory = -1;
    private int lineWidth = -1;
    private int lineLimit = -1;
    private boolean lineWrap;
    private Object currentFont;
    private String currentFace;
    private int currentSize = -1;
    private int currentStyle = -1;
    private EditTarget model;

    public DrawingTextLayout(Painter painter) {
        this.graphics = painter;
        for (int i = 0; i < this.segments.length; i++) {
            this.segments[i] = new GlyphRun();
            this.runStyles[i] = new HalfSizeMetrics();
        }
    }

    /** Forgets the line and font laid out last, as after the text or the canvas changed. */
    public void invalidate() {
        this.layoutDone = false;
        this.lineDocument = null;
        this.textBuffer.start = -1;
        this.currentFont = null;
        this.currentFace = null;
        this.currentSize = -1;
        this.currentStyle = -1;
    }

    public void clearBuffers() {
        invalidate();
        this.fontCache.clear();
    }

    /**
     * A new model to draw: what was loaded from the last one no longer holds. It is the text laid
     * out when a session names none, as the chart viewer gives its pages.
     */
    public void setModel(EditTarget model) {
        this.model = model;
        invalidate();
    }

    /** Takes the model's faces as the fonts styles name by index. */
    public void attach(GridModel model) {
        clearBuffers();
        int count = model.size5();
        this.fontObjects = new Object[count];
        FontFaceEntry face = new FontFaceEntry();
        for (int i = 0; i < count; i++) {
            model.setFormat(i, face);
            this.fontObjects[i] = this.graphics.loadImage(face.name, 0, 0);
        }
    }

    /** The zoom, in thousandths, text is drawn at. */
    public void setLimit(int zoom) {
        if (zoom != this.zoom) {
            this.zoom = zoom;
            clearBuffers();
        }
    }

    public void render(LineLayoutRequest session, SizedRect bounds, LineExtent out) {
        layoutFor(session);
        if (out != null) {
            out.start = this.textBuffer.start;
            out.end = this.textBuffer.end;
            out.height = this.textBuffer.start >= session.lastPage && this.textBuffer.length == 0 ? 0 : getHeight();
            out.width = this.naturalWidth + this.endSpace + this.rightInset;
        }
        if (bounds != null && this.textBuffer.length > 0) {
            drawLine(bounds);
        }
    }

    /** Lays out the line session names, unless it is the one laid out last. */
    private void layoutFor(LineLayoutRequest session) {
        if (session.document == null) {
            session.document = this.model;
        }
        this.source = session;
        if (!this.layoutDone || this.textBuffer.start != session.pageIndex || this.lineDocument != session.document
                || this.lineStory != session.flags || this.lineWidth != session.zoomLevel || this.lineLimit != session.lastPage
                || this.lineWrap != session.visible) {
            relayout();
            this.lineDocument = session.document;
            this.lineStory = session.flags;
            this.lineWidth = session.zoomLevel;
            this.lineLimit = session.lastPage;
            this.lineWrap = session.visible;
        }
    }

    protected void relayout() {
        resetState();
        wrapLine();
        if (this.textBuffer.length > 0) {
            breakLineAt();
        } else {
            this.textBuffer.end = this.source.lastPage;
            ensureCells(1);
            this.textBuffer.cells[0].x = 0;
            this.textBuffer.cells[0].width = 0;
            this.layoutDone = true;
        }
        computeMetrics();
    }

    protected void resetState() {
        this.segmentCount = 0;
        this.bufferCount = 0;
        this.textBuffer.length = 0;
        this.textBuffer.start = this.source.pageIndex;
        this.textBuffer.end = this.source.pageIndex;
        this.markerText = null;
        this.markerWidth = 0;
        this.markerFullWidth = 0;
        this.startReached = false;
        this.endReached = false;
        this.layoutDone = false;
        this.overflowAt = -1;
        this.trimmedEnd = 0;
        this.naturalWidth = 0;
        this.startSpace = 0;
        this.endSpace = 0;
        this.anchorOffset = 0;
        this.decorationDepth = 0;
        this.styleRange.from = -1;
        this.styleRange.to = -1;
    }

    /** Takes the characters of the line, each with its place and width, until one does not fit. */
    protected void wrapLine() {
        EditTarget doc = this.source.document;
        int story = this.source.flags;
        TextBuffer line = this.textBuffer;
        int start = line.start;
        int count = Math.min(this.source.lastPage - start, 1000);
        if (count <= 0) {
            return;
        }
        ensureCells(count + 1);
        count = doc.readChars(start, count, line.chars, 0, story);
        if (count <= 0) {
            return;
        }
        layoutChar(line.chars[0]);
        resetIndents();
        int x = getTop();
        int limit = getAvailableWidth();
        HalfSizeMetrics style = null;
        GlyphRun segment = null;
        int i;
        for (i = 0; i < count; i++) {
            int pos = start + i;
            char c = line.chars[i];
            if (segment == null || pos >= this.styleRange.to) {
                if (segment != null) {
                    segment.end = pos;
                }
                style = loadRun(doc, pos, story);
                segment = addSegment(pos, i);
                applyStyle(style);
            }
            GlyphCell cell = line.cells[i];
            cell.flags = 0;
            cell.cluster = 0;
            cell.link = 0;
            cell.icon = 0;
            cell.x = x;
            boolean hardBreak = c == '\r' || c == '\n' || c == '\u000b' || c == '\f';
            int width;
            if (hardBreak || c == '\u0001') {
                width = 0;
            } else if (c == '\t') {
                width = getPaddingAt(x);
                cell.flags |= 2;
            } else if (c == '\u0013') {
                StringBuffer text = nextBuffer();
                text.append(getStringAt(pos));
                cell.link = (short) (this.bufferCount - 1);
                cell.flags |= 128;
                width = this.graphics.stringBufferWidth(text);
            } else {
                width = this.graphics.charWidth(display(c, style));
                if (c == ' ') {
                    cell.flags |= 2;
                }
            }
            cell.width = width;
            if (this.source.visible && i > 0 && (cell.flags & 2) == 0 && !hardBreak && x + width > limit) {
                this.overflowAt = i;
                break;
            }
            x += width;
            line.length = i + 1;
            if (hardBreak) {
                break;
            }
        }
        line.cells[line.length].x = x;
        line.cells[line.length].width = 0;
        line.end = start + line.length;
        if (segment != null) {
            segment.end = line.end;
        }
    }

    /** Ends an overflowing line after its last break, then places it. */
    protected void breakLineAt() {
        TextBuffer line = this.textBuffer;
        if (this.overflowAt > 0) {
            int length = this.overflowAt;
            for (int j = this.overflowAt - 1; j > 0; j--) {
                char c = line.chars[j];
                if ((line.cells[j].flags & 2) != 0 || c == '-') {
                    length = j + 1;
                    break;
                }
            }
            line.length = length;
            line.end = line.start + length;
            line.cells[length].x = line.cells[length - 1].x + line.cells[length - 1].width;
            while (this.segmentCount > 1 && this.segments[this.segmentCount - 1].start >= line.end) {
                this.segmentCount--;
            }
            this.segments[this.segmentCount - 1].end = line.end;
        }
        int trimmed = line.length;
        while (trimmed > 0) {
            char c = line.chars[trimmed - 1];
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n' && c != '\u000b' && c != '\f') {
                break;
            }
            trimmed--;
        }
        this.trimmedEnd = trimmed;
        this.naturalWidth = line.cells[trimmed].x;
        alignLine();
    }

    /** Moves the line by its paragraph's alignment within the room it has. */
    public void alignLine() {
        TextBuffer line = this.textBuffer;
        int room = getAvailableWidth() - line.cells[this.trimmedEnd].x;
        int shift = 0;
        if (room > 0) {
            switch (this.paraStyle.y & 7) {
                case 1:
                    shift = room / 2;
                    break;
                case 2:
                    shift = room;
                    break;
                default:
                    shift = this.rightToLeft ? room : 0;
                    break;
            }
        }
        if (shift != 0) {
            for (int i = 0; i <= line.length; i++) {
                line.cells[i].x += shift;
            }
        }
        this.layoutDone = true;
    }

    /** Loads the paragraph of the line, its direction, and where its first line and marker go. */
    protected void layoutChar(char c) {
        loadParagraph(this.textBuffer.end);
        this.rightToLeft = (this.paraStyle.y & 0x200) != 0;
        this.startReached = this.textBuffer.start <= this.runRange.from;
        this.endReached = this.startReached && c != '\f';
        if (this.endReached && hasNumbering()) {
            prepareMarker(this.textBuffer.end);
        }
        this.startSpace = this.endReached ? getStartPadding() : getEndPadding();
        this.anchorOffset = getStartPadding();
        this.endSpace = getTrailing();
    }

    protected void resetIndents() {
        this.leftInset = 0;
        this.rightInset = 0;
    }

    /** Where the text of the line starts: after the indent, and after the marker on its line. */
    protected int getTop() {
        int top = this.leftInset + this.startSpace;
        if (this.endReached && hasNumbering() && this.markerText != null) {
            this.markerWidth = measureMarker();
            top = Math.max(this.leftInset + getEndPadding(), this.leftInset + this.anchorOffset + this.markerWidth);
        }
        return top;
    }

    /** The right edge text may reach. */
    protected int getAvailableWidth() {
        return this.source.zoomLevel - this.rightInset - this.endSpace;
    }

    /** The first line's indent: margin and first line indent, at least 0. */
    protected int getStartPadding() {
        return Math.max(0, this.paraStyle.startY + this.paraStyle.endX + getLeadingSpace());
    }

    /** The other lines' indent: the margin. */
    protected int getEndPadding() {
        return Math.max(0, this.paraStyle.startY + getLeadingSpace());
    }

    protected int getTrailing() {
        return 0;
    }

    protected int getLeadingSpace() {
        return 0;
    }

    /** The width of a tab at x: to the margin when before it, else to the next default stop. */
    protected int getPaddingAt(int x) {
        int margin = this.leftInset + getEndPadding();
        if (x < margin) {
            return margin - x;
        }
        int stop = this.paraStyle.rotation > 0 ? this.paraStyle.rotation : 576;
        return stop - (x - this.leftInset) % stop;
    }

    /** The line's ascent and descent from its runs, spacing, and the space before and after it. */
    protected void computeMetrics() {
        this.lineAscent = 0;
        this.lineDescent = 0;
        if (this.segmentCount == 0) {
            HalfSizeMetrics style = loadRun(this.source.document, this.textBuffer.start, this.source.flags);
            applyStyle(style);
            measure(style);
        }
        for (int i = 0; i < this.segmentCount; i++) {
            HalfSizeMetrics style = this.runStyles[this.segments[i].styleIndex];
            applyStyle(style);
            measure(style);
        }
        if (this.endReached && this.markerText != null) {
            applyStyle(this.markerStyle);
            measure(this.markerStyle);
        }
        int height = this.lineAscent + this.lineDescent;
        int spacing = this.paraStyle.zoom;
        if (spacing > 0 && spacing != 100) {
            this.lineAscent += height * spacing / 100 - height;
        } else if (spacing < 0 && -spacing > height) {
            this.lineAscent += -spacing - height;
        }
        this.topPadding = getListIndent(height);
        this.bottomPadding = getCenterIndent(height);
    }

    private void measure(HalfSizeMetrics style) {
        int ascent = style.offset - this.graphics.getFontDescent() + style.getHalfStart();
        int descent = this.graphics.getFontDescent() + style.lineSpacing + style.getHalfEnd();
        this.lineAscent = Math.max(this.lineAscent, ascent);
        this.lineDescent = Math.max(this.lineDescent, descent);
    }

    /** Space before the line: the paragraph's, on its first line. */
    protected int getListIndent(int height) {
        return this.startReached ? spaceOf(this.paraStyle.endY, height) : 0;
    }

    /** Space after the line: the paragraph's, on its last line. */
    protected int getCenterIndent(int height) {
        return this.textBuffer.end >= this.runRange.to ? spaceOf(this.paraStyle.mode, height) : 0;
    }

    /** Space before or after a paragraph: a percentage of the line when positive, else units. */
    private int spaceOf(int value, int lineHeight) {
        return value >= 0 ? lineHeight * value / 100 : -value;
    }

    public int getHeight() {
        return this.topPadding + this.lineAscent + this.lineDescent + this.bottomPadding;
    }

    /** Keeps the deepest underline of the line's runs below its descent. */
    protected void updateMaxExtent(HalfSizeMetrics style) {
        int depth = Math.max(1, this.graphics.getFontHeight() / 14) * 4;
        this.decorationDepth = Math.max(this.decorationDepth, depth);
        this.lineDescent = Math.max(this.lineDescent, depth);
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
        this.markerStyle.fillColor = 0xffffff;
        this.markerStyle.borderWidth = -1;
        if ((this.paraStyle.y & 0x80000) != 0) {
            this.markerStyle.fontColor = this.paraStyle.startX;
        }
        if ((this.paraStyle.y & 0x40000) != 0 && this.paraStyle.offsetY != 0) {
            this.markerStyle.size = this.paraStyle.offsetY > 0
                ? first.size * this.paraStyle.offsetY / 100 : -this.paraStyle.offsetY * 2;
            this.markerStyle.indent = this.markerStyle.size;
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

    /** Makes the style's font the current one and records its height and leading. */
    public void applyStyle(HalfSizeMetrics style) {
        applyFontFor(style);
        style.lineSpacing = this.graphics.getFontLeading();
        style.offset = this.graphics.getFontAscent() + this.graphics.getFontDescent();
    }

    /**
     * The font for a run: its face, half its size (the size is held doubled) and its style. True
     * when the face was not found and another stands in.
     */
    public boolean applyFontFor(HalfSizeMetrics style) {
        String face = null;
        EditTarget doc = this.source.document;
        if (style.wrap >= 0 && style.wrap < doc.size5()) {
            doc.setFormat(style.wrap, this.faceInfo);
            face = this.faceInfo.name;
        }
        int size = Math.max(1, style.size / 2 * this.zoom / 1000);
        if ((style.fontSize & 0xc00) != 0) {
            size = size * 2 / 3;
        }
        int bits = style.fontSize & 3;
        if (this.currentFont != null && size == this.currentSize && bits == this.currentStyle
                && (face == null ? this.currentFace == null : face.equals(this.currentFace))) {
            this.graphics.drawImage(this.currentFont);
            return false;
        }
        Object base = this.graphics.loadImage(face, bits, size);
        this.currentFont = this.graphics.getSubImage(base, size, bits);
        this.currentFace = face;
        this.currentSize = size;
        this.currentStyle = bits;
        this.graphics.drawImage(this.currentFont);
        return base == null;
    }

    /** Draws the line: its marker, then each run's background, text and decorations. */
    protected void drawLine(SizedRect bounds) {
        TextBuffer line = this.textBuffer;
        int baselineTop = bounds.y + this.topPadding + this.lineAscent;
        if (this.endReached && this.markerText != null) {
            applyStyle(this.markerStyle);
            this.graphics.setColor(this.markerStyle.fontColor);
            int x = this.rightToLeft ? bounds.x + this.source.zoomLevel - this.anchorOffset - this.markerWidth
                    : bounds.x + this.leftInset + this.anchorOffset;
            this.graphics.drawString(this.markerText, x, baselineTop - this.graphics.getFontAscent());
        }
        int cell = 0;
        for (int index = 0; index < this.segmentCount; index++) {
            GlyphRun segment = this.segments[index];
            HalfSizeMetrics style = this.runStyles[segment.styleIndex];
            int length = segment.getLength();
            int last = Math.min(cell + length, this.trimmedEnd);
            applyStyle(style);
            int ascent = this.graphics.getFontAscent();
            int y = baselineTop - ascent - style.getHalfStart() + style.getHalfEnd();
            if (last > cell) {
                int left = line.cells[cell].x;
                int width = line.cells[last - 1].x + line.cells[last - 1].width - left;
                if (style.borderWidth != -1 || (style.fillColor & 0xffffff) != 0xffffff) {
                    this.graphics.setBackgroundColor(style.borderWidth != -1 ? style.borderWidth : style.fillColor);
                    this.graphics.fillRect(bounds.x + left, bounds.y + this.topPadding, width, this.lineAscent + this.lineDescent);
                }
                this.graphics.setColor(style.fontColor);
                for (int k = cell; k < last; k++) {
                    GlyphCell glyph = line.cells[k];
                    char c = line.chars[k];
                    if ((glyph.flags & 128) != 0) {
                        this.graphics.drawStringBuffer(this.stringBuffers[glyph.link], bounds.x + glyph.x, y);
                    } else if (c >= ' ' && (glyph.flags & 2) == 0) {
                        this.graphics.drawChar(display(c, style), bounds.x + glyph.x, y);
                    }
                }
                drawDecorations(style, bounds.x, left, width, y + ascent, ascent, isPartOfGroup(index), cell, last - cell);
            }
            cell += length;
        }
    }

    /** Underline and strike of a run's part, width wide from x, in the style's colour. */
    protected void drawDecorations(HalfSizeMetrics style, int originX, int x, int width, int baseline, int ascent,
            boolean grouped, int firstGlyph, int count) {
        if (width <= 0) {
            return;
        }
        int thickness = Math.max(1, this.graphics.getFontHeight() / 14);
        if (style.alignment != 0) {
            this.graphics.setBackgroundColor(style.marginTop != 0 ? style.marginTop : style.fontColor);
            this.graphics.fillRect(originX + x, baseline + thickness, width, thickness);
            if (style.alignment == 3) {
                this.graphics.fillRect(originX + x, baseline + thickness * 3, width, thickness);
            }
        }
        if ((style.fontSize & 0xc) != 0) {
            this.graphics.setBackgroundColor(style.fontColor);
            int mid = baseline - ascent / 3;
            this.graphics.fillRect(originX + x, mid, width, thickness);
            if ((style.fontSize & 8) != 0) {
                this.graphics.fillRect(originX + x, mid - thickness * 2, width, thickness);
            }
        }
    }

    /** Draws the range's part of a segment selected; subclasses mark it. */
    protected void applyRangeStyle(Interval range, GlyphRun segment, int glyphBase, HalfSizeMetrics style, int originX,
            int baseline, int ascent, boolean grouped) {
        int from = Math.max(range.from, segment.start) - segment.start + glyphBase;
        int to = Math.min(range.to, segment.end) - segment.start + glyphBase;
        if (to > from) {
            int left = this.textBuffer.cells[from].x;
            drawDecorations(style, originX, left, this.textBuffer.cells[to - 1].x + this.textBuffer.cells[to - 1].width - left,
                    baseline, ascent, grouped, from, to - from);
        }
    }

    /** A segment's decorations join the next one's when both are underlined alike. */
    protected boolean isPartOfGroup(int index) {
        return index + 1 < this.segmentCount
                && this.runStyles[this.segments[index].styleIndex].alignment != 0
                && this.runStyles[this.segments[index].styleIndex].alignment
                    == this.runStyles[this.segments[index + 1].styleIndex].alignment;
    }

    /** A line that stands for a page break: a rule across it. */
    protected void drawLineBox(SizedRect bounds, int y) {
        int height = Math.max(1, this.lineAscent + this.lineDescent);
        this.graphics.setBackgroundColor(this.graphics.getDimColor());
        this.graphics.fillRect(bounds.x + this.leftInset, bounds.y + y + height / 2, this.source.zoomLevel - this.leftInset - this.rightInset, 1);
    }

    /** Keeps a range within the line laid out. */
    protected void clampRange(Interval range) {
        range.from = Math.max(this.textBuffer.start, Math.min(range.from, this.textBuffer.end));
        range.to = Math.max(this.textBuffer.start, Math.min(range.to, this.textBuffer.end));
    }

    /** The text a field stands for: the slide number, the date or the time. */
    protected String getStringAt(int position) {
        int kind = -1;
        if (this.source.document instanceof GridModel) {
            kind = this.source.document.insertText(position, null, this.source.flags, Math.max(0, this.source.undoIndex));
        }
        Calendar now = Calendar.getInstance();
        switch (kind) {
            case 0:
                return String.valueOf(Math.max(0, this.source.undoIndex) + 1);
            case 1:
            case 5:
                return (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.YEAR);
            case 2:
                int minute = now.get(Calendar.MINUTE);
                return now.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" : "") + minute;
            default:
                return "";
        }
    }

    /** What a marking character shows as. */
    protected String getSymbolText(int position, char c) {
        return c == '\u0013' ? getStringAt(position) : " ";
    }

    /** The x of the caret at position in the line session names. */
    public int measureCaret(LineLayoutRequest session, int position, boolean inCluster, boolean trailing) {
        layoutFor(session);
        TextBuffer line = this.textBuffer;
        int index = Math.max(0, Math.min(position - line.start, line.length));
        GlyphCell cell = line.cells[index];
        if (this.rightToLeft && index < line.length) {
            return cell.x + cell.width;
        }
        return cell.x;
    }

    /** Where the line's text starts and ends. */
    public int measureStart(LineLayoutRequest session) {
        layoutFor(session);
        return this.textBuffer.cells[0].x;
    }

    public int measureEnd(LineLayoutRequest session) {
        layoutFor(session);
        return this.textBuffer.cells[this.textBuffer.length].x;
    }

    /** Where the part of range inside the line starts and ends. */
    public int measureStart(LineLayoutRequest session, Interval range) {
        layoutFor(session);
        int from = Math.max(range.from, this.textBuffer.start) - this.textBuffer.start;
        return this.textBuffer.cells[Math.min(from, this.textBuffer.length)].x;
    }

    public int measureEnd(LineLayoutRequest session, Interval range) {
        layoutFor(session);
        int to = Math.min(range.to, this.textBuffer.end) - this.textBuffer.start;
        return this.textBuffer.cells[Math.max(0, Math.min(to, this.textBuffer.length))].x;
    }

    /** The position at x: the nearer edge of the cell under it; after says the line end counts. */
    public int findBreak(LineLayoutRequest session, boolean after, int x) {
        layoutFor(session);
        TextBuffer line = this.textBuffer;
        int last = after ? line.length : Math.max(0, line.length - 1);
        for (int i = 0; i < line.length; i++) {
            GlyphCell cell = line.cells[i];
            if (x < cell.x + cell.width / 2) {
                return line.start + Math.min(i, last);
            }
        }
        return line.start + last;
    }

    /** True when x lies on the line's text. */
    public boolean hitsLine(LineLayoutRequest session, int x) {
        layoutFor(session);
        return x >= this.textBuffer.cells[0].x && x < this.textBuffer.cells[this.trimmedEnd].x;
    }

    /** True when the line ends where the text allows a break: after white space or a paragraph. */
    public boolean canBreakAfter(LineLayoutRequest session) {
        layoutFor(session);
        TextBuffer line = this.textBuffer;
        if (line.length == 0) {
            return true;
        }
        char c = line.chars[line.length - 1];
        return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\u000b' || c == '\f' || c == '-';
    }

    /** A position moved off a field's inside, onto the edge in the direction of travel. */
    public int snapPosition(LineLayoutRequest session, int position, boolean forward) {
        layoutFor(session);
        int index = position - this.textBuffer.start;
        if (index > 0 && index < this.textBuffer.length && (this.textBuffer.cells[index].flags & 128) != 0 && forward) {
            return position + 1;
        }
        return Math.max(this.textBuffer.start, Math.min(position, this.textBuffer.end));
    }

    /** Keeps a caret range at the line's positions. */
    public void adjustRange(LineLayoutRequest session, Interval range) {
        layoutFor(session);
        if (range.from > this.textBuffer.start && range.from == this.textBuffer.end && this.textBuffer.length > 0
                && canBreakAfter(session)) {
            range.from--;
            range.to = range.from;
        }
    }

    /** 1 for a position whose character is a field, drawn as one; else 0. */
    public int measureRow(GridModel model, int position, int story) {
        char[] c = new char[1];
        model.readChars(position, 1, c, 0, story);
        return c[0] == '\u0013' ? 1 : 0;
    }

    /** The paragraph holding position, unless it is the one loaded last. */
    private void loadParagraph(int pos) {
        this.runRange.reset();
        this.paraStyle.reset();
        this.source.document.setCellStyle(pos, this.runRange, this.paraStyle, this.source.flags);
    }

    /** The style of the run holding pos, into the next free style slot; styleRange is its span. */
    private HalfSizeMetrics loadRun(EditTarget doc, int pos, int story) {
        if (this.segmentCount == this.runStyles.length) {
            grow();
        }
        HalfSizeMetrics style = this.runStyles[this.segmentCount];
        this.styleRange.reset();
        style.reset();
        style.size = 0;
        style.scale = 1.0f;
        doc.setBorder(pos, this.styleRange, style, story);
        style.size = style.indent;
        if (this.styleRange.to <= pos) {
            this.styleRange.to = Integer.MAX_VALUE;
        }
        return style;
    }

    private GlyphRun addSegment(int pos, int cell) {
        GlyphRun segment = this.segments[this.segmentCount];
        segment.start = pos;
        segment.end = pos;
        segment.offset = cell;
        segment.styleIndex = this.segmentCount;
        segment.reversed = this.rightToLeft;
        segment.lineSpacing = false;
        segment.measureGlyphs = false;
        this.segmentCount++;
        return segment;
    }

    private void grow() {
        int n = this.segments.length * 2;
        GlyphRun[] s = new GlyphRun[n];
        HalfSizeMetrics[] r = new HalfSizeMetrics[n];
        System.arraycopy(this.segments, 0, s, 0, this.segments.length);
        System.arraycopy(this.runStyles, 0, r, 0, this.runStyles.length);
        for (int i = this.segments.length; i < n; i++) {
            s[i] = new GlyphRun();
            r[i] = new HalfSizeMetrics();
        }
        this.segments = s;
        this.runStyles = r;
    }

    private StringBuffer nextBuffer() {
        if (this.bufferCount == this.stringBuffers.length) {
            StringBuffer[] b = new StringBuffer[this.bufferCount * 2];
            System.arraycopy(this.stringBuffers, 0, b, 0, this.bufferCount);
            this.stringBuffers = b;
        }
        if (this.stringBuffers[this.bufferCount] == null) {
            this.stringBuffers[this.bufferCount] = new StringBuffer();
        }
        StringBuffer buffer = this.stringBuffers[this.bufferCount++];
        buffer.setLength(0);
        return buffer;
    }

    private void ensureCells(int count) {
        TextBuffer line = this.textBuffer;
        if (line.chars.length < count + 1) {
            int n = count + 100;
            char[] chars = new char[n];
            GlyphCell[] cells = new GlyphCell[n];
            System.arraycopy(line.cells, 0, cells, 0, line.cells.length);
            for (int i = line.cells.length; i < n; i++) {
                cells[i] = new GlyphCell();
            }
            line.chars = chars;
            line.cells = cells;
        }
    }

    private int measureMarker() {
        applyStyle(this.markerStyle);
        return this.graphics.stringWidth(this.markerText + " ");
    }

    /** Capitals for a run with the all-caps bit; tabs and breaks show as spaces. */
    private static char display(char c, HalfSizeMetrics run) {
        if (c == '\t' || c == '\u000b' || c == '\r' || c == '\n' || c == '\f') {
            return ' ';
        }
        if (run != null && (run.fontSize & 0xc0) != 0) {
            return Character.toUpperCase(c);
        }
        return c;
    }
}
