package unnamed;

import java.io.IOException;
import java.util.Vector;

public class TextLayoutEngine implements GridModel, RectCallback {
    public static String UTF16_CHARSET = "UTF-16BE";
    // The index of the range a character falls into decides the class returned by charClass
    private static int[][] CHAR_RANGES = new int[][] {
            {39, 39},
            {45, 46},
            {48, 57},
            {65, 90},
            {97, 122},
            {173, 173},
            {192, 214},
            {216, 246},
            {248, 255},
            {256, 577},
            {7680, 8190},
            {8208, 8212},
            {8217, 8217},
            {700, 700},
            {10076, 10076},
            {44032, 55215},
            {19968, 40959},
            {65313, 65338},
            {65345, 65370},
            {65293, 65294},
            {65287, 65287},
            {902, 902},
            {904, 1011},
            {1024, 1279},
            {1425, 1522},
            {1569, 1775},
            {3585, 3662},
            {4352, 4601},
            {63744, 64217},
            {64256, 65021},
            {65136, 65276},
            {12593, 12686},
            {13056, 13311},
            {65296, 65305},
            {12352, 12447},
            {12448, 12543},
            {768, 879},
            {7616, 7679}
    };
    private int cachedValue;
    private int cachedStart;
    private int cachedEnd;
    private int cachedExtra;
    private boolean cachedValid;
    private int pendingIndex;
    private DefaultConfig defaultConfig;
    private LayoutContext layoutContext;
    private DocumentSettings document;
    private Interval[] selections = new Interval[5];
    private OffsetRange cursor = new OffsetRange();
    private ListStateTracker[] lineTables = new ListStateTracker[5];
    private PageBreakTable[] breakers = new PageBreakTable[5];
    private SpanTableEditor[] attrTables = new SpanTableEditor[5];
    private OffsetIndex lineIndex = new OffsetIndex();
    private OffsetIndex lineEnds = new OffsetIndex();
    private OffsetIndex annotationIndex = new OffsetIndex();
    private AttributeIndex attrIndex = new AttributeIndex();
    private IndexedStreamReader bufferN = new IndexedStreamReader();
    private IndexedStreamReader bufferO = new IndexedStreamReader();
    private HeightTable lineHeights = new HeightTable();
    private ByteFieldReader[] fontCaches = new ByteFieldReader[5];
    private LayoutCache layoutCache = new LayoutCache();
    private boolean updating = false;
    private boolean invalidated = false;
    private int currentIndex = -1;
    private String lastText = null;
    private int savedStart = 0;
    private int savedEnd = 0;
    private int selectionAnchor = -1;
    private int selectionEnd = -1;
    private int selectionStart = -1;
    private StringBuffer textBuffer = new StringBuffer();
    private Vector segments = new Vector<>();
    private int segmentCount = 0;
    private Interval tempRange = new Interval();
    private int lastStart = -1;
    private int lastEnd = -1;
    private int lastLine = -1;
    private int lastColumn = -1;
    private StyleBuffer outBuffer = new StyleBuffer();
    private int currentStyle = 0;
    private int wordBoundaryPrev = 0;
    private int wordBoundaryNext = 0;
    private int fontSize = 0;
    private int fontWidth = 0;
    private ElementTable attributes = new ElementTable();
    private int[] runBreaks = new int[5];
    private DirtyLineSet dirtyLines = new DirtyLineSet();
    private Vector actions = new Vector<>();
    private ChangeLog3 changeLog = new ChangeLog3();
    private ChunkTable chunkTable = new ChunkTable();
    private AnnotationTracker annotations = new AnnotationTracker();
    private AnnotationTracker layoutB = new AnnotationTracker();
    private OpcodeTable opcodeA = new OpcodeTable(1);
    private OpcodeTable boldPool = new OpcodeTable(41);
    private OpcodeTable italicPool = new OpcodeTable(53);
    private MarkerRecord markerTable = new MarkerRecord(19);
    private CursorMarker insertPoint = new CursorMarker(38);
    private StyleBuffer savedStyle = new StyleBuffer();
    private RecordStream inputStream = new RecordStream();
    private FormatState formatState = new FormatState();
    private ValueTable valueTable = new ValueTable(39);
    private CellRecord2 lineCache = new CellRecord2(40);
    private int charBufferLength = 0;
    private char[] charBuffer = new char[10240];
    private Vector runList = new Vector<>();
    private int pendingOffset = -1;
    private int pendingLength = -1;
    private Interval scratchRange = new Interval();
    private char[] smallBuffer = new char[200];
    private GlyphCache glyphCache = new GlyphCache();
    private ListenerRegistry listener;
    private ObjectTypeCodec pool;
    private CompletionListener completionListener;

