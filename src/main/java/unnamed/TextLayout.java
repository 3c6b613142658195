package unnamed;

/**
 * Lays out and paints a single line of styled text: list labels, bidirectional
 * runs, complex-script clusters, embedded objects, selection and revision marks.
 */
final class TextLayout {
    private static String upperRomanSample = "XVIII";
    private static String lowerRomanSample = "xviii";
    private static String upperLetterSample = "WI";
    private static String lowerLetterSample = "wi";
    private static String digitSample = "99";
    private static String bulletSample = "W";
    private static String ordinalSample = "24th";
    private boolean firstLine;
    private boolean paragraphEnd;
    private int styleCount;
    private int runCount;
    private int clusterCount;
    private int visibleEnd;
    private int ascent;
    private int descent;
    private int spaceAbove;
    private int spaceBelow;
    private boolean pageBreak;
    private boolean topRule;
    private GlyphCell cell;
    private TextRun run;
    private boolean aligned;
    private Anchor line;
    private int indent;
    private int rightIndent;
    private boolean paragraphStart;
    private RgbImage firstIcon;
    private RgbImage secondIcon;
    private RgbImage thirdIcon;
    private DrawingContext graphics;
    private FontCache fontCache;
    private Object[] fonts;
    private TextBuffer buffer;
    private IntVector visualOrder;
    private TextSegment segment;
    private CharRange paragraph;
    private KeyContext format;
    private CharRange selection;
    private CharRange composition;
    private int leftMargin;
    private int rightMargin;
    private CellStyle revisionColors;
    private RevisionInfo revision;
    private NumberingInfo numbering;
    private String label;
    private int labelWidth;
    private int labelTextWidth;
    private int labelX;
    private CharStyle labelStyle;
    private CharRange styleRange;
    private CharStyle[] styles;
    private TextRun[] runs;
    private IntVector runOrder;
    private WordBounds wordBounds;
    private CharRange probeRange;
    private CharStyle probeStyle;
    private int[] justifyPoints;
    private StringBuffer[] clusters;
    private StringBuffer charBuffer;
    private IntRange glyphBounds;
    private CombiningDetector combiningDetector;
    private WordSpan wordSpan;
    private char[] thaiChars;
    private boolean continuous;

    TextLayout(DrawingContext graphics) {
        int index = 0;
        firstIcon = null;
        secondIcon = null;
        thirdIcon = null;
        this.graphics = null;
        fontCache = new FontCache();
        fonts = null;
        buffer = new TextBuffer();
        visualOrder = new IntVector();
        segment = new TextSegment();
        paragraph = new CharRange();
        format = new KeyContext();
        selection = new CharRange();
        composition = new CharRange();
        leftMargin = 1;
        rightMargin = 1;
        revisionColors = new CellStyle();
        revision = new RevisionInfo();
        numbering = new NumberingInfo();
        label = null;
        labelWidth = 0;
        labelTextWidth = 0;
        labelX = 0;
        labelStyle = new CharStyle();
        styleRange = new CharRange();
        styles = new CharStyle[10];
        runs = new TextRun[10];
        runOrder = new IntVector();
        wordBounds = new WordBounds();
        probeRange = new CharRange();
        probeStyle = new CharStyle();
        justifyPoints = new int[100];
        clusters = new StringBuffer[10];
        charBuffer = new StringBuffer();
        glyphBounds = new IntRange();
        combiningDetector = new CombiningDetector();
        wordSpan = new WordSpan();
        thaiChars = new char[10];
        invalidate();
        this.graphics = graphics;
        continuous = this.graphics.isReady();
        for (int i = 0; i < styles.length; i++) {
            styles[i] = new CharStyle();
        }
        for (int i = 0; i < runs.length; i++) {
            runs[i] = new TextRun();
        }
        for (; index < clusters.length; index++) {
            clusters[index] = new StringBuffer(2);
        }
    }

    private int fieldWidth(int position, char kind) {
        String text = fieldText(position, kind);
        graphics.setAntialias(true);
        int width = graphics.stringWidth(text);
        graphics.setAntialias(false);
        return width;
    }

    private int readChars(char[] target, int offset, int position, int max) {
        int total = 0;
        for (; max > 0 && position < line.end; position = segment.endIndex) {
            boolean found = false;
            while (!found) {
                found = line.document.findSegment(position, segment);
                if (!found) {
                    position = segment.endIndex;
                }
            }
            int count = segment.endIndex - position;
            if (count > max) {
                count = max;
            }
            if (count > 0) {
                int read = line.document.getChars(position, count, target, offset);
                offset += read;
                max -= read;
                total += read;
            }
        }
        return total;
    }

    private void startParagraph(char first) {
        line.document.getParagraph(buffer.end, paragraph, format);
        if (buffer.start <= paragraph.start) {
            paragraphStart = true;
        }
        if (paragraphStart && first != '\f') {
            firstLine = true;
        } else if (buffer.start == paragraph.start + 1) {
            char[] chars = new char[2];
            line.document.getChars(paragraph.start, 1, chars, 0);
            if (chars[0] == '\f') {
                firstLine = true;
            }
        }
        if ((format.flagBits & 0x80) != 0 && paragraphStart) {
            topRule = true;
        }
        if (format.listIndex > 0) {
            prepareLabel(buffer.end);
        }
        if ((format.flagBits & 0x200) == 0) {
            indent = computeFirstLineIndent();
            if (format.listIndex > 0) {
                switch (numbering.alignment) {
                    case 1:
                        labelX = indent + leftMargin - labelWidth / 2;
                        break;
                    case 2:
                        labelX = indent + leftMargin - labelWidth;
                        break;
                    default:
                        labelX = indent + leftMargin;
                        break;
                }
            }
            if (!firstLine) {
                indent = computeLeftIndent();
            }
            rightIndent = computeRightIndent();
        } else {
            rightIndent = computeFirstLineIndent();
            if (format.listIndex > 0) {
                switch (numbering.alignment) {
                    case 1:
                        labelX = line.width - rightIndent - rightMargin - labelWidth / 2;
                        break;
                    case 2:
                        labelX = line.width - rightIndent - rightMargin;
                        break;
                    default:
                        labelX = line.width - rightIndent - rightMargin - labelWidth;
                        break;
                }
            }
            if (!firstLine) {
                rightIndent = computeLeftIndent();
            }
            indent = computeRightIndent();
        }
    }

    private void addRun(int start, int offset, int styleIndex) {
        TextRun last;
        if (runCount > 0) {
            last = runs[runCount - 1];
        } else {
            last = null;
        }
        if (styleIndex == -1) {
            if (runCount == 0) {
                styleIndex = 0;
            } else {
                styleIndex = last.style;
            }
        }
        if (runCount == 0 || last.length() > 0) {
            if (runCount == runs.length) {
                runs = (TextRun[]) ArrayUtils.append(runs, new TextRun(), true);
            }
            runCount++;
        }
        TextRun current = runs[runCount - 1];
        current.start = start;
        current.end = start;
        current.offset = offset;
        current.style = styleIndex;
        current.arabic = false;
        current.complex = false;
        current.thai = false;
    }

    private void drawDecorations(int originX, int y, int from, int count) {
        int end = from + count;
        int lineY = y + graphics.getLineWidth();
        int thickness = graphics.getLineWidth();
        while (from < end) {
            for (; from < end && (buffer.cells[from].flags & 6) != 0; from++) {}
            int next;
            for (next = from; next < end && (buffer.cells[next].flags & 6) == 0; next++) {}
            if (next > from) {
                int left;
                int width;
                if ((buffer.cells[from].flags & 8) != 0) {
                    left = buffer.cells[next - 1].x;
                    int startX = buffer.cells[from].x;
                    width = buffer.cells[from].width + startX - left;
                } else {
                    left = originX + buffer.cells[from].x;
                    width = buffer.cells[next - 1].x + originX + buffer.cells[next - 1].width - left;
                }
                graphics.fillRect(left, lineY, width, thickness);
                from = next;
                continue;
            }
            from = next;
        }
    }

    private void drawStrikethrough(int start, int end, int top, int height, boolean doubled) {
        int thickness = graphics.getLineWidth();
        int y = (height >> 1) + top;
        if (height > thickness << 3) {
            y += thickness << 1;
        } else if (height > thickness << 2) {
            y += thickness;
        }
        if (doubled) {
            graphics.fillRect(start, y - thickness, end - start, thickness);
            graphics.fillRect(start, y + thickness, end - start, thickness);
        } else {
            graphics.fillRect(start, y, end - start, thickness);
        }
    }

    private void drawBar(int start, int end, int y, boolean thick) {
        int thickness = thick ? graphics.getLineWidth() << 1 : graphics.getLineWidth();
        graphics.fillRect(start, graphics.getLineWidth() + y, end - start, thickness);
    }

    private void drawDashedLine(int start, int end, int y, boolean thick, int dash, int secondDash, int thirdDash, int gap) {
        int segmentEnd = 0;
        int on = 0;
        int lineY = y + graphics.getLineWidth();
        int thickness = thick ? graphics.getLineWidth() << 1 : graphics.getLineWidth();
        int period = dash + gap;
        if (secondDash != -1) {
            period += secondDash + gap;
        }
        if (thirdDash != -1) {
            period += thirdDash + gap;
        }
        int phase = start % period;
        while (start < end) {
            if (phase < dash) {
                on = 1;
                segmentEnd = dash;
            } else if (phase < dash + gap) {
                segmentEnd = dash + gap;
                on = 0;
            } else if (secondDash != -1 && phase < dash + gap + secondDash) {
                segmentEnd = dash + gap + secondDash;
                on = 1;
            } else if (secondDash != -1 && phase < dash + gap + secondDash + gap) {
                segmentEnd = dash + gap + secondDash + gap;
                on = 0;
            } else if (thirdDash != -1 && phase < dash + gap + secondDash + gap + thirdDash) {
                segmentEnd = dash + gap + secondDash + gap + thirdDash;
                on = 1;
            } else if (thirdDash != -1 && phase < dash + gap + secondDash + gap + thirdDash + gap) {
                segmentEnd = dash + gap + secondDash + gap + thirdDash + gap;
                on = 0;
            }
            if (segmentEnd > end) {
                segmentEnd = end;
            }
            int length = segmentEnd - phase;
            if (on != 0) {
                graphics.fillRect(start, lineY, length, thickness);
            }
            start += length;
            phase = phase == period ? 0 : segmentEnd;
        }
    }