    public TextLayoutEngine(ListenerRegistry listener, ObjectTypeCodec pool, CompletionListener completionListener) {
        this.listener = listener;
        this.pool = pool;
        this.completionListener = completionListener;

        for (int index = 0; index < selections.length; index++) {
            selections[index] = new Interval();
        }

        Interval range2 = selections[2];
        selections[2].to = -1;
        range2.from = -1;
        Interval range3 = selections[3];
        selections[3].to = -1;
        range3.from = -1;
        Interval range4 = selections[4];
        selections[4].to = -1;
        range4.from = -1;
        lineTables[0] = new ListStateTracker();
        breakers[0] = new PageBreakTable();
        attrTables[0] = new SpanTableEditor();
        fontCaches[0] = new ByteFieldReader();
        lineTables[0].init(this.pool, 2, dirtyLines, 2);
        breakers[0].init(this.pool, 2, dirtyLines, 3);
        attrTables[0].init(this.pool, 2, dirtyLines, 47);
        fontCaches[0].init(this.pool, 2, dirtyLines, 30);
        lineTables[1] = new ListStateTracker();
        breakers[1] = new PageBreakTable();
        attrTables[1] = new SpanTableEditor();
        fontCaches[1] = new ByteFieldReader();
        lineTables[1].init(this.pool, 2, dirtyLines, 22);
        breakers[1].init(this.pool, 2, dirtyLines, 23);
        attrTables[1].init(this.pool, 2, dirtyLines, 49);
        fontCaches[1].init(this.pool, 2, dirtyLines, 31);
        lineTables[2] = lineTables[0];
        breakers[2] = breakers[0];
        attrTables[2] = attrTables[0];
        fontCaches[2] = fontCaches[0];
        lineTables[3] = new ListStateTracker();
        breakers[3] = new PageBreakTable();
        attrTables[3] = new SpanTableEditor();
        fontCaches[3] = new ByteFieldReader();
        lineTables[3].init(this.pool, 2, dirtyLines, 37);
        breakers[3].init(this.pool, 2, dirtyLines, 36);
        attrTables[3].init(this.pool, 2, dirtyLines, 51);
        fontCaches[3].init(this.pool, 2, dirtyLines, 32);
        lineTables[4] = new ListStateTracker();
        breakers[4] = new PageBreakTable();
        attrTables[4] = new SpanTableEditor();
        fontCaches[4] = new ByteFieldReader();
        lineTables[4].init(this.pool, 2, dirtyLines, 42);
        breakers[4].init(this.pool, 2, dirtyLines, 43);
        attrTables[4].init(this.pool, 2, dirtyLines, 52);
        fontCaches[4].init(this.pool, 2, dirtyLines, 44);
        annotationIndex.init(this.pool, 4, dirtyLines, 45);
        bufferO.init(this.pool, 4, dirtyLines, 46);
        lineEnds.init(this.pool, 4, dirtyLines, 33);
        lineIndex.init(this.pool, 4, dirtyLines, 27);
        attrIndex.init(this.pool, 12, dirtyLines, 26);
        bufferN.init(this.pool, 4, dirtyLines, 34);
        lineHeights.init(this.pool, 4, dirtyLines, 35);
    }

    private int adjustForSelection(int index) {
        if (this.annotations.isPending() && this.annotations.getMode() != 1) {
            index = -1;
        } else if (this.annotations.isPending() && index != this.annotations.getEnd()) {
            index = this.annotations.getEnd();
        }

        return index;
    }

    private void loadFromInput() throws IOException {
        readRecords(chunkTable.redo(inputStream));
    }

    private void resetAll() {
        this.annotations.reset();
        this.layoutB.reset();
        this.opcodeA.reset();
        this.boldPool.reset();
        this.italicPool.reset();
        this.markerTable.reset();
        this.insertPoint.reset();
        this.valueTable.clearValues();
        this.lineCache.reset();
        this.lineTables[0].reset();
        this.breakers[0].releasePending();
        this.attrTables[0].reset();
        this.lineTables[1].reset();
        this.breakers[1].releasePending();
        this.attrTables[1].reset();
        this.lineTables[3].reset();
        this.breakers[3].releasePending();
        this.attrTables[3].reset();
        this.lineTables[4].reset();
        this.breakers[4].releasePending();
        this.attrTables[4].reset();
        this.fontCaches[0].reset();
        this.fontCaches[1].reset();
        this.fontCaches[3].reset();
        this.fontCaches[4].reset();
        this.lineIndex.reset();
        this.lineEnds.reset();
        this.annotationIndex.reset();
        this.attrIndex.reset();
        this.bufferN.reset();
        this.bufferO.reset();
        this.lineHeights.reset();
    }

    private void ignoreIndex(int index) {
    }

    private StyleSheet findRunByKey(int key) {
        Vector items;
        if ((0x80000000 & key) != 0) {
            items = this.document.cachedItems;
        } else {
            items = this.document.pendingItems;
        }

        StyleSheet found = null;

        for (int index = 0; found == null && index < items.size(); index++) {
            found = (StyleSheet) items.elementAt(index);
            if (found.key != key) {
                found = null;
            }
        }

        return found;
    }

    private void refreshLastBox() {
        if (this.actions.size() > 0) {
            RecordHeader2 action = (RecordHeader2) this.actions.lastElement();
            int startOffset = action.getStartOffset();
            if (startOffset != -1) {
                if ((action.flags & 0x80) > 0) {
                    action.sizeA = this.pendingOffset;
                } else {
                    int line = this.lineIndex.indexOf(startOffset);
                    action.sizeA = this.lineIndex.valueAt(line);
                }

                int entry = this.attrIndex.indexOf(startOffset);
                action.sizeB = this.attrIndex.attributeAt(entry);
                int entryStart = this.attrIndex.startAt(entry);
                action.sizeC = startOffset - entryStart;
                action.sizeD = action.endOffset - entryStart;
            }
        }
    }

    private RecordHeader2 createElement(int type) {
        RecordHeader2 element = null;
        switch (type) {
            case 0:
                element = new TextData();
                break;
            case 1:
                element = new DefaultConfig();
                break;
            case 2:
                element = new DefaultStyleRecord();
                break;
            case 3:
                element = new ImageRecord();
                break;
            case 4:
                element = new FieldRecord();
                break;
            case 5:
                element = new PointRecord();
                break;
            case 6:
                element = new BlockWriterRecord();
                break;
            default:
                break;
        }

        return element;
    }

    private boolean allElementsValid() {
        int size = this.actions.size();
        boolean valid = true;

        for (int index = 0; valid && index < size; index++) {
            RecordHeader2 element = (RecordHeader2) this.actions.elementAt(index);
            valid = element.isFinished();
        }

        return valid;
    }

    private boolean hasTrailingSpace() {
        boolean result = true;
        int size = this.actions.size();
        boolean first = true;

        int index;
        // Walk back over the trailing run of text records
        for (index = size - 1; index >= 0; index--) {
            RecordHeader2 action = (RecordHeader2) this.actions.elementAt(index);
            if (!(action instanceof TextData) || !first && (action.flags & 0x40) != 0) {
                break;
            }

            first = false;
        }

        int start = index + 1;
        int total;
        if (start >= 0) {
            total = 0;
            boolean counting = false;

            for (int position = start; position < size; position++) {
                RecordHeader2 action = (RecordHeader2) this.actions.elementAt(position);
                if (action instanceof TextData) {
                    total = ((TextData) action).getTextLength() + total;
                    if (counting) {
                        total -= ((TextData) action).getDeletedCount();
                        if (total < 0) {
                            total = 0;
                            counting = false;
                        }
                    }

                    if (total > 0) {
                        counting = true;
                    }
                }
            }
        } else {
            total = 0;
        }

        return total <= 0 ? false : result;
    }

    private boolean endsWithEmptyRun() {
        TextData lastText = null;

        for (int index = this.actions.size() - 1; index >= 0; index--) {
            RecordHeader2 action = (RecordHeader2) this.actions.elementAt(index);
            if (action instanceof TextData && !action.isFinished()) {
                lastText = (TextData) action;
                break;
            }
        }

        boolean result = false;
        if (lastText != null) {
            result = lastText.getDeletedCount() > 0 && lastText.getTextLength() == 0;
        }

        return result;
    }