    private void findWordBounds(int position, int limit, WordBounds bounds) {
        bounds.start = position;
        bounds.end = position + 1;
        bounds.breakAt = -1;
        bounds.whitespace = (buffer.cells[position].flags & 2) != 0;
        int state = 0;
        for (int index = position; state != 5 && index < limit; index++) {
            int style = runs[runIndexAt(index)].style;
            switch (state) {
                case 0:
                    if ((buffer.cells[index].flags & 2) != 0) {
                        state = 2;
                        break;
                    }
                    if (line.document.isBreakAfter(buffer.chars[index], styles[style], format)) {
                        state = 4;
                        break;
                    }
                    if (allowsBreak(index, styles[style])) {
                        state = 3;
                        break;
                    }
                    state = 1;
                    break;
                case 1:
                    if (line.document.isBreakAfter(buffer.chars[index], styles[style], format)) {
                        bounds.end = index + 1;
                        state = 4;
                        break;
                    }
                    if ((buffer.cells[index].flags & 2) != 0) {
                        bounds.end = index;
                        state = 3;
                        break;
                    }
                    if (allowsBreak(index, styles[style])) {
                        bounds.end = index;
                        state = 5;
                        break;
                    }
                    bounds.end = index + 1;
                    break;
                case 2:
                    if ((buffer.cells[index].flags & 2) == 0) {
                        bounds.end = index;
                        bounds.whitespace = true;
                        state = 5;
                    }
                    break;
                case 3:
                    bounds.breakAt = index;
                    if (line.document.isBreakBefore(buffer.chars[index], styles[style], format)) {
                        bounds.breakAt = -1;
                        state = 1;
                        break;
                    }
                    if ((buffer.cells[index].flags & 2) == 0) {
                        state = 5;
                    }
                    break;
                case 4:
                    if (line.document.isBreakAfter(buffer.chars[index], styles[style], format)) {
                        bounds.end = index + 1;
                        break;
                    }
                    if ((buffer.cells[index].flags & 2) == 0) {
                        state = 1;
                        break;
                    }
                    if (allowsBreak(index, styles[style])) {
                        bounds.end = index + 1;
                        state = 5;
                    }
                    break;
                default:
                    break;
            }
        }
        int index = bounds.start;
        int backState = 0;
        for (; backState != 5 && index >= 0; index--) {
            int style = runs[runIndexAt(index)].style;
            switch (backState) {
                case 0:
                    if ((buffer.cells[index].flags & 2) != 0) {
                        backState = 2;
                        break;
                    }
                    if (line.document.isBreakBefore(buffer.chars[index], styles[style], format)) {
                        backState = 4;
                        break;
                    }
                    if (allowsBreak(index, styles[style])) {
                        backState = 3;
                        break;
                    }
                    backState = 1;
                    break;
                case 1:
                    if (line.document.isBreakBefore(buffer.chars[index], styles[style], format)) {
                        bounds.start = index;
                        backState = 4;
                        break;
                    }
                    if ((buffer.cells[index].flags & 2) != 0) {
                        bounds.start = index + 1;
                        backState = 3;
                        break;
                    }
                    if (allowsBreak(index, styles[style])) {
                        bounds.start = index + 1;
                        backState = 5;
                        break;
                    }
                    bounds.start = index;
                    break;
                case 2:
                    if ((buffer.cells[index].flags & 2) == 0) {
                        bounds.start = index + 1;
                        bounds.whitespace = true;
                        backState = 5;
                    }
                    break;
                case 3:
                    if ((buffer.cells[index].flags & 2) == 0) {
                        if (line.document.isBreakAfter(buffer.chars[index], styles[style], format)) {
                            bounds.start = index;
                            backState = 1;
                            break;
                        }
                        backState = 5;
                    }
                    break;
                case 4:
                    if (line.document.isBreakBefore(buffer.chars[index], styles[style], format)) {
                        bounds.start = index;
                        break;
                    }
                    if ((buffer.cells[index].flags & 2) == 0) {
                        if (allowsBreak(index, styles[style])) {
                            bounds.start = index;
                            backState = 5;
                            break;
                        }
                        bounds.start = index;
                        backState = 1;
                    }
                    break;
                default:
                    break;
            }
        }
        // Thai has no spaces between words, so ask the dictionary breaker for the word around the position.
        if (ThaiWordBoundary.isThaiAvailable() && !bounds.whitespace && (position <= 0 || (buffer.cells[position - 1].flags & 2) == 0)) {
            int runIndex = runIndexAt(position);
            TextRun thaiRun = runs[runIndex];
            if (thaiRun.thai) {
                for (; runIndex > 0 && runs[runIndex].offset > bounds.start && runs[runIndex - 1].thai; runIndex--) {}
                int from = Math.max(bounds.start, runs[runIndex].offset);
                if (this.thaiChars.length < position - from + 20) {
                    this.thaiChars = new char[position - from + 20];
                }
                System.arraycopy(buffer.chars, from, this.thaiChars, 0, position - from);
                char[] chars = this.thaiChars;
                int runStart = thaiRun.start;
                int read = readChars(chars, position - from, position - thaiRun.offset + runStart, 20);
                ThaiWordBoundary.findWordBounds(this.thaiChars, 0, read + (position - from), position - from, wordSpan);
                bounds.start = wordSpan.low + from;
                bounds.end = from + wordSpan.high;
            }
        }
    }

    private void selectArabicForm(int index, int position, ArabicForms forms) {
        int previous = index - 1;
        int runIndex = runCount - 1;
        TextRun current = runs[runIndex];
        int noJoinBefore;
        while (true) {
            if (previous >= 0) {
                if (previous < current.offset) {
                    runIndex--;
                    current = runs[runIndex];
                    if (!isCompatible(styles[runs[runCount - 1].style], styles[current.style])) {
                        noJoinBefore = 1;
                        break;
                    }
                }
                int joining = (buffer.cells[previous].flags & 0x30) >> 4;
                if (joining == 0) {
                    if (buffer.cells[previous].width != 0) {
                        noJoinBefore = 1;
                        break;
                    }
                    previous--;
                    continue;
                }
                if (joining != 1) {
                    noJoinBefore = 0;
                    break;
                }
            }
            noJoinBefore = 1;
            break;
        }
        if (forms.medial == '\0') {
            buffer.cells[index].flags |= 0x10;
            if (noJoinBefore != 0) {
                buffer.chars[index] = forms.isolated;
            } else {
                buffer.chars[index] = forms.finalForm;
            }
        } else if (endsJoining(index, position)) {
            buffer.cells[index].flags |= 0x10;
            if (noJoinBefore != 0) {
                buffer.chars[index] = forms.isolated;
            } else {
                buffer.chars[index] = forms.finalForm;
            }
        } else {
            buffer.cells[index].flags |= 0x20;
            if (noJoinBefore != 0) {
                buffer.chars[index] = forms.initial;
            } else {
                buffer.chars[index] = forms.medial;
            }
        }
    }

    private void drawObject(int position, IntSize size, int x, int y) {
        graphics.drawRegion(line.document, position, x, y, size.width, size.height);
    }

    private void adjustRange(CharRange range) {
        for (int i = 0; i < runCount; i++) {
            if (runs[i].start <= range.start && runs[i].end > range.end) {
                range.end++;
                break;
            }
            if (runs[i].start > range.start) {
                range.start = runs[i].start;
                range.end = range.start + 1;
                break;
            }
        }
    }

    private void drawSelectionRun(CharRange range, TextRun current, int offset, CharStyle style, int originX, int top, int styleAscent, boolean raised) {
        int from = Math.max(range.start, current.start);
        int to = Math.min(range.end, current.end);
        int first = from - (current.start - offset);
        int last = to - (current.start - offset);
        cell = buffer.cells[first];
        int firstX = cell.x;
        int high = ((cell.flags & 8) != 0 ? cell.width : 0) + firstX;
        cell = buffer.cells[last - 1];
        int lastX = cell.x;
        int endEdge = ((cell.flags & 8) == 0 ? cell.width : 0) + lastX;
        int low;
        if (high > endEdge) {
            low = endEdge;
        } else {
            low = high;
            high = endEdge;
        }
        int width = high - low;
        int color = style.color;
        int underline = style.underline;
        if (style.underline != 0 && (style.color & 0xffffff) == 0) {
            style.color = -65536;
        } else {
            style.color = -16777216;
        }
        style.underline = 4;
        drawTextSpan(style, originX, low, width, top, styleAscent, raised, first, last - first);
        style.color = color;
        style.underline = underline;
    }

    private void drawLineContent(SizedRect bounds) {
        int selectedTextColor = graphics.getSelectedTextColor();
        int selectionColor = graphics.getSelectionColor();
        CharRange range = this.selection;
        this.line.document.getSelection(range);
        range.normalize();
        int composing;
        if (graphics.isComposing() && this.line.selectionEnabled && range.end == range.start && buffer.start <= range.start && buffer.end > range.start) {
            adjustRange(range);
            selectionColor = graphics.getCompositionColor();
            composing = 1;
        } else {
            composing = 0;
        }
        if (paragraphStart && (this.format.flagBits & 0x80) != 0 && !continuous) {
            drawParagraphRule(bounds, 0);
        }
        if (buffer.chars[0] == '\f') {
            if (!continuous) {
                drawParagraphRule(bounds, spaceAbove);
            }
        } else {
            int selectionFrom = 0;
            int selectionTo = 0;
            if (runCount > 0) {
                selectionFrom = range.start < runs[0].start ? runs[0].offset : 0;
                selectionTo = range.end > runs[runCount - 1].end ? runs[runCount - 1].end - runs[runCount - 1].start + runs[runCount - 1].offset : 0;
                for (int i = 0; i < runCount; i++) {
                    TextRun current = runs[i];
                    if (range.start >= current.start && range.start < current.end) {
                        selectionFrom = range.start - current.start + current.offset;
                    }
                    if (range.end >= current.start && range.end <= current.end) {
                        selectionTo = range.end - current.start + current.offset;
                    }
                }
            }
            int background;
            if (runCount > 0 && firstLine && this.format.listIndex > 0) {
                int labelLeft = labelX;
                int labelRight = labelX + labelWidth;
                CharStyle style = labelStyle;
                applyStyle(style, true);
                graphics.setAntialias(true);
                if ((labelStyle.flags & 0x80L) != 0L) {
                    label = label.toUpperCase();
                }
                if (numbering.format != -1) {
                    int shrinking = 0;
                    labelTextWidth = graphics.stringWidth(label);
                    // Narrow, then shrink the label until it fits its slot.
                    while (labelTextWidth > labelWidth && labelStyle.fontSize > graphics.getMinFontSize()) {
                        if (shrinking == 0 && labelStyle.scale > 0.5) {
                            labelStyle.scale = (float) (labelStyle.scale - 0.1);
                        } else {
                            shrinking = 1;
                            labelStyle.fontSize--;
                        }
                        applyStyle(labelStyle, true);
                        labelTextWidth = graphics.stringWidth(label);
                    }
                }
                int textColor = style.color;
                background = style.highlight == -1 ? style.shading : style.highlight;
                if (!this.line.colorEnabled) {
                    background = 16777215;
                    textColor = 0;
                }
                if (textColor == 16777215 && numbering.format == 23) {
                    textColor = 0;
                }
                int styleAscent = style.ascent;
                int raise = style.getRaise();
                int drop = style.getDrop();
                int textX = bounds.x + labelLeft;
                int textY = drop + (bounds.y + spaceAbove + ascent - styleAscent) - raise;
                if (numbering.alignment == 1) {
                    textX += labelWidth / 2 - labelTextWidth / 2;
                } else if (numbering.alignment == 2 && (this.format.flagBits & 0x200) == 0 || numbering.alignment == 0 && (this.format.flagBits & 0x200) != 0) {
                    textX = bounds.x + (labelRight - labelTextWidth);
                    labelLeft = Math.max(textX, labelLeft + bounds.x);
                }
                if (background != 16777215) {
                    graphics.setColor(background);
                    graphics.fillRect(textX, bounds.y + spaceAbove, labelTextWidth, ascent + descent);
                }
                graphics.setColor(textColor);
                if (numbering.format == 23) {
                    if (label.length() > 0) {
                        if ((label.charAt(0) & 0xff) == 111) {
                            graphics.drawString(label, textX, textY);
                        } else {
                            int bulletY = textY + (graphics.getFontAscent() + graphics.getLeading()) / 2;
                            int bulletSize = (graphics.getFontAscent() + graphics.getLeading()) / 3;
                            if (numbering.alignment == 2 && (this.format.flagBits & 0x200) == 0 || numbering.alignment == 0 && (this.format.flagBits & 0x200) != 0) {
                                textX += labelTextWidth - bulletSize;
                            } else if (numbering.alignment == 1) {
                                textX += labelTextWidth / 2 - bulletSize / 2;
                            }
                            if ((label.charAt(0) & 0xb7) == 183) {
                                graphics.fillRoundRect(textX, bulletY, bulletSize, bulletSize, bulletSize, bulletSize);
                            } else {
                                graphics.fillRect(textX, bulletY, bulletSize, bulletSize);
                            }
                        }
                    }
                } else {
                    graphics.drawString(label, textX, textY);
                }
                drawTextSpan(style, bounds.x, labelLeft, labelTextWidth, textY, styleAscent, false, -1, -1);
                graphics.setAntialias(false);
            } else {
                background = 0;
            }
            int selectionRight = 0;
            int selectionLeft = 0;
            int offset = 0;
            IntSize size = null;
            // Backgrounds and selection highlight.
            for (int i = 0; i < runCount; i++) {
                TextRun current = runs[i];
                cell = buffer.cells[offset];
                int firstX = cell.x;
                int edge = ((cell.flags & 8) != 0 ? cell.width : 0) + firstX;
                cell = buffer.cells[current.length() + offset - 1];
                int lastX = cell.x;
                int runRight = ((cell.flags & 8) == 0 ? cell.width : 0) + lastX;
                int runLeft;
                if (edge > runRight) {
                    runLeft = runRight;
                    runRight = edge;
                } else {
                    runLeft = edge;
                }
                int icon = buffer.cells[offset].icon;
                CharStyle style = styles[current.style];
                int width;
                if (visibleEnd < current.offset + current.length()) {
                    if (current.rtl) {
                        width = runRight - (buffer.cells[visibleEnd].x + buffer.cells[visibleEnd].width);
                    } else {
                        width = buffer.cells[visibleEnd].x - runLeft;
                    }
                } else {
                    width = runRight - runLeft;
                }
                if (buffer.chars[offset] == '\u0001') {
                    size = objectSize(current.start);
                    int height = size.height;
                } else if (icon != 0) {
                    int height = iconFor(icon).height;
                } else {
                    int styleAscent = style.ascent;
                    style.getRaise();
                    style.getDrop();
                }
                if (style.highlight == -1) {
                    background = style.shading;
                } else {
                    background = style.highlight;
                }
                switch (buffer.chars[offset]) {
                    case '\u0004':
                        background = colorFor(this.line.document.getHighlightIndex(current.start), 5);
                        break;
                    default:
                        break;
                }
                if (!this.line.colorEnabled) {
                    background = 16777215;
                }
                int fillX = current.rtl ? runRight - width + bounds.x : bounds.x + runLeft;
                if (background != 16777215 && width > 0) {
                    graphics.setColor(background);
                    graphics.fillRect(fillX, bounds.y + spaceAbove, width, ascent + descent);
                }
                if (this.line.selectionEnabled && range.intersects(current.start, current.end)) {
                    int from = Math.max(range.start, current.start);
                    int to = Math.min(range.end, current.end);
                    int first = from - current.start + offset;
                    int last = to - current.start + offset;
                    if (first == last) {
                        selectionLeft = buffer.cells[first].x;
                        selectionRight = buffer.cells[last].x;
                    } else if (!current.rtl) {
                        selectionLeft = buffer.cells[first].x;
                        int lastCellX = buffer.cells[last - 1].x;
                        last--;
                        selectionRight = lastCellX + buffer.cells[last].width;
                    } else {
                        cell = buffer.cells[first];
                        if (cell.cluster < 0) {
                            int parts = buffer.cells[cell.cluster + first].cluster + 1;
                            int partWidth = buffer.cells[cell.cluster + first].width * (cell.cluster + parts) / parts;
                            selectionRight = buffer.cells[first + cell.cluster].x + partWidth;
                        } else {
                            selectionRight = cell.x + cell.width;
                        }
                        cell = buffer.cells[last - 1];
                        if (cell.cluster < 0) {
                            int parts = buffer.cells[last - 1 + cell.cluster].cluster + 1;
                            int partWidth = buffer.cells[last - 1 + cell.cluster].width * (cell.cluster + parts - 1) / parts;
                            last--;
                            selectionLeft = partWidth + buffer.cells[last + cell.cluster].x;
                        } else if (cell.cluster > 0) {
                            int partWidth = cell.width * cell.cluster / (cell.cluster + 1);
                            selectionLeft = cell.x + partWidth;
                        } else {
                            last--;
                            selectionLeft = buffer.cells[last].x;
                        }
                    }
                    int selectionWidth = selectionRight - selectionLeft;
                    if (selectionWidth == 0) {
                        selectionWidth = 1;
                    }
                    if (range.start != range.end) {
                        graphics.setColor(selectionColor);
                        graphics.fillRect(bounds.x + selectionLeft, bounds.y + spaceAbove, selectionWidth, ascent + descent);
                    }
                }
                offset += current.length();
            }
            int position = 0;
            // Text, objects and decorations.
            for (int i = 0; i < runCount; i++) {
                TextRun current = runs[i];
                cell = buffer.cells[position];
                int firstX = cell.x;
                int edge = ((cell.flags & 8) != 0 ? cell.width : 0) + firstX;
                cell = buffer.cells[current.length() + position - 1];
                int lastX = cell.x;
                int runLeft = ((cell.flags & 8) == 0 ? cell.width : 0) + lastX;
                int runRight;
                if (edge > runLeft) {
                    runRight = edge;
                } else {
                    runRight = runLeft;
                    runLeft = edge;
                }
                int width;
                if (visibleEnd < current.offset + current.length()) {
                    if (current.rtl) {
                        width = runRight - (buffer.cells[visibleEnd].x + buffer.cells[visibleEnd].width);
                    } else {
                        width = buffer.cells[visibleEnd].x - runLeft;
                    }
                } else {
                    width = runRight - runLeft;
                }
                int icon = buffer.cells[position].icon;
                CharStyle style = styles[current.style];
                applyStyle(style, false);
                int styleAscent;
                int drop;
                int raise;
                if (buffer.chars[position] == '\u0001') {
                    size = objectSize(current.start);
                    styleAscent = size.height;
                    drop = 0;
                    raise = 0;
                } else if (icon != 0) {
                    styleAscent = iconFor(icon).height;
                    drop = 0;
                    raise = 0;
                } else {
                    styleAscent = style.ascent;
                    raise = style.getRaise();
                    drop = style.getDrop();
                }
                int textColor = style.color;
                switch (buffer.chars[position]) {
                    case '\u0002':
                    case '\u0003':
                        textColor = 255;
                        break;
                    case '\u0004':
                        background = colorFor(this.line.document.getHighlightIndex(current.start), 5);
                        break;
                    default:
                        break;
                }
                int textX = bounds.x + runLeft;
                int textY = drop + (bounds.y + spaceAbove + ascent - styleAscent) - raise;
                int selectedFirst;
                int selectedLast;
                int selectedWidth;
                if (this.line.selectionEnabled && range.intersects(current.start, current.end)) {
                    int from = Math.max(range.start, current.start);
                    int to = Math.min(range.end, current.end);
                    selectedFirst = from - current.start + position;
                    selectedLast = to - current.start + position;
                    if (selectedFirst == selectedLast) {
                        selectionLeft = buffer.cells[selectedFirst].x;
                        selectionRight = buffer.cells[selectedLast].x;
                    } else if (buffer.cells[selectedFirst].x < buffer.cells[selectedLast - 1].x) {
                        selectionLeft = buffer.cells[selectedFirst].x;
                        selectionRight = buffer.cells[selectedLast - 1].x + buffer.cells[selectedLast - 1].width;
                    } else {
                        cell = buffer.cells[selectedFirst];
                        if (cell.cluster < 0) {
                            int parts = buffer.cells[cell.cluster + selectedFirst].cluster + 1;
                            selectionRight = buffer.cells[cell.cluster + selectedFirst].width * (cell.cluster + parts) / parts + buffer.cells[cell.cluster + selectedFirst].x;
                        } else {
                            selectionRight = cell.x + cell.width;
                        }
                        cell = buffer.cells[selectedLast - 1];
                        if (cell.cluster < 0) {
                            int parts = buffer.cells[selectedLast - 1 + cell.cluster].cluster + 1;
                            selectionLeft = buffer.cells[selectedLast - 1 + cell.cluster].width * (cell.cluster + parts - 1) / parts + buffer.cells[selectedLast - 1 + cell.cluster].x;
                        } else if (cell.cluster > 0) {
                            selectionLeft = cell.width * cell.cluster / (cell.cluster + 1) + cell.x;
                        } else {
                            selectionLeft = buffer.cells[selectedLast - 1].x;
                        }
                    }
                    selectedWidth = selectionRight - selectionLeft;
                    if (selectedWidth == 0) {
                        selectedWidth = 1;
                    }
                } else {
                    selectedWidth = 0;
                    selectedLast = position;
                    selectedFirst = position;
                }
                if (icon != 0) {
                    RgbImage image = iconFor(icon);
                    if (range.contains(current.start, false)) {
                        graphics.setAlpha(128);
                        graphics.drawRgb(image.pixels, image.width, textX, textY, image.width, image.height);
                        graphics.setAlpha(255);
                    } else {
                        graphics.drawRgb(image.pixels, image.width, textX, textY, image.width, image.height);
                    }
                } else if (buffer.chars[position] == '\u0001') {
                    if (range.contains(current.start, false)) {
                        graphics.setAlpha(128);
                        drawObject(current.start, size, textX, textY);
                        graphics.setAlpha(255);
                    } else {
                        drawObject(current.start, size, textX, textY);
                    }
                } else if (buffer.chars[position] != '\t' && buffer.chars[position] != '\u000e' && (buffer.cells[position].flags & 1) == 0) {
                    if (textColor == background && textColor == 16777215 && (style.flags & 0x3000L) != 0L) {
                        textColor = 0;
                    }
                    graphics.setColor(textColor);
                    if (buffer.chars[position] != '\u0002' && buffer.chars[position] != '\u0003' && buffer.chars[position] != '\u0004') {
                        int runEnd = position + current.length();
                        graphics.setColor(textColor);
                        for (int j = position; j < selectedFirst; j++) {
                            cell = buffer.cells[j];
                            if ((cell.flags & 0x40) == 0) {
                                if ((cell.flags & 0x80) != 0) {
                                    graphics.setAntialias(true);
                                    graphics.drawBuffer(clusters[cell.link], cell.x + bounds.x, textY);
                                    graphics.setAntialias(false);
                                } else {
                                    graphics.drawChar(buffer.chars[j], cell.x + bounds.x, textY);
                                }
                            }
                        }
                        graphics.setColor(selectedTextColor);
                        for (int j = selectedFirst; j < selectedLast; j++) {
                            cell = buffer.cells[j];
                            if (cell.cluster == 0) {
                                if ((cell.flags & 0x40) == 0) {
                                    if ((cell.flags & 0x80) != 0) {
                                        graphics.setAntialias(true);
                                        graphics.drawBuffer(clusters[cell.link], cell.x + bounds.x, textY);
                                        graphics.setAntialias(false);
                                    } else {
                                        graphics.drawChar(buffer.chars[j], cell.x + bounds.x, textY);
                                    }
                                }
                            } else if (cell.cluster > 0 && selectionTo <= cell.cluster + j) {
                                graphics.setColor(textColor);
                                int clusterEnd = cell.cluster + j;
                                for (; j < clusterEnd; j++) {
                                    cell = buffer.cells[j];
                                    if ((cell.flags & 0x40) == 0) {
                                        if ((cell.flags & 0x80) != 0) {
                                            graphics.setAntialias(true);
                                            graphics.drawBuffer(clusters[cell.link], cell.x + bounds.x, textY);
                                            graphics.setAntialias(false);
                                        } else {
                                            graphics.drawChar(buffer.chars[j], cell.x + bounds.x, textY);
                                        }
                                    }
                                }
                                j--;
                                graphics.setColor(selectedTextColor);
                            } else if (cell.cluster < 0 && cell.cluster + j < selectionFrom) {
                                graphics.setColor(textColor);
                                int clusterEnd = cell.cluster + j + buffer.cells[cell.cluster + j].cluster + 1;
                                for (; j < clusterEnd; j++) {
                                    cell = buffer.cells[j];
                                    if ((cell.flags & 0x40) == 0) {
                                        if ((cell.flags & 0x80) != 0) {
                                            graphics.setAntialias(true);
                                            graphics.drawBuffer(clusters[cell.link], cell.x + bounds.x, textY);
                                            graphics.setAntialias(false);
                                        } else {
                                            graphics.drawChar(buffer.chars[j], cell.x + bounds.x, textY);
                                        }
                                    }
                                }
                                j--;
                                graphics.setColor(selectedTextColor);
                            } else if ((cell.flags & 0x40) == 0) {
                                if ((cell.flags & 0x80) != 0) {
                                    graphics.setAntialias(true);
                                    graphics.drawBuffer(clusters[cell.link], cell.x + bounds.x, textY);
                                    graphics.setAntialias(false);
                                } else {
                                    graphics.drawChar(buffer.chars[j], cell.x + bounds.x, textY);
                                }
                            }
                        }
                        graphics.setColor(textColor);
                        for (int j = selectedLast; j < runEnd; j++) {
                            cell = buffer.cells[j];
                            if ((cell.flags & 0x40) == 0) {
                                if ((cell.flags & 0x80) != 0) {
                                    graphics.setAntialias(true);
                                    graphics.drawBuffer(clusters[cell.link], cell.x + bounds.x, textY);
                                    graphics.setAntialias(false);
                                } else {
                                    graphics.drawChar(buffer.chars[j], cell.x + bounds.x, textY);
                                }
                            }
                        }
                    } else {
                        String text = fieldText(current.start, buffer.chars[position]);
                        if (range.contains(current.start, false)) {
                            graphics.setColor(selectedTextColor);
                        }
                        graphics.setAntialias(true);
                        graphics.drawString(text, textX, textY);
                        graphics.setAntialias(false);
                    }
                }
                if (width > 0) {
                    if (selectedWidth > 0) {
                        if (current.rtl) {
                            int spanStart = Math.max(selectionRight, runRight - width);
                            drawTextSpan(style, bounds.x, spanStart, runRight - spanStart, textY, styleAscent, alignsUnderline(i), position, selectedFirst - position + 1);
                            if (runRight - selectionRight < width) {
                                style.color = selectedTextColor;
                                int selectedStart = Math.max(selectionLeft, runRight - width);
                                drawTextSpan(style, bounds.x, selectedStart, selectionRight - selectedStart, textY, styleAscent, alignsUnderline(i), selectedFirst, selectedLast - selectedFirst);
                                style.color = textColor;
                            }
                            drawTextSpan(style, bounds.x, runRight - width, selectionLeft - (runRight - width), textY, styleAscent, alignsUnderline(i), selectedLast, current.length() - (selectedLast - position));
                        } else {
                            drawTextSpan(style, bounds.x, runLeft, Math.min(width, selectionLeft - runLeft), textY, styleAscent, alignsUnderline(i), position, selectedFirst - position + 1);
                            if (selectionLeft - runLeft < width) {
                                style.color = selectedTextColor;
                                drawTextSpan(style, bounds.x, selectionLeft, Math.min(selectedWidth, width - (selectionLeft - runLeft)), textY, styleAscent, alignsUnderline(i), selectedFirst, selectedLast - selectedFirst);
                                style.color = textColor;
                            }
                            drawTextSpan(style, bounds.x, selectionRight, width - (selectionRight - runLeft), textY, styleAscent, alignsUnderline(i), selectedLast, current.length() - (selectedLast - position));
                        }
                    } else if (current.rtl) {
                        drawTextSpan(style, bounds.x, runRight - width, width, textY, styleAscent, alignsUnderline(i), position, current.length());
                    } else {
                        drawTextSpan(style, bounds.x, runLeft, width, textY, styleAscent, alignsUnderline(i), position, current.length());
                    }
                }
                if (composing != 0) {
                    this.line.document.getComposition(composition);
                    if (composition.start != composition.end && composition.intersects(current.start, current.end)) {
                        drawSelectionRun(composition, current, position, style, bounds.x, textY, styleAscent, alignsUnderline(i));
                    }
                }
                if (current != null) {
                    position += current.length();
                }
            }
        }
    }