    private boolean endsWithFlaggedRun() {
        TextData lastText = null;

        for (int index = this.actions.size() - 1; index >= 0; index--) {
            RecordHeader2 action = (RecordHeader2) this.actions.elementAt(index);
            if (action instanceof TextData && !action.isFinished()) {
                lastText = (TextData) action;
                break;
            }
        }

        boolean result = false;
        if (lastText != null) {
            result = (lastText.flags & 0x200) != 0;
        }

        return result;
    }

    private void flushIfNotEmpty() {
        if (!this.actions.isEmpty()) {
            this.flushPending2();
        }
    }

    private void resetRunBreaks() {
        this.runBreaks[0] = this.document.revision;
    }

    private void flushChunks() {
        try {
            this.chunkTable.reset();
            this.chunkTable.close();
        } catch (IOException e) {
        }
    }

    private int drainRecords() {
        int count = 0;
        this.actions.setSize(0);

        try {
            count = this.changeLog.rebuildIndex();
        } catch (IOException e) {
        }

        return count;
    }

    private int readChunkCount() {
        int count = 0;

        try {
            count = this.chunkTable.load();
        } catch (IOException e) {
        }

        return count;
    }

    final void notifyChanged() {
        this.completionListener.onDone();
    }

    private void trimAndCompact() {
        Vector items = null;

        for (int pass = 0; pass < 2; pass++) {
            switch (pass) {
                case 0:
                    items = this.document.cachedItems;
                    break;
                case 1:
                    items = this.document.pendingItems;
                    break;
                default:
                    break;
            }

            items.trimToSize();
            int size = items.size();

            for (int index = 0; index < size; index++) {
                StyleSheet sheet = (StyleSheet) items.elementAt(index);
                sheet.entries.trimToSize();
                int entryCount = sheet.entries.size();

                for (int entry = 0; entry < entryCount; entry++) {
                    ((StyleEntry) sheet.entries.elementAt(entry)).trim();
                }
            }
        }

        Vector buffers = null;

        for (int pass = 0; pass < 4; pass++) {
            switch (pass) {
                case 0:
                    buffers = this.document.listeners;
                    break;
                case 1:
                    buffers = this.document.tags;
                    break;
                case 2:
                    buffers = this.document.bookmarks;
                    break;
                case 3:
                    buffers = this.document.pages;
                    break;
                default:
                    break;
            }

            if (buffers != null) {
                buffers.trimToSize();
                int size = buffers.size();

                for (int index = 0; index < size; index++) {
                    // Copy into a buffer of exact capacity
                    StringBuffer buffer = (StringBuffer) buffers.elementAt(index);
                    char[] chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    buffers.setElementAt(new StringBuffer(chars.length).append(chars), index);
                }
            }
        }
    }

    private int charClass(char c) {
        int result = 0;

        int range;
        int code = c & 0xffff;
        for (range = 0; range < CHAR_RANGES.length && (CHAR_RANGES[range][0] > code || CHAR_RANGES[range][1] < code); range++) {
        }

        switch (range) {
            case 0:
            case 1:
            case 5:
            case 11:
            case 12:
            case 13:
            case 14:
            case 19:
            case 20:
                result = 3;
                break;
            case 2:
            case 33:
                result = 2;
                break;
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                result = 1;
                break;
            default:
                break;
        }

        return result;
    }

    private int emitLineChunk(int key, StringBuffer text, int from, int offset, int type) {
        int lineEnd = findLineEnd(text, from);
        char[] chars = new char[lineEnd - from];
        text.getChars(from, lineEnd, chars, 0);

        for (int index = 0; index < lineEnd - from; index++) {
            if (chars[index] == '\0') {
                chars[index] = '_';
            }
        }

        ((TextData) this.actions.lastElement()).insertChars(key, offset, chars);
        this.opcodeA.append(chars);
        this.locateCursor(offset, cursor, type);
        ((StringBuffer) this.getListForType(type).elementAt(cursor.index)).insert(offset - cursor.start, chars);
        return lineEnd;
    }

    private int locateInSegments(int position, boolean inclusive, Vector ranges) {
        int size = ranges.size();
        int result = 0;
        boolean found = false;
        int covered = 0;

        for (int index = 0; !found && index < size; index++) {
            Interval range = (Interval) ranges.elementAt(index);
            if (inclusive) {
                found = position <= range.to - range.from + covered;
            } else {
                found = position < range.to - range.from + covered;
            }

            if (found) {
                result = range.from + (position - covered);
            } else {
                covered = range.to - range.from + covered;
            }
        }

        return result;
    }