    private void drawParagraphRule(SizedRect bounds, int offset) {
        int y = bounds.y + offset + (graphics.getRuleHeight() - graphics.getLineWidth() >> 1);
        graphics.setColor(0);
        graphics.fillRect(bounds.x, y, bounds.width, graphics.getLineWidth());
    }

    private void drawTextSpan(CharStyle style, int originX, int offset, int width, int top, int styleAscent, boolean raised, int from, int count) {
        int start = Math.max(originX + offset, 0);
        int end = Math.max(originX + offset + width, 0);
        int underline = style.underline;
        if (end > start) {
            if (underline != 0) {
                graphics.setColor(style.color);
                int y = top + styleAscent;
                if (raised) {
                    y += style.getRaise();
                }
                if (underline == 2 && from == -1) {
                    underline = 1;
                }
                switch (underline) {
                    case 1:
                    case 5:
                        drawBar(start, end, y, underline == 5);
                        break;
                    case 2:
                        drawDecorations(originX, y, from, count);
                        break;
                    case 3:
                        drawDoubleBar(start, end, y);
                        break;
                    case 4:
                    case 10:
                        drawDashedLine(start, end, y, underline == 10, 2, -1, -1, 2);
                        break;
                    case 6:
                    case 11:
                        drawDashedLine(start, end, y, underline == 11, 5, -1, -1, 2);
                        break;
                    case 7:
                    case 12:
                        drawDashedLine(start, end, y, underline == 12, 2, 5, -1, 2);
                        break;
                    case 8:
                    case 13:
                        drawDashedLine(start, end, y, underline == 13, 2, 2, 5, 2);
                        break;
                    case 9:
                    case 14:
                    case 16:
                        drawWavyUnderline(start, end, y, underline);
                        break;
                    case 15:
                    case 17:
                        drawDashedLine(start, end, y, underline == 17, 8, -1, -1, 5);
                        break;
                    default:
                        break;
                }
            }
            if ((style.flags & 0xcL) != 0L) {
                graphics.setColor(style.color);
                drawStrikethrough(start, end, top, styleAscent, (style.flags & 8L) != 0L);
            }
        }
    }

    private void applyRevisionStyle(CharStyle target, int mode) {
        switch (mode) {
            case 2:
                target.flags |= 1L;
                break;
            case 3:
                target.flags |= 2L;
                break;
            case 4:
                target.flags |= 0x4000L;
                target.underline = 1;
                break;
            case 5:
                target.flags |= 0x4000L;
                target.underline = 3;
                break;
            case 6:
                target.flags |= 4L;
                break;
            case 10:
                target.flags |= 8L;
                break;
            default:
                break;
        }
    }

    private boolean tryCompose(char c, int index, int position) {
        boolean composed = false;
        if (ArabicShaper.isLam(c)) {
            if (index + 1 == buffer.length) {
                int length = buffer.length;
                int next = fetchText(position + 1);
                buffer.length = length;
                if (next >= styleRange.end) {
                    line.document.getCharStyle(next, null, probeStyle);
                    probeStyle.bidiFontSize = probeStyle.bidiFontSize * graphics.getFontScale() / 1000;
                    if (!isCompatible(probeStyle, styles[runs[runCount - 1].style])) {
                        return composed;
                    }
                }
            }
            char ligature = ArabicShaper.getLigature(c, buffer.chars[index + 1]);
            if (ligature != '\0') {
                buffer.chars[index] = ligature;
                buffer.cells[index].cluster = 1;
                cell = buffer.cells[index + 1];
                cell.cluster = -1;
                cell.width = 0;
                cell.x = buffer.cells[index].x;
                cell.icon = 0;
                cell.flags = 72;
                composed = true;
            }
        }
        return composed;
    }

    private boolean allowsBreak(int index, CharStyle style) {
        return buffer.chars[index] != '\u0001' && (buffer.cells[index].flags & 4) == 0 && buffer.cells[index].icon == 0 ? line.document.isBreakChar(buffer.chars[index], style, false) : true;
    }

    private boolean isCompatible(CharStyle first, CharStyle second) {
        boolean compatible = true;
        if (first != second) {
            if ((first.flags & 0x10000L) == (second.flags & 0x10000L)) {
                if ((first.flags & 0x10000L) != 0L) {
                    if (first.bidiFont != second.bidiFont || first.bidiFontSize != second.bidiFontSize || (first.flags & 0x60c00L) != (second.flags & 0x60c00L)) {
                        compatible = false;
                    }
                } else if (first.fontSize != second.fontSize || (first.flags & 0xc03L) != (second.flags & 0xc03L)) {
                    compatible = false;
                }
            } else {
                compatible = false;
            }
        }
        return compatible;
    }

    private String fieldText(int position, char kind) {
        String text = null;
        switch (kind) {
            case '\u0002':
                text = line.document.getPageNumber(position);
                break;
            case '\u0003':
                text = line.document.getPageCount(position);
                break;
            case '\u0004':
                text = line.document.getFieldText(position);
                break;
            default:
                break;
        }
        return text;
    }

    private void drawDoubleBar(int start, int end, int y) {
        graphics.fillRect(start, y, end - start, graphics.getLineWidth());
        graphics.fillRect(start, (graphics.getLineWidth() << 1) + y, end - start, graphics.getLineWidth());
    }

    private void drawWavyUnderline(int start, int end, int y, int type) {
        int baseY = y + this.graphics.getLineWidth();
        int segmentEnd;
        for (; start <= end; start = segmentEnd + 1) {
            int startPhase = start % 7;
            segmentEnd = Math.min(7 - startPhase - 1 + start, end);
            int endPhase = segmentEnd % 7;
            int startRise = startPhase * 3 / 7;
            int endRise = endPhase * 3 / 7;
            int fromY;
            int toY;
            if (start % 14 < 7) {
                fromY = baseY + startRise;
                toY = baseY + endRise;
            } else {
                fromY = baseY + 2 - startRise;
                toY = baseY + 2 - endRise;
            }
            this.graphics.drawLine(start, fromY, segmentEnd, toY);
            if (type == 14) {
                fromY++;
                toY++;
                this.graphics.drawLine(start, fromY, segmentEnd, toY);
            } else if (type == 16) {
                fromY += 2;
                toY += 2;
                this.graphics.drawLine(start, fromY, segmentEnd, toY);
            }
        }
    }

    private void updateDescent(CharStyle style, boolean raised) {
        int height = 0;
        int shift;
        if (raised) {
            shift = style.getDrop() - style.getRaise();
        } else {
            shift = 0;
        }
        switch (style.underline) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
            case 15:
                height = (graphics.getLineWidth() << 1) + shift;
                break;
            case 3:
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
            case 17:
                height = graphics.getLineWidth() * 3 + shift;
                break;
            case 9:
                height = (graphics.getLineWidth() << 2) + shift;
                break;
            case 14:
                height = graphics.getLineWidth() * 5 + shift;
                break;
            case 16:
                height = graphics.getLineWidth() * 6 + shift;
                break;
            default:
                break;
        }
        if (height > descent) {
            descent = height;
        }
    }

    private boolean endsJoining(int index, int position) {
        probeStyle.copyFrom(styles[runs[runCount - 1].style]);
        probeRange.copyFrom(styleRange);
        boolean ends = true;
        char c;
        do {
            index++;
            if (index >= buffer.length) {
                break;
            }
            position++;
            if (position >= probeRange.end) {
                line.document.getCharStyle(position, probeRange, probeStyle);
                probeStyle.bidiFontSize = probeStyle.bidiFontSize * graphics.getFontScale() / 1000;
                if (!isCompatible(probeStyle, styles[runs[runCount - 1].style])) {
                    break;
                }
            }
            c = buffer.chars[index];
            if (c < '\u0622') {
                break;
            }
            if (ArabicShaper.getForms(c) != null) {
                ends = false;
                break;
            }
        } while (ArabicShaper.isHarakat(c));
        int savedLength = buffer.length;
        if (index >= buffer.length) {
            scan: while (buffer.length < 1000 && position + 1 < line.end) {
                position = fetchText(position + 1);
                while (index < buffer.length) {
                    if (position >= probeRange.end) {
                        line.document.getCharStyle(position, probeRange, probeStyle);
                        probeStyle.bidiFontSize = probeStyle.bidiFontSize * graphics.getFontScale() / 1000;
                        if (!isCompatible(probeStyle, styles[runs[runCount - 1].style])) {
                            break scan;
                        }
                    }
                    char next = buffer.chars[index];
                    if (next < '\u0622') {
                        break scan;
                    }
                    if (ArabicShaper.getForms(next) != null) {
                        ends = false;
                        break scan;
                    }
                    if (!ArabicShaper.isHarakat(next)) {
                        break scan;
                    }
                    index++;
                    position++;
                }
            }
        }
        buffer.length = savedLength;
        return ends;
    }

    private boolean justify(int extra, int length) {
        int alignment = format.flagBits & 7;
        int end = visibleEnd;
        if (visibleEnd > 0 && extra > 0 && (alignment == 4 || !paragraphEnd)) {
            int index = length - 1;
            int tabStart;
            while (true) {
                if (index < 0) {
                    tabStart = 0;
                    break;
                }
                if (buffer.chars[index] == '\t') {
                    tabStart = index + 1;
                    break;
                }
                index--;
            }
            for (; tabStart < length && (buffer.cells[tabStart].flags & 2) != 0; tabStart++) {}
            if (length + 1 > justifyPoints.length) {
                justifyPoints = new int[length + 1];
            }
            int last = end - 1;
            if ((buffer.cells[last].flags & 1) != 0) {
                last--;
            }
            int count = 0;
            for (int i = 0; i < length; i++) {
                int logical = this.visualOrder.get(i);
                if (logical < last && logical >= tabStart) {
                    int space;
                    if ((buffer.cells[logical].flags & 2) != 0) {
                        space = 1;
                    } else {
                        space = 0;
                    }
                    CharStyle style = styles[runs[runIndexAt(logical)].style];
                    if (alignment == 4) {
                        if (space != 0 || (style.flags & 0x18000L) == 0L) {
                            justifyPoints[count] = logical;
                            count++;
                        }
                    } else if (allowsBreak(logical, style)) {
                        if (i > 0 && (count == 0 || justifyPoints[count - 1] != this.visualOrder.get(i - 1))) {
                            justifyPoints[count] = this.visualOrder.get(i - 1);
                            count++;
                        }
                        justifyPoints[count] = logical;
                        count++;
                    } else if (space != 0) {
                        justifyPoints[count] = logical;
                        count++;
                    }
                }
            }
            if (count > 0) {
                justifyPoints[count] = length;
                int share = extra / count;
                int remainder = extra % count;
                int spacing = remainder > 0 ? count / remainder : 0;
                int point = 0;
                int shift = 0;
                for (int i = 0; i < length; i++) {
                    int logical = this.visualOrder.get(i);
                    if (logical == justifyPoints[point]) {
                        shift += share;
                        int added;
                        if (remainder > 0 && point % spacing == 0) {
                            shift++;
                            remainder--;
                            added = share + 1;
                        } else {
                            added = share;
                        }
                        point++;
                        GlyphCell target = buffer.cells[logical];
                        target.width = added + target.width;
                        int next;
                        do {
                            i++;
                            next = this.visualOrder.get(i);
                            buffer.cells[next].x += shift;
                        } while (next != justifyPoints[point]);
                        i--;
                    }
                }
                if ((format.flagBits & 0x200) != 0) {
                    labelX += shift;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    private int combineCluster(int index) {
        int previous = index - 1;
        int runIndex = runCount - 1;
        TextRun current = runs[runIndex];
        CharStyle style = styles[current.style];
        if (previous >= 0) {
            if ((buffer.cells[previous].flags & 0x100) != 0) {
                previous -= buffer.cells[previous].link;
            }
            while (previous < current.offset) {
                runIndex--;
                current = runs[runIndex];
            }
            CharStyle baseStyle = styles[current.style];
            if (isCompatible(baseStyle, style)) {
                cell = buffer.cells[index - 1];
                GlyphCell mark = buffer.cells[index];
                if ((cell.flags & 0x100) == 0) {
                    mark.link = 1;
                } else {
                    mark.link = (short) (cell.link + 1);
                    previous = index - mark.link;
                }
                mark.width = 0;
                mark.flags |= 0x140;
                cell = buffer.cells[previous];
                StringBuffer text;
                if ((cell.flags & 0x80) != 0) {
                    text = clusters[cell.link];
                    text.append(buffer.chars[index]);
                } else {
                    int slot = allocCluster();
                    text = clusters[slot];
                    text.append(buffer.chars[previous]);
                    text.append(buffer.chars[index]);
                    cell.link = (short) slot;
                }
                graphics.setAntialias(true);
                if (baseStyle != style) {
                    applyStyle(baseStyle, false);
                }
                int added = graphics.bufferWidth(text) - cell.width;
                if (baseStyle != style) {
                    applyStyle(style, false);
                }
                cell.width += added;
                graphics.setAntialias(false);
                cell.flags |= 0x80;
                return added;
            }
        }
        return 0;
    }

    private void layout() {
        resetLine();
        buildLine();
        if (buffer.length > 0) {
            breakLine();
        } else {
            buffer.end = line.end;
        }
        measureLineHeight();
    }

    private void attachMark(int index) {
        int previous = index - 1;
        int runIndex = runCount - 1;
        TextRun current = runs[runIndex];
        if (previous >= 0) {
            if (previous < current.offset) {
                runIndex--;
                current = runs[runIndex];
            }
            if ((styles[current.style].flags & 0x8000L) != 0L) {
                cell = buffer.cells[previous];
                GlyphCell mark = buffer.cells[index];
                if (cell.cluster == 0) {
                    mark.cluster = -1;
                } else if (cell.cluster < 0) {
                    mark.cluster = cell.cluster - 1;
                    previous = mark.cluster + index;
                }
                mark.x = buffer.cells[previous].x;
                mark.width = 0;
                buffer.cells[previous].cluster++;
            }
        }
    }

    private int fetchText(int position) {
        boolean found = false;
        while (!found && position < line.end) {
            found = line.document.findSegment(position, segment);
            if (!found) {
                position = segment.endIndex;
            }
        }
        int count = segment.endIndex - position;
        if (this.buffer.length + count > 1000) {
            count = 1000 - this.buffer.length;
        }
        if (count > 0) {
            if (this.buffer.length + count >= this.buffer.chars.length) {
                char[] chars = new char[this.buffer.chars.length + count + 1];
                GlyphCell[] cells = new GlyphCell[this.buffer.chars.length + count + 1];
                System.arraycopy(this.buffer.chars, 0, chars, 0, this.buffer.length);
                System.arraycopy(this.buffer.cells, 0, cells, 0, this.buffer.length);
                for (int i = this.buffer.length; i < cells.length; i++) {
                    cells[i] = new GlyphCell();
                }
                this.buffer.chars = chars;
                this.buffer.cells = cells;
            }
            int length = this.buffer.length;
            this.buffer.length = line.document.getChars(position, count, this.buffer.chars, this.buffer.length) + length;
        }
        return position;
    }

    private void resetLine() {
        buffer.length = 0;
        buffer.start = line.start;
        buffer.end = line.start;
        paragraphStart = false;
        firstLine = false;
        paragraphEnd = false;
        runCount = 0;
        aligned = false;
        styleRange.start = -1;
        styleRange.end = -1;
        visualOrder.setSize(0);
        runOrder.setSize(0);
        styleCount = 0;
        labelX = 0;
        labelWidth = 0;
        numbering.reset();
        label = null;
        labelTextWidth = 0;
        pageBreak = false;
        topRule = false;
        clusterCount = 0;
        combiningDetector.reset();
        if (continuous) {
            leftMargin = 0;
            rightMargin = 0;
        } else {
            leftMargin = 1;
            rightMargin = 1;
        }
    }

    private void buildLine() {
        int lineFull = 0;
        int runStart = 0;
        int upperCase = 0;
        this.buffer.end = fetchText(this.buffer.end);
        if (this.buffer.length > 0) {
            startParagraph(this.buffer.chars[0]);
            int x = lineStart();
            int limit = lineEnd();
            while (lineFull == 0) {
                if (runStart >= this.buffer.length) {
                    this.buffer.end = fetchText(this.buffer.end);
                    if (runStart == this.buffer.length) {
                        this.buffer.cells[runStart].flags = 512;
                        break;
                    }
                }
                if (this.buffer.end >= styleRange.end) {
                    nextStyle();
                    applyStyle(styles[styleCount - 1], false);
                    upperCase = (styles[styleCount - 1].flags & 0xc0L) != 0L ? 1 : 0;
                }
                addRun(this.buffer.end, runStart, styleCount - 1);
                int styleEnd = Math.min(this.buffer.length, styleRange.end - runs[runCount - 1].start + runStart);
                int index = runStart;
                while (index < styleEnd) {
                    this.buffer.cells[index].x = x;
                    this.buffer.cells[index].icon = 0;
                    this.buffer.cells[index].cluster = 0;
                    char[] chars = this.buffer.chars;
                    char c;
                    if (upperCase != 0) {
                        c = CaseMapper.toUpperChar(this.buffer.chars[index]);
                    } else {
                        c = this.buffer.chars[index];
                    }
                    chars[index] = c;
                    boolean rtl;
                    if (c == '\t') {
                        if ((format.flagBits & 0x200) != 0) {
                            rtl = true;
                        } else {
                            rtl = false;
                        }
                    } else {
                        int type = BuiltinFormatTable.getDigitWidth(c);
                        if (type == 2) {
                            if ((styles[styleCount - 1].flags & 0x8000L) != 0L) {
                                rtl = true;
                            } else {
                                rtl = false;
                            }
                            if (rtl) {
                                c = this.buffer.chars[index] = CaseMapper.mirrorChar(c);
                            }
                        } else if (type == 4) {
                            if ((styles[styleCount - 1].flags & 0x8000L) != 0L) {
                                rtl = true;
                            } else {
                                rtl = false;
                            }
                            if (index != 0 && BuiltinFormatTable.getDigitWidth(this.buffer.chars[index - 1]) == 3) {
                                if (index + 1 == this.buffer.length) {
                                    int length = this.buffer.length;
                                    fetchText(this.buffer.end + index + 1 - runStart);
                                    this.buffer.length = length;
                                }
                                if (BuiltinFormatTable.getDigitWidth(this.buffer.chars[index + 1]) == 3) {
                                    rtl = false;
                                }
                            }
                        } else if (type == 3) {
                            rtl = false;
                        } else if (type == 0) {
                            rtl = false;
                        } else {
                            rtl = true;
                        }
                    }
                    if (runStart == index) {
                        runs[runCount - 1].rtl = rtl;
                    } else if (runs[runCount - 1].rtl != rtl) {
                        runs[runCount - 1].end = index - runStart + runs[runCount - 1].start;
                        this.buffer.end += runs[runCount - 1].length();
                        addRun(this.buffer.end, index, -1);
                        runs[runCount - 1].rtl = rtl;
                        runStart = index;
                    }
                    if (rtl) {
                        this.buffer.cells[index].flags = 8;
                    } else {
                        this.buffer.cells[index].flags = 0;
                    }
                    if (c >= '\u0e00' && c <= '\u0e7f') {
                        runs[runCount - 1].complex = true;
                        runs[runCount - 1].thai = true;
                    }
                    int combining = !combiningDetector.isBase(c) ? 1 : 0;
                    if (c >= '\u0622' && c <= '\u06ed') {
                        runs[runCount - 1].arabic = true;
                        boolean composed = tryCompose(c, index, this.buffer.end + index - runStart);
                        char shaped = this.buffer.chars[index];
                        if (this.buffer.cells[index].cluster >= 0) {
                            ArabicForms forms = ArabicShaper.getForms(shaped);
                            if (forms != null) {
                                selectArabicForm(index, this.buffer.end + index - runStart, forms);
                                shaped = this.buffer.chars[index];
                            }
                        }
                        this.buffer.cells[index].width = graphics.charWidth(shaped);
                        if (ArabicShaper.isHarakat(shaped)) {
                            attachMark(index);
                            if (this.buffer.cells[index].cluster < 0) {
                                this.buffer.cells[index].x = this.buffer.cells[this.buffer.cells[index].cluster + index].x;
                                this.buffer.cells[index].width = 0;
                            }
                        }
                        x += this.buffer.cells[index].width;
                        if (x > limit && index != 0) {
                            lineFull = 1;
                            x -= this.buffer.cells[index].width;
                            if (composed) {
                                index++;
                            }
                            break;
                        }
                        index = composed ? index + 1 : index;
                    } else if (combining != 0) {
                        this.buffer.cells[index].link = 0;
                        x = combineCluster(index) + x;
                        if (this.buffer.cells[index].link == 0) {
                            runs[runCount - 1].complex = true;
                            this.buffer.cells[index].width = graphics.charWidth(c);
                            x += this.buffer.cells[index].width;
                            if (x > limit && index != 0) {
                                lineFull = 1;
                                x -= this.buffer.cells[index].width;
                                break;
                            }
                        } else {
                            int base = index - this.buffer.cells[index].link;
                            runs[runIndexAt(base)].complex = true;
                            if (x > limit && base != 0) {
                                lineFull = 1;
                                x -= this.buffer.cells[base].width;
                                index = base;
                                break;
                            }
                        }
                    } else if (c != ' ' && c != '\u3000') {
                        if (c > ' ') {
                            this.buffer.cells[index].width = graphics.charWidth(c);
                            x = this.buffer.cells[index].width + x;
                            if (x > limit && index != 0) {
                                lineFull = 1;
                                x -= this.buffer.cells[index].width;
                                break;
                            }
                        } else {
                            if (runStart != index) {
                                runs[runCount - 1].end = runs[runCount - 1].start + (index - runStart);
                                this.buffer.end += runs[runCount - 1].length();
                                addRun(this.buffer.end, index, -1);
                                runStart = index;
                            }
                            switch (c) {
                                case '\u0001':
                                    {
                                        IntSize size = objectSize(this.buffer.end);
                                        this.buffer.cells[index].width = size.width;
                                        if (size.width + x > limit && index != 0) {
                                            lineFull = 1;
                                            break;
                                        }
                                        x += size.width;
                                        break;
                                    }
                                case '\u0002':
                                case '\u0003':
                                case '\u0004':
                                    this.buffer.cells[index].width = fieldWidth(runs[runCount - 1].start, c);
                                    if (this.buffer.cells[index].width + x > limit && index != 0) {
                                        lineFull = 1;
                                        break;
                                    }
                                    x += this.buffer.cells[index].width;
                                    break;
                                case '\u0005':
                                case '\u0006':
                                case '\u0013':
                                    {
                                        if (c == '\u0005') {
                                            this.buffer.cells[index].icon = 1;
                                        } else if (c == '\u0013') {
                                            this.buffer.cells[index].icon = 3;
                                        } else {
                                            this.buffer.cells[index].icon = continuous ? 0 : 2;
                                        }
                                        RgbImage image = iconFor(this.buffer.cells[index].icon);
                                        this.buffer.cells[index].width = image == null ? 0 : image.width;
                                        if (c == '\u0013') {
                                            if (index == 0) {
                                                x += this.buffer.cells[index].width;
                                                index++;
                                            }
                                            lineFull = 1;
                                        } else if (this.buffer.cells[index].width + x > limit && index != 0) {
                                            lineFull = 1;
                                        } else {
                                            x += this.buffer.cells[index].width;
                                        }
                                        break;
                                    }
                                case '\t':
                                    this.buffer.cells[index].flags |= 2;
                                    this.buffer.cells[index].width = tabWidth(x);
                                    runs[runCount - 1].rtl = (format.flagBits & 0x200) != 0;
                                    if (this.buffer.cells[index].width + x > limit && index != 0) {
                                        lineFull = 1;
                                        break;
                                    }
                                    x += this.buffer.cells[index].width;
                                    break;
                                case '\f':
                                    this.buffer.cells[index].flags |= 4;
                                    pageBreak = true;
                                    if (continuous) {
                                        this.buffer.cells[index].x = x;
                                        index++;
                                    } else if (index == 0) {
                                        this.buffer.cells[index].x = 0;
                                        x = this.line.width;
                                        index++;
                                    }
                                    lineFull = 1;
                                    break;
                                case '\u000e':
                                    break;
                                default:
                                    if (c != '\u000b') {
                                        paragraphEnd = true;
                                    }
                                    runs[runCount - 1].rtl = (format.flagBits & 0x200) != 0;
                                    this.buffer.cells[index].flags |= 3;
                                    this.buffer.cells[index].width = 2;
                                    x += 2;
                                    index++;
                                    lineFull = 1;
                                    break;
                            }
                            if (lineFull != 0) {
                                break;
                            }
                            runs[runCount - 1].end++;
                            this.buffer.end++;
                            runStart++;
                            addRun(this.buffer.end, index + 1, -1);
                        }
                    } else {
                        this.buffer.cells[index].flags |= 2;
                        this.buffer.cells[index].width = graphics.charWidth(c);
                        x = this.buffer.cells[index].width + x;
                        if ((rtl && (format.flagBits & 0x200) == 0 || !rtl && (format.flagBits & 0x200) != 0) && x > limit && index != 0) {
                            lineFull = 1;
                            x -= this.buffer.cells[index].width;
                            break;
                        }
                    }
                    index++;
                    if (continuous && this.buffer.start + index >= this.line.stopPosition) {
                        lineFull = 1;
                        break;
                    }
                }
                runs[runCount - 1].end = index - runStart + runs[runCount - 1].start;
                this.buffer.end += runs[runCount - 1].length();
                runStart = index;
            }
            this.buffer.cells[runStart].x = x;
            this.buffer.length = runStart;
        }
        // Order the runs visually: right-to-left runs are reversed within their neighbourhood.
        int insertAt = 0;
        int leftToRight = -1;
        if ((format.flagBits & 0x200) == 0) {
            for (int i = 0; i < runCount; i++) {
                run = runs[i];
                if ((styles[run.style].flags & 0x8000L) != 0L && this.buffer.chars[run.offset] != '\t') {
                    while ((styles[run.style].flags & 0x8000L) != 0L) {
                        if ((this.buffer.cells[run.offset].flags & 1) != 0 || this.buffer.chars[run.offset] == '\t') {
                            runOrder.insert(i, i);
                            i++;
                            break;
                        }
                        if (run.rtl) {
                            if (leftToRight != -1) {
                                leftToRight++;
                                insertAt -= leftToRight;
                            }
                            runOrder.insert(i, insertAt);
                            leftToRight = -1;
                        } else {
                            runOrder.insert(i, insertAt);
                            leftToRight++;
                            insertAt++;
                        }
                        i++;
                        if (i >= runCount) {
                            break;
                        }
                        run = runs[i];
                    }
                    insertAt = i;
                    i--;
                } else {
                    runOrder.insert(i, insertAt);
                    insertAt++;
                }
            }
        } else {
            for (int i = 0; i < runCount; i++) {
                run = runs[i];
                if ((this.buffer.cells[run.offset].flags & 1) == 0 && this.buffer.chars[run.offset] != '\t') {
                    if (run.rtl) {
                        if (leftToRight != -1) {
                            leftToRight++;
                            insertAt -= leftToRight;
                        }
                        runOrder.insert(i, insertAt);
                        leftToRight = -1;
                    } else {
                        runOrder.insert(i, insertAt);
                        leftToRight++;
                        insertAt++;
                    }
                } else {
                    runOrder.insert(i, 0);
                    insertAt = 0;
                    leftToRight = -1;
                }
            }
        }
        int position = lineStart();
        for (int i = 0; i < runCount; i++) {
            run = runs[runOrder.get(i)];
            if (run.rtl) {
                for (int j = run.end - (run.start - run.offset) - 1; j >= run.offset; j--) {
                    this.buffer.cells[j].x = position;
                    position += this.buffer.cells[j].width;
                    visualOrder.add(j);
                }
            } else {
                for (int j = run.offset; j < run.end - (run.start - run.offset); j++) {
                    this.buffer.cells[j].x = position;
                    position += this.buffer.cells[j].width;
                    visualOrder.add(j);
                }
            }
        }
        visualOrder.add(this.buffer.length);
    }

    private void prepareLabel(int position) {
        line.document.getNumbering(position, numbering);
        line.document.getLabelStyle(position, this.format.listIndex, this.format.listLevel, labelStyle);
        labelStyle.scale = 1.0F;
        labelStyle.flags &= ~0x3070L;
        labelStyle.fontSize = labelStyle.fontSize * graphics.getFontScale() / 1000;
        labelStyle.bidiFontSize = labelStyle.bidiFontSize * graphics.getFontScale() / 1000;
        applyStyle(labelStyle, true);
        labelWidth = 0;
        if (numbering.format != 23) {
            for (int i = 0; i < numbering.template.length(); i++) {
                if (numbering.template.charAt(i) > ' ') {
                    labelWidth += graphics.charWidth(numbering.template.charAt(i));
                }
            }
        }
        label = labelText(position);
        String sample;
        switch (numbering.format) {
            case -1:
                sample = label;
                labelTextWidth = graphics.stringWidth(sample);
                labelWidth = 0;
                break;
            case 1:
                sample = upperRomanSample;
                break;
            case 2:
                sample = lowerRomanSample;
                break;
            case 3:
                sample = upperLetterSample;
                break;
            case 4:
                sample = lowerLetterSample;
                break;
            case 5:
                sample = ordinalSample;
                break;
            case 23:
                sample = bulletSample;
                break;
            default:
                sample = digitSample;
                break;
        }
        int templateWidth = labelWidth;
        labelWidth = graphics.stringWidth(sample) + templateWidth;
    }

    private int allocCluster() {
        if (clusterCount >= clusters.length) {
            StringBuffer[] grown = new StringBuffer[clusters.length * 2];
            for (int i = 0; i < clusters.length; i++) {
                grown[i] = clusters[i];
            }
            clusters = grown;
        }
        if (clusters[clusterCount] == null) {
            clusters[clusterCount] = new StringBuffer(2);
        } else {
            clusters[clusterCount].setLength(0);
        }
        clusterCount++;
        return clusterCount - 1;
    }

    private String labelText(int position) {
        int mirrored = (this.format.flagBits & 0x200) != 0 && numbering.template.length() == 2 && numbering.template.charAt(0) < '\t' && BuiltinFormatTable.getDigitWidth(numbering.template.charAt(1)) >= 2 ? 1
                : 0;
        String text = line.document.getLabelText(position);
        if (mirrored != 0) {
            char mark = CaseMapper.mirrorChar(numbering.template.charAt(1));
            text = new StringBuffer().append(mark).append(text.substring(0, text.length() - 1)).toString();
        }
        return text;
    }

    private int computeFirstLineIndent() {
        int result = 0;
        if ((format.flagBits & 0x200) == 0) {
            result = (int) ((format.leftIndent + format.firstLineIndent) / graphics.getTwipsPerPixel());
            if (!continuous) {
                result = Math.max(0, result);
            }
            if (format.listIndex > 0) {
                if (numbering.alignment == 2 && leftMargin + result < labelWidth) {
                    result = labelWidth - leftMargin;
                } else if (numbering.alignment == 1 && leftMargin + result < labelWidth / 2) {
                    result = labelWidth / 2 - leftMargin;
                }
            }
            if (line.width < graphics.getMinLineWidth()) {
                result = 0;
            } else {
                int opposite = computeRightIndent() + rightMargin;
                if (result + opposite + graphics.getMinLineWidth() > line.width) {
                    result = line.width - (opposite + graphics.getMinLineWidth());
                }
            }
        } else {
            int value = (int) ((format.leftIndent + format.firstLineIndent) / graphics.getTwipsPerPixel());
            if (!continuous) {
                value = Math.max(0, value);
            }
            if (format.listIndex > 0) {
                if (numbering.alignment == 2 && rightMargin + value < labelWidth) {
                    value = labelWidth - rightMargin;
                } else if (numbering.alignment == 1 && value < labelWidth / 2) {
                    value = labelWidth / 2 - rightMargin;
                }
            }
            if (line.width >= graphics.getMinLineWidth()) {
                int opposite = computeRightIndent() + leftMargin;
                result = value + opposite + graphics.getMinLineWidth() > line.width ? line.width - (opposite + graphics.getMinLineWidth()) : value;
            }
        }
        return result;
    }

    private int tabWidth(int x) {
        return firstLine && x < leftMargin + indent ? leftMargin + indent - x : graphics.getTabWidth() - x % graphics.getTabWidth();
    }

    private int computeLeftIndent() {
        int result = 0;
        if ((format.flagBits & 0x200) == 0) {
            result = (int) (format.leftIndent / graphics.getTwipsPerPixel());
            if (!continuous) {
                result = Math.max(0, result);
            }
            if (format.listIndex > 0 && labelX + labelWidth + 3 > leftMargin + result) {
                result = labelX + labelWidth + 3 - leftMargin;
            }
            if (line.width < graphics.getMinLineWidth()) {
                result = 0;
            } else {
                int opposite = computeRightIndent() + rightMargin;
                if (result + opposite + graphics.getMinLineWidth() > line.width) {
                    result = line.width - (opposite + graphics.getMinLineWidth());
                }
            }
        } else {
            int value = (int) (format.leftIndent / graphics.getTwipsPerPixel());
            if (!continuous) {
                value = Math.max(0, value);
            }
            if (format.listIndex > 0 && labelX - 3 < line.width - value - rightMargin) {
                value = line.width - rightMargin - (labelX - 3);
            }
            if (line.width >= graphics.getMinLineWidth()) {
                int opposite = computeRightIndent() + leftMargin;
                result = value + opposite + graphics.getMinLineWidth() > line.width ? line.width - (opposite + graphics.getMinLineWidth()) : value;
            }
        }
        return result;
    }

    private IntSize objectSize(int position) {
        int height = 10;
        IntSize size = this.line.document.getObjectSize(position);
        int start = lineStart();
        int kind = this.line.document.getObjectKind(position);
        int available = this.line.width - start - rightMargin - rightIndent;
        int width;
        if (size.width > 0) {
            int scaledWidth = Math.min(size.width / graphics.getImageScale(), available);
            int scaledHeight = size.height * scaledWidth / size.width;
            int maxHeight;
            if (kind == 0) {
                maxHeight = graphics.getMaxImageHeight();
            } else {
                maxHeight = graphics.getMaxObjectHeight();
            }
            if (scaledHeight > maxHeight) {
                scaledWidth = size.width * maxHeight / size.height;
            } else {
                maxHeight = scaledHeight;
            }
            width = Math.max(scaledWidth, 1);
            height = Math.max(maxHeight, 1);
        } else {
            width = 10;
        }
        size.set(width, height);
        return size;
    }

    private int computeRightIndent() {
        int fallback = 0;
        int result;
        if ((format.flagBits & 0x200) == 0) {
            int value = (int) (format.rightIndent / graphics.getTwipsPerPixel());
            int clamped = !continuous ? Math.max(0, value) : value;
            result = line.width < graphics.getMinLineWidth() ? 0 : Math.min(clamped, line.width - graphics.getMinLineWidth());
        } else {
            int value = (int) (format.rightIndent / graphics.getTwipsPerPixel());
            int clamped = !continuous ? Math.max(0, value) : value;
            result = line.width >= graphics.getMinLineWidth() ? Math.min(clamped, line.width - graphics.getMinLineWidth()) : fallback;
        }
        return result;
    }

    private int runIndexAt(int index) {
        int runIndex = 0;
        int offset = 0;
        for (; runIndex < runCount; runIndex++) {
            int length = runs[runIndex].length();
            if (index >= offset && index < offset + length) {
                return runIndex;
            }
            offset += length;
        }
        runIndex = runCount - 1;
        return runIndex;
    }

    private void nextStyle() {
        if (styleCount == styles.length) {
            styles = (CharStyle[]) ArrayUtils.append(styles, new CharStyle(), true);
        }
        line.document.getCharStyle(buffer.end, styleRange, styles[styleCount++]);
        styles[styleCount - 1].fontSize = styles[styleCount - 1].fontSize * graphics.getFontScale() / 1000;
        styles[styleCount - 1].bidiFontSize = styles[styleCount - 1].bidiFontSize * graphics.getFontScale() / 1000;
        if (revisionColors.visible && line.document.getRevision(revision, buffer.end)) {
            if (revision.kind == 1) {
                int mode = revisionColors.getAlignment();
                if (mode != 0) {
                    styles[styleCount - 1].color = colorFor(revision.author, 1);
                    applyRevisionStyle(styles[styleCount - 1], mode);
                }
            } else if (revision.kind == 2) {
                int mode = revisionColors.getIndent();
                if (mode != 0) {
                    styles[styleCount - 1].color = colorFor(revision.author, 2);
                    applyRevisionStyle(styles[styleCount - 1], mode);
                }
            }
        }
    }

    private void truncateRuns(int length) {
        int total = 0;
        for (int i = 0; i < runCount; i++) {
            TextRun current = runs[i];
            total += current.length();
            if (total >= length) {
                current.end -= total - length;
                i++;
                runCount = i;
                break;
            }
        }
        for (int i = runOrder.size() - 1; i >= 0; i--) {
            if (runOrder.get(i) >= runCount) {
                runOrder.removeAt(i);
            }
        }
    }

    private int spaceBefore(int height) {
        int space;
        if ((format.flagBits & 0x60) != 0) {
            int unit = 240 / graphics.getSpacingUnit();
            int step = unit == 0 ? 1 : unit;
            space = (int) ((format.lineSpacing - step * height) / graphics.getTwipsPerPixel());
            if (space < 0) {
                space = 0;
            }
        } else {
            space = 0;
        }
        if (firstLine) {
            space = (int) (space + format.spaceBefore / graphics.getTwipsPerPixel());
        }
        return paragraphStart && (format.flagBits & 0x80) != 0 ? space + graphics.getRuleHeight() : space;
    }

    private void breakLine() {
        int i = 0;
        if (continuous && buffer.end == line.stopPosition) {
            visibleEnd = buffer.length;
        } else {
            int end = buffer.length;
            int lastFlags = buffer.cells[end - 1].flags;
            if (buffer.end != line.end && (lastFlags & 5) == 0 && (buffer.chars[end] != ' ' && buffer.chars[end] != '\u3000'
                    || ((lastFlags & 8) == 0 || (format.flagBits & 0x200) != 0) && ((lastFlags & 8) != 0 || (format.flagBits & 0x200) == 0))) {
                findWordBounds(end, end + 1, wordBounds);
                if (wordBounds.end > end && wordBounds.start > 0) {
                    end = wordBounds.start;
                    if (end > 1 && buffer.chars[end - 1] == '\t') {
                        end--;
                    }
                }
            } else if (end > 1 && buffer.chars[end - 1] == '\t' && (buffer.cells[end].flags & 0x206) == 0) {
                end--;
            }
            int removed = 0;
            int removedWidth = 0;
            for (; i < visualOrder.size() - 1; i++) {
                int logical = visualOrder.get(i);
                if (logical >= end) {
                    visualOrder.removeAt(i);
                    removedWidth += buffer.cells[logical].width;
                    i--;
                    removed = 1;
                } else if (removed != 0) {
                    buffer.cells[logical].x -= removedWidth;
                }
            }
            cell = buffer.cells[visualOrder.get(end - 1)];
            buffer.cells[end].x = cell.x + cell.width;
            visualOrder.set(end, visualOrder.size() - 1);
            truncateRuns(end);
            TextRun last = runs[runCount - 1];
            buffer.end = last.end;
            buffer.length = end;
            if (last.length() == 0) {
                runCount--;
            }
            visibleEnd = buffer.length;
            // Trailing spaces and line breaks do not count towards the visible width.
            while (visibleEnd > 0 && ((buffer.chars[visibleEnd - 1] == ' ' || buffer.chars[visibleEnd - 1] == '\u3000')
                    && ((buffer.cells[visibleEnd - 1].flags & 8) != 0 && (format.flagBits & 0x200) != 0 || (buffer.cells[visibleEnd - 1].flags & 8) == 0 && (format.flagBits & 0x200) == 0)
                    || (buffer.cells[visibleEnd - 1].flags & 1) != 0)) {
                visibleEnd--;
            }
        }
    }

    private int lineStart() {
        int start = leftMargin + indent;
        if (format.listIndex > 0 && (format.flagBits & 0x200) == 0) {
            if (firstLine) {
                start = labelX + labelWidth + 3;
            }
            start = Math.max(leftMargin + computeLeftIndent(), start);
        }
        return start;
    }

    private int spaceAfter(int height) {
        int space = 0;
        if ((format.flagBits & 0x60) == 0 && format.lineSpacing > 240) {
            space = (format.lineSpacing - 240) * height / 240 >> 1;
        }
        return paragraphEnd ? (int) (space + format.spaceAfter / graphics.getTwipsPerPixel()) : space;
    }

    private int lineEnd() {
        int end;
        if ((format.flagBits & 0x200) == 0) {
            end = line.width - rightMargin - rightIndent;
        } else if (format.listIndex > 0) {
            int labelEdge = labelX - 3;
            end = Math.min(line.width - computeLeftIndent() - rightMargin, labelEdge);
        } else {
            end = line.width - rightMargin - rightIndent;
        }
        return end;
    }

    private RgbImage iconFor(int kind) {
        RgbImage icon;
        if (kind == 1) {
            if (firstIcon == null) {
                firstIcon = ResourceManager.getInstance().getIcon(1);
            }
            icon = firstIcon;
        } else if (kind == 2) {
            if (this.secondIcon == null) {
                this.secondIcon = ResourceManager.getInstance().getIcon(2);
            }
            icon = this.secondIcon;
        } else if (kind == 3) {
            if (thirdIcon == null) {
                thirdIcon = ResourceManager.getInstance().getIcon(3);
            }
            icon = thirdIcon;
        } else {
            icon = null;
        }
        return icon;
    }

    private void measureLineHeight() {
        int above = 0;
        int index = 0;
        int complexHeight = -1;
        ascent = 0;
        descent = 0;
        if (runCount == 0) {
            ascent = graphics.getLineWidth() - descent;
        } else {
            int below = 0;
            for (int i = 0; i <= runCount; i++) {
                CharStyle style = null;
                if (i < runCount) {
                    style = styles[runs[i].style];
                }
                boolean measured;
                if (i == runCount) {
                    if (firstLine && format.listIndex > 0) {
                        style = labelStyle;
                        measured = true;
                    } else {
                        measured = false;
                    }
                } else if ((buffer.cells[index].flags & 4) != 0) {
                    int height;
                    if (continuous) {
                        height = 1;
                    } else {
                        height = graphics.getRuleHeight();
                    }
                    below = height >> 1;
                    measured = false;
                    above = height - below;
                    style = null;
                } else if (buffer.chars[index] == '\u0001') {
                    above = objectSize(runs[i].start).height;
                    measured = false;
                    below = 0;
                } else if (buffer.cells[index].icon != 0) {
                    above = iconFor(buffer.cells[index].icon).height;
                    measured = false;
                    below = 0;
                } else if ((buffer.cells[index].flags & 1) != 0 && index != 0) {
                    measured = false;
                } else {
                    measured = true;
                }
                if (measured) {
                    above = style.ascent + style.getRaise();
                    below = style.descent + style.getDrop();
                    if (i < runCount) {
                        TextRun current = runs[i];
                        if (current.arabic) {
                            complexHeight = Math.max(complexHeight, (int) ((above + below) * graphics.getComplexLineFactor() + 0.5));
                        }
                        if (current.complex) {
                            style = styles[current.style];
                            applyStyle(style, false);
                            int runEnd = current.offset + current.end - current.start;
                            for (int j = current.offset; j < runEnd; j++) {
                                cell = buffer.cells[j];
                                glyphBounds.reset();
                                if ((cell.flags & 0x80) != 0) {
                                    StringBuffer text = clusters[cell.link];
                                    graphics.measureBounds(text, glyphBounds);
                                } else {
                                    charBuffer.setLength(0);
                                    charBuffer.append(buffer.chars[j]);
                                    graphics.measureBounds(charBuffer, glyphBounds);
                                }
                                if (glyphBounds.end > below) {
                                    below = glyphBounds.end;
                                }
                                if (glyphBounds.start > above) {
                                    above = glyphBounds.start;
                                }
                            }
                        }
                    }
                }
                if (style != null && style.underline != 0 && index < visibleEnd) {
                    updateDescent(style, measured);
                }
                if (below > descent) {
                    descent = below;
                }
                if (above > ascent) {
                    ascent = above;
                }
                index = i < runCount ? runs[i].length() + index : index;
            }
        }
        int extra = complexHeight != -1 && complexHeight > ascent + descent ? complexHeight - (ascent + descent) : 0;
        spaceAbove = spaceBefore(ascent + descent);
        spaceBelow = spaceAfter(ascent + descent);
        ascent = extra + ascent;
    }

    private boolean alignsUnderline(int runIndex) {
        CharStyle next = null;
        CharStyle style = styles[runs[runIndex].style];
        if ((int) ((style.flags & 0xc00L) >> 10) == 1 && style.underline != 0) {
            CharStyle previous;
            if (runIndex > 0) {
                previous = styles[runs[runIndex - 1].style];
            } else {
                previous = null;
            }
            if (runIndex + 1 < runCount) {
                next = styles[runs[runIndex + 1].style];
            }
            if (previous != null && previous.underline == style.underline && (previous.flags & 0xc00L) == 0L
                    || next != null && next.underline == style.underline && (next.flags & 0xc00L) == 0L) {
                return true;
            }
        }
        return false;
    }

    private int getLineHeight() {
        return spaceAbove + ascent + descent + spaceBelow;
    }

    private void alignLine() {
        int index = 0;
        int alignment = format.flagBits & 7;
        int end = lineEnd();
        if (runCount > 0 && (this.buffer.cells[0].flags & 4) == 0) {
            int length = 0;
            for (int i = 0; i < runCount; i++) {
                length += runs[i].length();
            }
            if (length > 0) {
                if ((format.flagBits & 0x200) != 0) {
                    int shift;
                    if (visibleEnd != length) {
                        cell = this.buffer.cells[visibleEnd];
                        shift = -(cell.width + cell.x - lineStart());
                    } else {
                        shift = 0;
                    }
                    labelX -= end - this.buffer.cells[length].x;
                    if (alignment != 2) {
                        if (alignment == 0) {
                            shift = end - this.buffer.cells[length].x;
                        } else if (alignment == 1) {
                            shift = shift + (end - this.buffer.cells[length].x) >> 1;
                        } else if (!justify(end - this.buffer.cells[length].x - shift, length)) {
                            if (alignment == 4) {
                                shift = shift + (end - this.buffer.cells[length].x) >> 1;
                            } else if (alignment == 3) {
                                shift = end - this.buffer.cells[length].x;
                            }
                        }
                    }
                    if (shift != 0) {
                        labelX += shift;
                        for (; index <= length; index++) {
                            this.buffer.cells[index].x += shift;
                        }
                    }
                } else {
                    int right = this.buffer.cells[visibleEnd].x;
                    int shift;
                    if (right < end) {
                        if (alignment == 1) {
                            shift = end - right >> 1;
                        } else if (alignment == 2) {
                            shift = end - right;
                        } else if (alignment == 0) {
                            shift = 0;
                        } else if (!justify(end - right, length) && alignment == 4) {
                            shift = end - right >> 1;
                        } else {
                            shift = 0;
                        }
                    } else {
                        shift = 0;
                    }
                    if (shift != 0) {
                        labelX += shift;
                        for (; index <= length; index++) {
                            this.buffer.cells[index].x += shift;
                        }
                    }
                }
            }
        }
        aligned = true;
    }

    public int colorFor(int author, int kind) {
        return kind == 2 ? revisionColors.isShrinkToFit() ? CellStyle.PALETTE_COLORS[author % CellStyle.PALETTE_COLORS.length] : revisionColors.top
                : kind == 1 ? revisionColors.isBold() ? CellStyle.PALETTE_COLORS[author % CellStyle.PALETTE_COLORS.length] : revisionColors.left
                : kind != 3 && kind != 4 ? kind == 5 ? revisionColors.isItalic() ? CellStyle.PALETTE_LIGHT[author % CellStyle.PALETTE_LIGHT.length] : revisionColors.right : 0
                : revisionColors.isStrikethrough() ? CellStyle.PALETTE_COLORS[author % CellStyle.PALETTE_COLORS.length] : revisionColors.bottom;
    }

    public int elementType(WordDocumentModel document, int position) {
        int type = 8;
        char[] chars = new char[1];
        document.getChars(position, 1, chars, 0);
        switch (chars[0]) {
            case '\u0001':
                {
                    int objectType = document.getObjectType(position);
                    if (objectType != 0 && objectType != 4 && objectType != 1) {
                        if (objectType == 8) {
                            if (document.getObject(document.getObjectIndex(position)).filterInfo != null) {
                                type = 7;
                            }
                            break;
                        }
                        type = 7;
                    }
                    break;
                }
            case '\u0002':
                type = 2;
                break;
            case '\u0003':
                type = 1;
                break;
            case '\u0004':
                type = 3;
                break;
            case '\u0005':
                type = 4;
                break;
            case '\u0006':
                type = 5;
                break;
            case '\u0013':
                {
                    TaggedValue info = new TaggedValue();
                    document.getField(position, info);
                    switch (info.getKind()) {
                        case 1:
                        case 2:
                        case 3:
                            type = 6;
                            return type;
                        case 4:
                            type = 9;
                            return type;
                        default:
                            type = 0;
                            return type;
                    }
                }
            default:
                type = 0;
                break;
        }
        return type;
    }

    public int getLineStartX(Anchor line) {
        int x = 0;
        if (line.width > 0) {
            this.line = line;
            if (this.line.start != buffer.start) {
                layout();
            }
            if (!aligned) {
                alignLine();
            }
            x = buffer.cells[visualOrder.get(0)].x;
        }
        return x;
    }

    public int snapPosition(Anchor line, int position, boolean backward) {
        int runIndex = 0;
        this.line = line;
        if (this.line.start != buffer.start) {
            layout();
        }
        if (position >= buffer.start && position <= buffer.end) {
            int index = 0;
            for (; runIndex < runCount; runIndex++) {
                run = runs[runIndex];
                if (position >= run.start && position < run.end) {
                    index += position - run.start;
                    break;
                }
                if (position <= run.start) {
                    break;
                }
                index += run.end - run.start;
            }
            if ((buffer.cells[index].flags & 0x100) != 0) {
                if (backward) {
                    int found = runIndexAt(index - buffer.cells[index].link);
                    position = index - buffer.cells[index].link - runs[found].offset + runs[found].start;
                    return position;
                }
                for (; (buffer.cells[index].flags & 0x100) != 0 && index < buffer.length; index++) {}
                if (index == buffer.length) {
                    position = buffer.end;
                    return position;
                }
                int found = runIndexAt(index);
                position = index - runs[found].offset + runs[found].start;
            }
            return position;
        }
        return position;
    }

    public int xForPosition(Anchor line, int position, boolean inCluster, boolean trailing) {
        int adjust = 0;
        if (line.width > 0) {
            this.line = line;
            if (this.line.start != buffer.start) {
                layout();
            }
            if (!aligned) {
                alignLine();
            }
            if (position >= buffer.start && position <= buffer.end) {
                int index = 0;
                for (int i = 0; i < runCount; i++) {
                    run = runs[i];
                    if (position >= run.start && position < run.end) {
                        index += position - run.start;
                        break;
                    }
                    if (position <= run.start) {
                        break;
                    }
                    index += run.end - run.start;
                }
                cell = buffer.cells[index];
                int x = cell.x;
                if (trailing && (cell.flags & 8) == 0) {
                    x += cell.width;
                }
                if ((cell.flags & 8) != 0 && index < buffer.length) {
                    if (!trailing) {
                        x += cell.width;
                    }
                    if (inCluster && buffer.cells[index].cluster < 0) {
                        GlyphCell mark = buffer.cells[index];
                        GlyphCell base = buffer.cells[index + mark.cluster];
                        int baseWidth = base.width;
                        int parts = base.cluster + 1;
                        int part = mark.cluster + parts;
                        if (trailing) {
                            adjust = 1;
                        }
                        return (part - adjust) * baseWidth / parts + x;
                    }
                    if (inCluster && cell.cluster > 0 && trailing) {
                        return x + cell.width - cell.width / (cell.cluster + 1);
                    }
                }
                return x;
            }
        }
        return adjust;
    }

    public int rangeLeft(Anchor line, CharRange range) {
        int x = 0;
        if (line.width > 0) {
            this.line = line;
            if (this.line.start != buffer.start) {
                layout();
            }
            if (!aligned) {
                alignLine();
            }
            for (int i = 0; i < runCount; i++) {
                run = runs[runOrder.get(i)];
                if (range.intersects(run.start, run.end)) {
                    int from = Math.max(range.start, run.start);
                    int to = Math.min(range.end, run.end);
                    int relative = from - run.start;
                    int first = run.offset + relative;
                    int last = to - run.start + run.offset;
                    if (first == last) {
                        last++;
                    }
                    if (!run.rtl) {
                        return buffer.cells[first].x;
                    }
                    last--;
                    return buffer.cells[last].x;
                }
            }
            return x;
        }
        return x;
    }

    public int positionAtX(Anchor line, boolean after, int x) {
        int runIndex = 0;
        this.line = line;
        if (this.line.start != buffer.start) {
            layout();
        }
        if (!aligned) {
            alignLine();
        }
        if (buffer.length != 0) {
            int right = 0;
            int visual = 0;
            int leading;
            while (true) {
                if (visual < buffer.length) {
                    cell = buffer.cells[this.visualOrder.get(visual)];
                    int left = cell.x;
                    right = cell.width + left;
                    if (x >= right) {
                        visual++;
                        continue;
                    }
                    if (x < left + right >> 1 && (cell.flags & 8) != 0 || x >= left + right >> 1 && (cell.flags & 8) == 0) {
                        leading = 0;
                        break;
                    }
                }
                leading = 1;
                break;
            }
            if (x >= right && (buffer.cells[0].flags & 8) == 0) {
                leading = 0;
            }
            int index;
            if (leading == 0 && visual == buffer.length && after && visual != 0) {
                visual--;
                index = this.visualOrder.get(visual) + 1;
            } else if (visual == buffer.length && visual != 0) {
                visual--;
                index = this.visualOrder.get(visual);
            } else if (leading == 0 && visual == 0 && !after) {
                index = this.visualOrder.get(0);
            } else if (leading == 0 && visual == 0 && after) {
                index = this.visualOrder.get(0) + 1;
            } else if (leading == 0 && buffer.chars[visual] >= ' ' && buffer.cells[visual].icon == 0) {
                if (this.visualOrder.get(visual) == buffer.length - 1) {
                    if (after) {
                        index = this.visualOrder.get(visual) + 1;
                    } else {
                        index = this.visualOrder.get(visual);
                    }
                } else {
                    index = this.visualOrder.get(visual) + 1;
                }
            } else {
                index = this.visualOrder.get(visual);
            }
            if (index >= 0) {
                for (; index < buffer.length && (buffer.cells[index].flags & 0x100) != 0; index++) {}
            }
            int offset = 0;
            while (true) {
                int position;
                if (runIndex < runCount) {
                    run = runs[runIndex];
                    int length = run.end - run.start;
                    if (offset + length <= index) {
                        offset += length;
                        runIndex++;
                        continue;
                    }
                    position = index - offset + run.start;
                } else {
                    position = -1;
                }
                return position == -1 && index == offset && runCount > 0 ? run.end : Math.max(position, buffer.start);
            }
        }
        return after ? buffer.end : buffer.end - 1;
    }

    public void invalidate() {
        buffer.start = -1;
    }

    public void setResolution(int dpi) {
        graphics.setZoom(dpi);
        graphics.invalidate();
        invalidate();
        firstIcon = null;
        this.secondIcon = null;
        thirdIcon = null;
    }

    public void loadFonts(WordDocumentModel document) {
        int count = document.getFontCount();
        LabelRecord info = new LabelRecord();
        this.fonts = new Object[count];
        for (int i = 0; i < count; i++) {
            document.getFontInfo(i, info);
            int style;
            switch (info.id) {
                case 1:
                    style = 1;
                    break;
                case 2:
                    style = 2;
                    break;
                default:
                    style = 0;
                    break;
            }
            this.fonts[i] = graphics.createFont(info.name, style, 0);
        }
    }

    public void setRevisionColors(CellStyle colors) {
        revisionColors.copyFrom(colors);
    }

    public void applyStyle(CharStyle style, boolean label) {
        int fontStyle = 1;
        Object font = fonts[style.font];
        int complex;
        if ((style.flags & 0x18000L) != 0L && !label) {
            complex = 1;
        } else {
            complex = 0;
        }
        if (complex != 0) {
            if ((style.flags & 0x20000L) == 0L) {
                fontStyle = 0;
            }
            if ((style.flags & 0x40000L) != 0L) {
                fontStyle |= 2;
            }
        } else {
            if ((style.flags & 1L) == 0L) {
                fontStyle = 0;
            }
            if ((style.flags & 2L) != 0L) {
                fontStyle |= 2;
            }
        }
        if ((style.flags & 0x1000L) != 0L) {
            fontStyle |= 0x10;
        }
        if ((style.flags & 0x2000L) != 0L) {
            fontStyle |= 0x20;
        }
        if ((style.flags & 0x20L) != 0L) {
            fontStyle |= 0x40;
        }
        if ((style.flags & 0x10L) != 0L) {
            fontStyle |= 8;
        }
        int size;
        if (complex != 0) {
            size = (style.bidiFontSize >> 1) + graphics.getFontSizeOffset();
        } else {
            size = (style.fontSize >> 1) + graphics.getFontSizeOffset();
        }
        if ((style.flags & 0xc00L) != 0L) {
            size = size * 2 / 3;
        }
        if (size < graphics.getMinFontSize()) {
            size = graphics.getMinFontSize();
        }
        if (size > graphics.getMaxFontSize()) {
            size = graphics.getMaxFontSize();
        }
        Object derived = fontCache.get(style.font, size, fontStyle, style.scale);
        if (derived == null) {
            if (style.scale == 1.0F) {
                derived = graphics.deriveFont(font, size, fontStyle);
            } else {
                derived = graphics.deriveScaledFont(font, size, fontStyle, style.scale);
            }
            fontCache.put(size, fontStyle, style.scale, derived, style.font);
        }
        graphics.setFont(derived);
        style.descent = graphics.getDescent();
        style.ascent = graphics.getFontAscent() + graphics.getLeading();
    }

    public void drawCaret(Anchor line, int x1, int y1, int x2, int y2) {
        graphics.setColor(0);
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void caretBounds(Anchor line, CharRange range, SizedRect bounds) {
        bounds.x = xForPosition(line, range.start, true, false);
        bounds.width = 1;
        bounds.y = spaceAbove;
        bounds.height = ascent + descent;
    }

    public void paint(Anchor line, SizedRect bounds, CopyableTriple metrics) {
        this.line = line;
        if (line.document.getFontCount() != fonts.length) {
            loadFonts(line.document);
            fontCache.clear();
        }
        if (this.line.start != buffer.start) {
            layout();
        }
        if (bounds != null) {
            if (!aligned) {
                alignLine();
            }
            drawLineContent(bounds);
        }
        if (metrics != null) {
            metrics.sheet = buffer.start;
            metrics.row = buffer.end;
            metrics.col = getLineHeight();
        }
    }

    public void clearCaches(boolean all) {
        graphics.invalidate();
        invalidate();
        firstIcon = null;
        secondIcon = null;
        thirdIcon = null;
    }

    public boolean lacksBreak(Anchor line, int mode) {
        boolean breakable = false;
        boolean result = true;
        if (mode < 0) {
            this.line = line;
            if (this.line.start != buffer.start) {
                layout();
            }
            int total = 0;
            for (int i = 0; i < runCount; i++) {
                total += runs[i].length();
            }
            if (total > 1) {
                findWordBounds(0, total + 1, wordBounds);
                int breakAt = wordBounds.whitespace ? line.start : wordBounds.end < total ? wordBounds.end : -1;
                if (mode != -1 || wordBounds.breakAt < total) {
                    result = breakAt < 0 ? true : breakable;
                }
            }
        }
        return result;
    }

    public int toDocumentUnits(int value) {
        return (int) (value / graphics.getTwipsPerPixel());
    }

    public int getLineEndX(Anchor line) {
        int x = 0;
        if (line.width > 0) {
            this.line = line;
            if (this.line.start != buffer.start) {
                layout();
            }
            if (!aligned) {
                alignLine();
            }
            x = buffer.cells[buffer.length].x;
        }
        return x;
    }

    public int rangeRight(Anchor line, CharRange range) {
        int x = 0;
        if (line.width > 0) {
            this.line = line;
            if (this.line.start != buffer.start) {
                layout();
            }
            if (!aligned) {
                alignLine();
            }
            for (int i = runCount - 1; i >= 0; i--) {
                run = runs[runOrder.get(i)];
                if (range.intersects(run.start, run.end)) {
                    int from = Math.max(range.start, run.start);
                    int to = Math.min(range.end, run.end);
                    int relative = from - run.start;
                    int first = run.offset + relative;
                    int last = to - run.start + run.offset;
                    if (first == last) {
                        last++;
                    }
                    if (!run.rtl) {
                        int lastX = buffer.cells[last - 1].x;
                        last--;
                        return buffer.cells[last].width + lastX;
                    }
                    return buffer.cells[first].x + buffer.cells[first].width;
                }
            }
            return x;
        }
        return x;
    }

    public void getRevisionColors(CellStyle colors) {
        colors.copyFrom(revisionColors);
    }

    public void fillSelection(Anchor line, int x, int y, int width, int height) {
        graphics.setColor(graphics.getSelectionColor());
        graphics.fillRect(x, y, width, height);
    }

    public boolean isRevisionMarking() {
        return revisionColors.visible;
    }

    public int toScreenUnits(int value) {
        return (int) (value * graphics.getTwipsPerPixel());
    }

    public void adjustSelection(Anchor line, CharRange range) {
        if (line.document.getFontCount() != fonts.length) {
            loadFonts(line.document);
            fontCache.clear();
        }
        this.line = line;
        if (this.line.start != buffer.start) {
            layout();
        }
        adjustRange(range);
    }

    public boolean hasPageBreak() {
        return pageBreak;
    }

    public boolean hasTopRule() {
        return topRule;
    }
}