    private int measureSelectionWidth(Interval range, int offset, int length, int flags) {
        int start = range.from;
        int line = this.lineIndex.indexOf(start);
        StyleSheet sheet = (StyleSheet) this.document.pendingItems.elementAt(line);
        int entry = this.attrIndex.indexOf(start);
        return sheet.measure(this.attrIndex.styleAt(entry), this.attrIndex.sizeAt(entry), 0, offset, length);
    }

    private int findLineEnd(StringBuffer text, int position) {
        boolean found = false;

        while (position < text.length()) {
            if (text.charAt(position) == '\r') {
                found = true;
                position++;
                break;
            }

            position++;
        }

        if (!found) {
            position = text.length();
        }

        return position;
    }

    private int styleColor(StyleSheet sheet, int index) {
        int[] palette = sheet.palette;
        if ((sheet.flags & 2) != 0) {
            palette = this.resolveOffsets(sheet);
        }

        int color = 0 | 0;
        color |= palette[index & 7];
        return color | 0xff000000;
    }

    private int normalizeChars(char[] chars, int length) {
        for (int index = 0; index < length; index++) {
            char c = chars[index];
            if (c < ' ' || c == '\u2029') {
                switch (c) {
                    case '\u0007':
                    case '\n':
                    case '\u000b':
                    case '\f':
                    case '\u000e':
                    case '\u2029':
                        chars[index] = '\r';
                        break;
                    case '\t':
                    case '\r':
                    case '\u001e':
                        break;
                    default:
                        // Drop other control characters
                        System.arraycopy(chars, index + 1, chars, index, length - (index + 1));
                        length--;
                        index--;
                        break;
                }
            }
        }

        return length;
    }

    private String readLineText(boolean wantText, int type) {
        String text = null;
        Interval range = new Interval();
        this.setRange(range, type);
        range.ensureOrdered();
        StringBuffer buffer;
        boolean trimmed;
        if (range.to - range.from > 0) {
            buffer = this.extractText(range, type);
            trimmed = buffer.length() > 0 ? this.trimBuffer(buffer) : false;
        } else {
            buffer = null;
            trimmed = false;
        }

        if (range.from == range.to) {
            this.selectionAnchor = this.selectionStart = range.from;
            this.selectionEnd = this.getFlags(type);
            this.currentIndex = 0;
        } else {
            this.selectionAnchor = this.selectionStart = range.from;
            if (trimmed) {
                this.selectionEnd = this.getFlags(type);
                this.currentIndex = 1;
            } else {
                this.selectionEnd = range.to;
                this.currentIndex = 2;
            }
        }

        return wantText ? buffer != null ? buffer.toString() : "" : text;
    }

    private void setMarksForRange(int key, int subKey, int start, int end, int innerStart, int innerEnd, int type) {
        RunBounds run = this.attributes.findRun(key, subKey, true);
        int base = this.computeStart(key, type);
        int markFrom;
        int markTo;
        if (start != -1 && (run.from == -1 || run.from > start - base)) {
            markFrom = this.findLineStart(start, type);
            markTo = run.altStart != -1 ? run.altStart + base : -1;
            run.from = start - base;
            run.altStart = markFrom - base;
        } else {
            markTo = -1;
            markFrom = -1;
        }

        if (end != -1 && run.to < end - base) {
            int last = run.from + base;
            if (last != end) {
                if (end > 0) {
                    last = end - 1;
                } else {
                    last = 0;
                }
            }

            markTo = this.findLineEndAt(last, type);
            if (run.to != -1 && markFrom == -1) {
                markFrom = run.to + base;
            }

            run.to = end - base;
            run.altEnd = markTo - base;
        }

        if (innerStart != -1 && (run.innerStart == -1 || run.innerStart > innerStart - base)) {
            run.innerStart = innerStart - base;
        }

        if (innerEnd != -1 && run.innerEnd < innerEnd - base) {
            run.innerEnd = innerEnd - base;
        }

        if (markFrom != -1 && markTo != -1) {
            int line = this.lineTables[type].lineOf(markFrom);
            int lastLine = this.lineTables[type].lineOf(markTo);

            for (; line < lastLine; line++) {
                this.lineTables[type].setMark(key, this.lineTables[type].offsetOfLine(line), -1);
            }
        }
    }

    private void applyStyledEdit(int key, int subKey, int start, int end, ElementTable table, int flags, int type) {
        boolean silent;
        if ((flags & 8) != 0) {
            silent = true;
        } else {
            silent = false;
        }

        boolean keepMarks;
        if ((flags & 0x80) != 0) {
            keepMarks = true;
        } else {
            keepMarks = false;
        }

        this.emitPendingBreak(key, start, end, (StringBuffer) null, false, silent, type);
        RunBounds run = table.findRun(key, subKey, true);
        this.lineTables[type].remove(key, start, end, run, keepMarks);
        if ((run.flags & 8) != 0) {
            this.annotations.setFlagE(true);
        }

        this.breakers[type].shiftEntries(start, end, this.annotations);
        this.attrTables[type].removeRange(start, end, this.annotations);
        this.fontCaches[type].deleteRange(start, end);
        this.lineIndex.remove(start, end);
        this.attrIndex.remove(start, end);
        this.opcodeA.remove(start, end, this, type);
        this.removeText(start, end, type);
        this.annotations.removeRange(key, subKey, start, end);
        if (!silent) {
            ((TextData) this.actions.lastElement()).removeChars(key, start, end);
        }

        if (table != null) {
            table.addToHeight(key, subKey, 0 - (end - start));
            table.adjustRun(key, subKey, 0 - (end - start));
        }

        this.adjustLength(start, (end - start) * -1, type);
        if (!keepMarks && start < this.lineTables[type].offsetOfLine(this.lineTables[type].lineCount() - 1)) {
            int lineStart = this.findLineStart(start, type);
            int lineEnd = this.findLineEndAt(start, type);
            int line = this.lineTables[type].lineOf(lineStart);

            for (int offset = this.lineTables[type].offsetOfLine(line); offset < lineEnd; offset = this.lineTables[type].offsetOfLine(line)) {
                this.lineTables[type].setMark(key, offset, -1);
                line++;
            }
        }
    }

    private void insertStyledText(int key, int subKey, int start, int end, StringBuffer text, ElementTable table, int type) {
        int length = text.length();
        this.emitPendingBreak(key, start, end, text, false, false, type);
        boolean first = !this.hasTrailingSpace();
        boolean emptyRun = this.endsWithEmptyRun();
        boolean flaggedRun = this.endsWithFlaggedRun();

        int next;
        for (int position = 0; position < length; position = next) {
            next = this.emitLineChunk(key, text, position, start + position, type);
            int chunkLength = next - position;
            int offset = start + position;
            boolean endsParagraph = text.charAt(next - 1) == '\r';
            RunBounds run = table.findRun(key, subKey, true);
            this.lineTables[type].insert(key, offset, chunkLength, this.currentStyle, this.outBuffer, endsParagraph, run);
            if ((run.flags & 8) != 0) {
                this.annotations.setFlagE(true);
            }

            if (!first) {
                this.breakers[type].refreshRange(offset, chunkLength, this.annotations);
                this.attrTables[type].extendRange(offset, chunkLength, this.annotations);
            } else {
                this.breakers[type].setEntryValue(offset, chunkLength, emptyRun ? this.fontSize : this.wordBoundaryPrev, 0);
                if (emptyRun) {
                    this.applyLineStyle(offset, false, type);
                }

                this.emitStyledRun(offset, chunkLength, start != 0 && this.attrIndex.indexOf(start) != this.attrIndex.indexOf(start - 1),
                        emptyRun ? this.fontWidth : this.wordBoundaryNext, type);
            }

            this.annotations.addRange(key, subKey, offset, chunkLength);
            first = false;
        }

        if (type == 0) {
            this.lineIndex.insert(start, length);
            this.attrIndex.insert(start, length);
        } else if (type == 1) {
            this.lineHeights.insert(start, length);
        }

        this.fontCaches[type].insertRange(start, length);
        this.adjustLength(start, length, type);
        if (flaggedRun) {
            int line = this.lineTables[type].lineOf(start);

            for (int offset = this.lineTables[type].offsetOfLine(line); offset < text.length() + start; offset = this.lineTables[type].offsetOfLine(line)) {
                this.applyLineStyle(offset, false, type);
                line++;
            }
        }

        if (table != null) {
            table.addToHeight(key, subKey, length);
            table.adjustRun(key, subKey, length);
        }
    }
}
