package unnamed;
import java.io.OutputStreamWriter;
import java.io.InputStreamReader;
import java.io.InputStream;

import java.io.IOException;
import java.util.Vector;

public class TextLayoutEngine implements GridModel, RectCallback {
    public static String charsetName = "UTF-16BE";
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
    private int markerLevel;
    private PendingBlock defaultConfig;
    private ProxyDataSource source;
    private DocumentSettings document;
    private Interval[] selections = new Interval[5];
    private OffsetRange cursor = new OffsetRange();
    private ListStateTracker[] lineTables = new ListStateTracker[5];
    private PageBreakTable[] breakers = new PageBreakTable[5];
    private SpanTableEditor[] attrTables = new SpanTableEditor[5];
    private IndexedIntTable lineIndex = new IndexedIntTable();
    private IndexedIntTable lineEnds = new IndexedIntTable();
    private IndexedIntTable annotationIndex = new IndexedIntTable();
    private RecordTableReader attrIndex = new RecordTableReader();
    private IndexedStreamReader lineEndReader = new IndexedStreamReader();
    private IndexedStreamReader annotationReader = new IndexedStreamReader();
    private TableLookup lineHeights = new TableLookup();
    private ByteFieldReader[] fontCaches = new ByteFieldReader[5];
    private SearchCursor fontMetrics = new SearchCursor();
    private boolean dirty = false;
    private boolean dirty2 = false;
    private int currentIndex = -1;
    private String label = null;
    private int nestLevel = 0;
    private int activeSlot = -1;
    private int anchorOffset = -1;
    private int focusOffset = -1;
    private int focusIndex = -1;
    private StringBuffer textBuffer = new StringBuffer();
    private Vector matchRanges = new Vector<>();
    private int matchCount = 0;
    private Interval hitRange = new Interval();
    private int caretStart = -1;
    private int caretEnd = -1;
    private int lastEndC = -1;
    private int lastLevel = -1;
    private EndianByteBuffer outBuffer = new EndianByteBuffer();
    private int currentStyle = 0;
    private int wordBoundaryPrev = 0;
    private int wordBoundaryNext = 0;
    private int fontSize = 0;
    private int fontWidth = 0;
    private ElementTable attributes = new ElementTable();
    private int[] runBreaks = new int[5];
    private ItemVector dirtyLines = new ItemVector();
    private Vector actions = new Vector<>();
    private SlideEditLog changeLog = new SlideEditLog();
    private UndoLog chunkTable = new UndoLog();
    private RecordEntry annotations = new RecordEntry();
    private RecordEntry layoutB = new RecordEntry();
    private TextUndoLog opcodeA = new TextUndoLog(1);
    private TextUndoLog boldPool = new TextUndoLog(41);
    private TextUndoLog italicPool = new TextUndoLog(53);
    private StreamedRecord alignMarker = new StreamedRecord(19);
    private CursorMarker insertPoint = new CursorMarker(38);
    private EndianByteBuffer savedStyle = new EndianByteBuffer();
    private ByteStreamCursor inputStream = new ByteStreamCursor();
    private FormatState formatState = new FormatState();
    private ValueBlock valueBlock = new ValueBlock(39);
    private PageInsertRecord lineCache = new PageInsertRecord(40);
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
    private ErrorCallback errorCallback;

    private int baseStyle = 0;

    /**
     * -1 means no forced offset. Any other value pins the selection in setRangeBounds.
     */
    private int forcedOffset = -1;

    private String searchText = null;

    private int searchFlags = 0;

    private int scanCount = 0;

    private int searchStart = -1;

    private NamedValue textChunk = new NamedValue();

	private DevanagariBreaker wordScanner = new DevanagariBreaker();

    private OffsetRange charCursor = new OffsetRange();

    private EndianByteBuffer scratchStream = new EndianByteBuffer();


	// utility objects to save allocation overhead
	private Interval fullRange = new Interval();

    private Vector closedDocs = new Vector<>();

    private int pendingFont = -1;

    public TextLayoutEngine(ListenerRegistry listener, ObjectTypeCodec pool, ErrorCallback errorCallback) {
        this.listener = listener;
        this.pool = pool;
        this.errorCallback = errorCallback;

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
        annotationReader.init(this.pool, 4, dirtyLines, 46);
        lineEnds.init(this.pool, 4, dirtyLines, 33);
        lineIndex.init(this.pool, 4, dirtyLines, 27);
        attrIndex.init(this.pool, 12, dirtyLines, 26);
        lineEndReader.init(this.pool, 4, dirtyLines, 34);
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
        this.alignMarker.reset();
        this.insertPoint.reset();
        this.valueBlock.clearValues();
        this.lineCache.reset();
        this.lineTables[0].releasePending();
        this.breakers[0].releasePending();
        this.attrTables[0].releasePending();
        this.lineTables[1].releasePending();
        this.breakers[1].releasePending();
        this.attrTables[1].releasePending();
        this.lineTables[3].releasePending();
        this.breakers[3].releasePending();
        this.attrTables[3].releasePending();
        this.lineTables[4].releasePending();
        this.breakers[4].releasePending();
        this.attrTables[4].releasePending();
        this.fontCaches[0].releasePending();
        this.fontCaches[1].releasePending();
        this.fontCaches[3].releasePending();
        this.fontCaches[4].releasePending();
        this.lineIndex.releasePending();
        this.lineEnds.releasePending();
        this.annotationIndex.releasePending();
        this.attrIndex.releasePending();
        this.lineEndReader.releasePending();
        this.annotationReader.releasePending();
        this.lineHeights.releasePending();
    }

    private void ignoreIndex(int index) {
    }

    private TextStyleInfo findRunByKey(int key) {
        Vector items;
        if ((0x80000000 & key) != 0) {
            items = this.document.cachedItems;
        } else {
            items = this.document.pendingItems;
        }

        TextStyleInfo found = null;

        for (int index = 0; found == null && index < items.size(); index++) {
            found = (TextStyleInfo) items.elementAt(index);
            if (found.id != key) {
                found = null;
            }
        }

        return found;
    }

    private void refreshLastBox() {
        if (this.actions.size() > 0) {
            ChangeRecord action = (ChangeRecord) this.actions.lastElement();
            int startOffset = action.getStartOffset();
            if (startOffset != -1) {
                if ((action.flags & 0x80) > 0) {
                    action.sizeA = this.pendingOffset;
                } else {
                    int line = this.lineIndex.findIndex(startOffset);
                    action.sizeA = this.lineIndex.readIntAt(line);
                }

                int entry = this.attrIndex.findIndex(startOffset);
                action.sizeB = this.attrIndex.readField0(entry);
                int entryStart = this.attrIndex.getOffset(entry);
                action.sizeC = startOffset - entryStart;
                action.sizeD = action.endOffset - entryStart;
            }
        }
    }

    private ChangeRecord createElement(int type) {
        ChangeRecord element = null;
        switch (type) {
            case 0:
                element = new TextData();
                break;
            case 1:
                element = new PendingBlock();
                break;
            case 2:
                element = new DefaultStyleRecord();
                break;
            case 3:
                element = new ItemListRecord();
                break;
            case 4:
                element = new TripleRecord();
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
            ChangeRecord element = (ChangeRecord) this.actions.elementAt(index);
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
            ChangeRecord action = (ChangeRecord) this.actions.elementAt(index);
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
                ChangeRecord action = (ChangeRecord) this.actions.elementAt(position);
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
        TextData label = null;

        for (int index = this.actions.size() - 1; index >= 0; index--) {
            ChangeRecord action = (ChangeRecord) this.actions.elementAt(index);
            if (action instanceof TextData && !action.isFinished()) {
                label = (TextData) action;
                break;
            }
        }

        boolean result = false;
        if (label != null) {
            result = label.getDeletedCount() > 0 && label.getTextLength() == 0;
        }

        return result;
    }

    private boolean endsWithFlaggedRun() {
        TextData label = null;

        for (int index = this.actions.size() - 1; index >= 0; index--) {
            ChangeRecord action = (ChangeRecord) this.actions.elementAt(index);
            if (action instanceof TextData && !action.isFinished()) {
                label = (TextData) action;
                break;
            }
        }

        boolean result = false;
        if (label != null) {
            result = (label.flags & 0x200) != 0;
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
        this.errorCallback.onDone();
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
                TextStyleInfo sheet = (TextStyleInfo) items.elementAt(index);
                sheet.entries.trimToSize();
                int entryCount = sheet.entries.size();

                for (int entry = 0; entry < entryCount; entry++) {
                    ((BitTable) sheet.entries.elementAt(entry)).trim();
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
        this.opcodeA.appendInserted(chars);
        this.locateCursor(offset, cursor, type);
        ((StringBuffer) this.getListForType(type).elementAt(cursor.start)).insert(offset - cursor.end, chars);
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
        int line = this.lineIndex.findIndex(start);
        TextStyleInfo sheet = (TextStyleInfo) this.document.pendingItems.elementAt(line);
        int entry = this.attrIndex.findIndex(start);
        return sheet.resolveValue(this.attrIndex.readField0(entry), this.attrIndex.readField1(entry), 0, offset, length);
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

    private int styleColor(TextStyleInfo sheet, int index) {
        int[] palette = sheet.tabPositions;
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
            this.anchorOffset = this.focusIndex = range.from;
            this.focusOffset = this.getFlags(type);
            this.currentIndex = 0;
        } else {
            this.anchorOffset = this.focusIndex = range.from;
            if (trimmed) {
                this.focusOffset = this.getFlags(type);
                this.currentIndex = 1;
            } else {
                this.focusOffset = range.to;
                this.currentIndex = 2;
            }
        }

        this.activeSlot = this.currentIndex;
        return wantText ? buffer != null ? buffer.toString() : "" : text;
    }

    private void setMarksForRange(int key, int subKey, int start, int end, int innerStart, int innerEnd, int type) {
        RangeEntry run = this.attributes.findRun(key, subKey, true);
        int base = this.computeStart(key, type);
        int markFrom;
        int markTo;
        if (start != -1 && (run.start == -1 || run.start > start - base)) {
            markFrom = this.findLineStart(start, type);
            markTo = run.index != -1 ? run.index + base : -1;
            run.start = start - base;
            run.index = markFrom - base;
        } else {
            markTo = -1;
            markFrom = -1;
        }

        if (end != -1 && run.end < end - base) {
            int last = run.start + base;
            if (last != end) {
                if (end > 0) {
                    last = end - 1;
                } else {
                    last = 0;
                }
            }

            markTo = this.findLineEnd(last, type);
            if (run.end != -1 && markFrom == -1) {
                markFrom = run.end + base;
            }

            run.end = end - base;
            run.level = markTo - base;
        }

        if (innerStart != -1 && (run.minKey == -1 || run.minKey > innerStart - base)) {
            run.minKey = innerStart - base;
        }

        if (innerEnd != -1 && run.maxKey < innerEnd - base) {
            run.maxKey = innerEnd - base;
        }

        if (markFrom != -1 && markTo != -1) {
            int line = this.lineTables[type].findIndex(markFrom);
            int lastEndC = this.lineTables[type].findIndex(markTo);

            for (; line < lastEndC; line++) {
                this.lineTables[type].adjustCounter(key, this.lineTables[type].getOffset(line), -1);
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
        RangeEntry run = table.findRun(key, subKey, true);
        this.lineTables[type].updateRange(key, start, end, run, keepMarks);
        if ((run.flagBits & 8) != 0) {
            this.annotations.setFlagE(true);
        }

        this.breakers[type].shiftEntries(start, end, this.annotations);
        this.attrTables[type].removeRange(start, end, this.annotations);
        this.fontCaches[type].insertRange(start, end);
        this.lineIndex.insertRange(start, end);
        this.attrIndex.insertRange(start, end);
        this.opcodeA.recordRemoval(start, end, this, type);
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
        if (!keepMarks && start < this.lineTables[type].getOffset(this.lineTables[type].getOffsetCount() - 1)) {
            int lineStart = this.findLineStart(start, type);
            int lineEnd = this.findLineEnd(start, type);
            int line = this.lineTables[type].findIndex(lineStart);

            for (int offset = this.lineTables[type].getOffset(line); offset < lineEnd; offset = this.lineTables[type].getOffset(line)) {
                this.lineTables[type].adjustCounter(key, offset, -1);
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
            RangeEntry run = table.findRun(key, subKey, true);
            this.lineTables[type].insertRun(key, offset, chunkLength, this.currentStyle, this.outBuffer, endsParagraph, run);
            if ((run.flagBits & 8) != 0) {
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

                this.emitStyledRun(offset, chunkLength, start != 0 && this.attrIndex.findIndex(start) != this.attrIndex.findIndex(start - 1),
                        emptyRun ? this.fontWidth : this.wordBoundaryNext, type);
            }

            this.annotations.addRange(key, subKey, offset, chunkLength);
            first = false;
        }

        // Text typed at the start of a slide, shape or notes entry belongs to that entry, so only
        // the entries after start move.
        if (type == 0) {
            this.lineIndex.shiftFrom(start + 1, length);
            this.attrIndex.shiftFrom(start + 1, length);
        } else if (type == 1) {
            this.lineHeights.shiftFrom(start + 1, length);
        }

        this.fontCaches[type].shiftFrom(start, length);
        this.adjustLength(start, length, type);
        if (flaggedRun) {
            int line = this.lineTables[type].findIndex(start);

            for (int offset = this.lineTables[type].getOffset(line); offset < text.length() + start; offset = this.lineTables[type].getOffset(line)) {
                this.applyLineStyle(offset, false, type);
                line++;
            }
        }

        if (table != null) {
            table.addToHeight(key, subKey, length);
            table.adjustRun(key, subKey, length);
        }
    }



    /**
     * Stores lineStart and lineEnd relative to the row's start. Forward fills the line bounds with
     * the full segment, backward fills the start and end bounds. Nothing happens if no run exists
     * at (row, column).
     */
    private void alignLineSegment(int row, int column, int lineStart, int lineEnd,
            boolean forward, int subdoc) {
        int delta = 0;
        RangeEntry range = attributes.findRun(row, column, false);
        if (range != null) {
            int lineTopStart = computeStart(row, subdoc);
            int height;
            if (forward) {
                height = range.heightAdjust;
            } else {
                height = range.heightAdjust * -1;
            }
            // Example: lineStart 100, lineEnd 150 and height 20 give lineTopEnd (150 - 100 - 20) +
            // 100 = 130. A height of zero or less leaves lineTopEnd at lineStart, so a backward
            // pass with a positive range.heightAdjust collapses that bound.
            int lineTopEnd = (height > 0 ? lineEnd - lineStart - height : delta) + lineStart;
            if (forward) {
                range.index = lineStart - lineTopStart;
                range.level = lineEnd - lineTopStart;
                range.start = lineStart - lineTopStart;
                range.end = lineTopEnd - lineTopStart;
                range.minKey = range.start;
                range.maxKey = range.end;
            } else {
                range.start = lineStart - lineTopStart;
                range.end = lineEnd - lineTopStart;
                range.minKey = range.start;
                range.maxKey = range.end;
                range.index = lineStart - lineTopStart;
                range.level = lineTopEnd - lineTopStart;
            }
        }
    }

    private void applyRangeMetrics(int row, int column, int which, Interval range1, Interval range2,
            int subdoc) {
        if (alignMarker.isValid()) {
            range2.from = alignMarker.row;
            range2.to = alignMarker.col;
            // The selection receives the record's bounds before range2 is ordered, so it keeps
            // their original order.
            setRangeBounds(range2.from, range2.to, false, subdoc);
            range2.ensureOrdered();
            if (alignMarker.dirty) {
                alignLineSegment(row, column, range2.from, range2.to, true, subdoc);
            }
        } else if (which != 3) {
            // The run is dereferenced, so a run must exist at (row, column) on this path.
            RangeEntry range = attributes.findRun(row, column, false);
            int base = computeStart(row, subdoc);
            range2.from = range.index + base;
            range2.to = range.level + base;
            setRangeBounds(range2.from, range2.to, false, subdoc);
        }
        // With which 3 the selection always ends at range1, overriding any bounds set above.
        if (which == 3) {
            setRangeBounds(range1.from, range1.to, false, subdoc);
        }
    }

    private void RECS(int row, int column, int mode, Interval range1,
            boolean forward, boolean apply, int subdoc) {
        if (annotations.hasStart()) {
            attributes.maxRow = mode;
            if (mode == 2) {
                int cellStart = annotations.getStart();
                int cellEnd = annotations.getTrimCount();
                // A bound of -1 counts as unset and takes the annotation's value directly.
                // Otherwise the range only widens. Example: [-1, 40] with cellStart 10 and cellEnd
                // 30 becomes [10, 40].
                if (range1.from == -1) {
                    range1.from = cellStart;
                } else if (cellStart < range1.from) {
                    range1.from = cellStart;
                }
                if (range1.to == -1) {
                    range1.to = cellEnd;
                } else if (cellEnd > range1.to) {
                    range1.to = cellEnd;
                }
                if (apply && forward) {
                    setMarksForRange(row, column, range1.from, range1.to, range1.from,
                            range1.to, subdoc);
                }
            } else {
                // Both branches dereference the run, so a run must exist at (row, column) whenever
                // mode is not 2.
                RangeEntry range = attributes.findRun(row, column, true);
                int base = computeStart(row, subdoc);
                if (forward) {
                    // Forward pass: pendingCount first loses at most its own value, so it never
                    // goes negative, then gains the trim count. Example: pending 4, add 6, trim 2
                    // gives 0 + 2 = 2.
                    int delta = annotations.getStart() - annotations.getTrimCount();
                    setMarksForRange(row, column, delta,
                            range.end == -1 ? delta + annotations.getAddCount() : -1, -1, -1, subdoc);
                    int delta2 = Math.min(annotations.getAddCount(), range.pendingCount);
                    range.pendingCount -= delta2;
                    range.pendingCount += annotations.getTrimCount();
                    int delta3 = annotations.getStart();
                    range.index = delta3 - range.pendingCount - base;
                    range.level = delta3 - base;
                } else {
                    int delta = range.start != -1 ? range.start + base
                            - Math.max(0, annotations.getTrimCount() - range.pendingCount)
                            : annotations.getStart() - annotations.getTrimCount();
                    setMarksForRange(row, column, delta, range.start != -1 ? -1 : annotations.getStart(),
                            -1, -1, subdoc);
                    // Backward pass: trim is subtracted with a floor of 0, then add is added.
                    // Example: pending 3, trim 5, add 2 gives 0 + 2 = 2.
                    int newCount = range.pendingCount - annotations.getTrimCount();
                    range.pendingCount = newCount > 0 ? newCount : 0;
                    range.pendingCount += annotations.getAddCount();
                    range.index = range.start;
                    range.level = annotations.getEnd() - base;
                }
                // Example: add 5 and trim 2 change the height by +3 backward and by -3 forward.
                int delta = annotations.getAddCount() - annotations.getTrimCount();
                if (forward) {
                    delta *= -1;
                }
                attributes.addToHeight(row, column, delta);
            }
            if (annotations.isFlagE()) {
                attributes.orHeightFlags(row, column, 8);
            }
            // These bits are only ever OR'ed in here, never cleared.
            attributes.minRow |= 0x10;
            if (annotations.isFlagC()) {
                attributes.minRow |= 2;
            }
            if (annotations.isFlagD()) {
                attributes.minRow |= 4;
            }
        }
    }

    private void emitPendingBreak(int mode, int column, int end, StringBuffer word, boolean force,
            boolean richText, int subdoc) {
        if (annotations.hasStart() || annotations.getIndex() != mode) {
            // lastElement throws on an empty Vector, so actions must hold at least one record
            // here.
            ChangeRecord rec = (ChangeRecord) actions.lastElement();
            // An index of -1 counts as no index. A change of index, a forced call or a moved end
            // queues a result.
            if ((annotations.getIndex() != -1 && annotations.getIndex() != mode) || force
                    || (annotations.hasStart() && (word != null && word.length() > 0
                    ? end != annotations.getEnd() : end != annotations.getEnd()))) {
                queueSearchResult(annotations.getMode(), rec.type, false, richText, subdoc);
            }
        }
    }

    private void recordRunBounds(int row, int column, Interval range1, ElementTable rs2,
            int subdoc) {
        // Acts only on runs whose start is still -1, so bounds already recorded are kept.
        if (rs2 != null && -1 == rs2.findRun(row, column, true).start) {
            int lineStart = findLineStart(range1.from, subdoc);
            int base = computeStart(row, subdoc);
            // A non-empty range looks up the line of its last character (to - 1), not the line
            // after it. Example: [10, 20] uses 19. An empty range uses to, and the value never
            // drops below 0.
            int lineEnd = findLineEnd(range1.from == range1.to ? range1.to
                    : range1.to > 0 ? range1.to - 1 : 0, subdoc);
            rs2.setRun(row, column, range1.from - base, range1.to - base,
                    lineStart - base, lineEnd - base);
            int start = lineTables[subdoc].findIndex(lineStart);
            int end = lineTables[subdoc].findIndex(lineEnd);
            // Marks every line entry from start inclusive to end exclusive for this row.
            for (int i = start; i < end; i++) {
                lineTables[subdoc].adjustCounter(row, lineTables[subdoc].getOffset(i), -1);
            }
        }
    }

    private void touchRuns(int row, int column, IntVector positions) {
        if (row == 4 && annotations.hasStart()
                && attributes.findRun(row, column, false) != null) {
            int lookupCount = attributes.size4();
            for (int i = 0; i < lookupCount; i++) {
                attributes.getRun(i);
            }
        }
    }

    private void appendMarker(int count, int stub, StringBuffer word) {
        StringBuffer stubValue = new StringBuffer(5);
        // Stubs 0/1, 8/10, 9/11, 4/14 and 5/15 differ only in the flag passed to the formatter.
        // Example: count 3 gives "3)" for stub 2, "(3)" for stub 12, and "3." for stub 3 or any
        // other unlisted stub.
        switch (stub) {
            case 0:
                stubValue.append(toRomanNumeral(count, false));
                stubValue.append(".");
                break;
            case 1:
                stubValue.append(toRomanNumeral(count, true));
                stubValue.append(".");
                break;
            case 2:
                stubValue.append(count);
                stubValue.append(")");
                break;
            case 4:
                stubValue.append("(");
                stubValue.append(columnName(count, false));
                stubValue.append(")");
                break;
            case 5:
                stubValue.append(columnName(count, false));
                stubValue.append(")");
                break;
            case 6:
                stubValue.append(columnName(count, false));
                stubValue.append(".");
                break;
            case 7:
                stubValue.append(columnName(count, true));
                stubValue.append(".");
                break;
            case 8:
                stubValue.append("(");
                stubValue.append(toRomanNumeral(count, false));
                stubValue.append(")");
                break;
            case 9:
                stubValue.append(toRomanNumeral(count, false));
                stubValue.append(")");
                break;
            case 10:
                stubValue.append("(");
                stubValue.append(toRomanNumeral(count, true));
                stubValue.append(")");
                break;
            case 11:
                stubValue.append(toRomanNumeral(count, true));
                stubValue.append(")");
                break;
            case 12:
                stubValue.append("(");
                stubValue.append(count);
                stubValue.append(")");
                break;
            case 13:
                stubValue.append(count);
                break;
            case 14:
                stubValue.append("(");
                stubValue.append(columnName(count, true));
                stubValue.append(")");
                break;
            case 15:
                stubValue.append(columnName(count, true));
                stubValue.append(")");
                break;
            default:
                stubValue.append(count);
                stubValue.append(".");
                break;
        }
        word.append(stubValue);
    }

    // Fills wordString with up to pageWidth characters starting at lineSplit, reusing
    // the part of the previous contents that still lies after lineSplit.
    private void fillLineText(int lineSplit, int pageWidth,
            StringBuffer wordString, Vector wordFezList, int subdoc) {
        Interval whole = new Interval();
        moveItem(mapIndex(lineSplit, subdoc), whole, subdoc);
        int charCount;
        // Earlier text is reused only when the stored pieces straddle lineSplit, that is
        // first.from <= lineSplit < last.to. Otherwise the buffer and piece list are cleared and
        // refilled.
        if (wordString.length() > 0 && wordFezList.size() > 0) {
            if (((Interval) wordFezList.lastElement()).to > lineSplit
                    && ((Interval) wordFezList.firstElement()).from <= lineSplit) {
                int fezCount = wordFezList.size();
                int removeCount = 0;
                int firstPart = 0;
                // Drops whole pieces ending at or before lineSplit and trims the first one that
                // reaches past it, counting the characters to delete. Example: pieces [0,10) and
                // [10,25) with lineSplit 15 remove the first piece and trim the second to [15,25),
                // deleting 15 characters.
                while (true) {
                    if (removeCount >= fezCount) {
                        removeCount = 0;
                        break;
                    }
                    Interval fez = (Interval) wordFezList.elementAt(removeCount);
                    if (fez.to > lineSplit) {
                        firstPart = firstPart + (lineSplit - fez.from);
                        fez.from = lineSplit;
                        break;
                    }
                    firstPart = firstPart + (fez.to - fez.from);
                    removeCount++;
                }
                wordString.delete(0, firstPart);
                for (int j = 0; j < removeCount; j++) {
                    wordFezList.removeElementAt(0);
                }
                // Reading resumes after the last kept piece, so text already in the buffer is not
                // read again.
                lineSplit = ((Interval) wordFezList.lastElement()).to;
                charCount = 0;
            } else {
                wordString.setLength(0);
                wordFezList.removeAllElements();
                charCount = 0;
            }
        } else {
            charCount = 0;
        }
        Interval part;
        for (; lineSplit < whole.to && (wordString.length() < pageWidth); lineSplit = part.to) {
            part = new Interval();
            if (hasItemAt(lineSplit, part, subdoc)) {
                part.from = lineSplit;
                // Each piece is capped by the scratch buffer size and by the width left on the
                // page. Example: pageWidth 80 with 70 characters held trims a 30-character piece
                // to 10.
                if ((part.to - lineSplit) > charBuffer.length) {
                    part.to = charBuffer.length + lineSplit;
                }
                if ((part.to - lineSplit) + wordString.length() > pageWidth) {
                    part.to = pageWidth - wordString.length() + lineSplit;
                }
                int count = readChars(lineSplit, part.to - lineSplit, charBuffer, 0, subdoc);
                charCount = charCount + count;
                wordString.append(charBuffer, 0, count);
                wordFezList.addElement(part);
            }
        }
    }

    private void setRangeBounds(int from, int to, boolean refresh, int subdoc) {
        selections[subdoc].from = from;
        selections[subdoc].to = to;
        // A set forcedOffset collapses both ends onto it and suppresses the refresh, whatever the
        // caller passed.
        if (forcedOffset != -1) {
            selections[subdoc].from = forcedOffset;
            selections[subdoc].to = forcedOffset;
            refresh = false;
        }
        if (refresh) {
            notifyChanged();
        }
    }

    private void emitStyledRun(int rangeFrom, int rangeTo, boolean style, int index, int subdoc) {
        DataRecord settings = document.styleRuns[index];
        DataRecord record2 = null;
        if (settings.x == 0 && settings.y == 0) {
            record2 = new DataRecord();
            record2.x = baseStyle;
            record2.y = baseStyle;
        } else if (settings.x != baseStyle) {
            record2 = new DataRecord();
            if (BuiltinFormatTable.getTypeWidth(baseStyle) == 2) {
                if (BuiltinFormatTable.getTypeWidth(settings.x) != 2) {
                    record2.y = settings.x;
                    record2.x = baseStyle;
                } else if (BuiltinFormatTable.getTypeWidth(settings.y) != 2) {
                    record2.y = settings.y;
                    record2.x = baseStyle;
                } else {
                    record2.y = baseStyle;
                    record2.x = settings.x;
                }
            } else {
                if (settings.x != 0) {
                    if (BuiltinFormatTable.getTypeWidth(settings.x) != BuiltinFormatTable.getTypeWidth(baseStyle)) {
                        record2.x = baseStyle;
                        record2.y = settings.x;
                    } else {
                        record2.x = baseStyle;
                        record2.y = settings.y;
                    }
                } else if (BuiltinFormatTable.getTypeWidth(settings.y) != BuiltinFormatTable.getTypeWidth(baseStyle)) {
                    record2.x = baseStyle;
                    record2.y = settings.y;
                } else {
                    record2.x = baseStyle;
                    record2.y = baseStyle;
                }
            }
        } else {
            // Searched from the newest action back, so the most recent flagged TextData supplies
            // the pair.
            for (int i = actions.size() - 1; i >= 0; --i) {
                if (actions.elementAt(i) instanceof TextData) {
                    TextData data = (TextData) actions.elementAt(i);
                    if ((data.flags & 0x100) != 0) {
                        record2 = new DataRecord();
                        record2.x = data.runStart;
                        record2.y = data.runEnd;
                        break;
                    }
                }
            }
        }
        // With baseStyle 0 the computed pair is discarded and the run keeps its original index.
        // Zero ends are then filled from baseStyle.
        if (record2 != null && baseStyle != 0) {
            if (record2.x == 0) {
                record2.x = baseStyle;
            }
            if (record2.y == 0) {
                record2.y = baseStyle;
            }
            record2.flags |= 3;
            int added = attrTables[subdoc].addRecordCopy(record2);
            attrTables[subdoc].shiftRange(rangeFrom, rangeTo, added, annotations);
            // The last action must be a TextData here, or the cast throws.
            TextData wiAdd = (TextData) actions.lastElement();
            wiAdd.runStart = record2.x;
            wiAdd.runEnd = record2.y;
            wiAdd.flags |= 0x100;
        } else {
            attrTables[subdoc].shiftRange(rangeFrom, rangeTo, index, annotations);
        }
    }

    private void openBlock(int paperType, int fontfamily, boolean flush,
            boolean forceNewBlock, int subdoc) {
        if (!actions.isEmpty()) {
            if (flush) {
                flushPending2();
            } else if ((((ChangeRecord) actions.lastElement()).type != fontfamily)
                    || (annotations.getMode() != paperType)) {
                queueSearchResult(paperType, fontfamily, forceNewBlock, false, subdoc);
            }
        }
        // Checked again instead of in an else, so a new block starts whenever the list is empty at
        // this point, including after the calls above.
        if (actions.isEmpty()) {
            if (defaultConfig != null) {
                // pendingBlock goes in first so that the new record ends up as lastElement.
                actions.addElement(defaultConfig);
                defaultConfig = null;
            }
            ChangeRecord rec = createElement(fontfamily);
            if (rec instanceof TextData) {
                ((TextData) rec).setRichText(forceNewBlock);
            }
            actions.addElement(rec);
            setMark(paperType, true, subdoc);
        }
    }

    private void alignSpanWidths(int anchor, MarkedParagraphProps span,
            Interval range2, int delta, int subdoc) {
        boolean boundaryFound = false;
        boolean border = false;
        ParagraphProps currentState = new ParagraphProps();
        Interval undoRange = new Interval();
        IndexedState state = new IndexedState();
        int lineStart = lineTables[subdoc].getOffset(anchor);
        addItem(undoRange, lineStart);
        // Scans backward from the anchor's line and jumps to lowIndex - 1 to skip whole entries.
        // It stops at a lower level or an unflagged line, copying refA and refB when an unpinned
        // match of equal level is found.
        for (int i = lineStart - 1; !boundaryFound && i >= undoRange.from; ) {
            setCellStyle(i, state, currentState, subdoc);
            if (((currentState.y & 0x100000) > 0)
                    && ((span.y & 0x100000) > 0)
                    && (currentState.x == span.x) && !span.enabled) {
                boundaryFound = true;
                border = true;
                span.scale = currentState.scale;
                span.flags = currentState.flags;
            } else if (currentState.x < span.x) {
                boundaryFound = true;
            } else {
                if ((currentState.y & 0x100000) != 0 && !span.enabled) {
                    i = state.from - 1;
                } else {
                    boundaryFound = true;
                }
            }
        }
        if (border == true) {
            for (int i = lineTables[subdoc].getOffset(anchor + 1); !border && i < undoRange.to; ) {
                setCellStyle(i, state, currentState, subdoc);
                if (i < range2.to) {
                    currentState.x += delta;
                }
                if (!((((currentState.y & 0x100000) > 0)
                        && (currentState.x == span.x))
                        || ((currentState.y & 0x100000) == 0))) {
                    i = state.from - 1;
                }
            }
        } else {
            boolean end = false;
            for (int i = lineTables[subdoc].getOffset(anchor + 1); !end && i < undoRange.to; ) {
                setCellStyle(i, state, currentState, subdoc);
                // Only the local copy of the level is shifted by delta, for lines before
                // range2.to. Stored state is not changed here.
                if (i < range2.to) {
                    currentState.x += delta;
                }
                if ((((currentState.y & 0x100000) > 0)
                        && ((span.y & 0x100000) > 0)
                        && (currentState.x == span.x)
                        && !span.enabled)) {
                    end = true;
                    span.scale = currentState.scale;
                    span.flags = currentState.flags;
                } else if (currentState.x < span.x) {
                    end = true;
                } else {
                    if ((currentState.y & 0x100000) != 0 && !span.enabled) {
                        i = state.to;
                    } else {
                        end = true;
                    }
                }
            }
        }
        if (document.selectedIndex == 10) {
            adjustLineHeight(span, delta, undoRange, subdoc);
        }
    }

    private void locateCursor(int offset, OffsetRange result, int subdoc) {
        int rc = getListForType(subdoc).size();
        result.start = 0;
        result.end = 0;
        // result.start becomes the index of the buffer holding offset, and result.end the document
        // offset of that buffer's first character. Example: lengths 5, 7 and 3 with offset 9 give
        // start 1, end 5 and local position 4.
        while (result.start < rc) {
            int len = ((StringBuffer) getListForType(subdoc).elementAt(result.start)).length();
            if (result.end + len > offset) {
                break;
            }
            result.end = len + result.end;
            result.start++;
        }
        // An offset at or past the total length is never found. Example: offset 15 with the
        // lengths above throws, so text cannot be placed after the last character this way.
        if (result.start == rc) {
            throw new LocalizedException(-3001);
        }
    }

    private void insertText(int offset, String text, int subdoc) {
        // Overwrites the shared cursor field, so its previous contents are lost.
        locateCursor(offset, cursor, subdoc);
        ((StringBuffer) getListForType(subdoc).elementAt(cursor.start)).insert(offset - cursor.end, text);
    }

    private void markSpanFootprint(RangeEntry span, int subdoc) {
        int cursor;
        // The last character of the span is used, unless the span is empty.
        if (span.level == span.index) {
            cursor = span.level;
        } else {
            cursor = span.level - 1;
        }
        int lineMin = lineTables[subdoc].findIndex(cursor) + 1;
        int lineTableEnd = lineTables[subdoc].findIndex(
                attrIndex.getOffset(attrIndex.findIndex(cursor) + 1) - 1);
        ParagraphProps currentState = new ParagraphProps();
        IndexedState state = new IndexedState();
        setCellStyle(cursor, null, currentState, subdoc);
        int level = currentState.x;
        int refA = currentState.flags;
        int refB = currentState.scale;
        if (span.items == null) {
            // Created lazily and never cleared here, so repeated calls append further break
            // points.
            span.items = new IntVector();
        }
        boolean done = false;
        // Stops at the first entry more than one level below the span's level. Entries within one
        // level that share refA and refB are cleared and recorded.
        for (int i = lineMin; !done && i < lineTableEnd; i++) {
            setCellStyle(lineTables[subdoc].getOffset(i), state, currentState, subdoc);
            if (currentState.x + 1 < level) {
                done = true;
            } else if ((currentState.x - level >= -1) && (currentState.x - level <= 1)
                    && (currentState.flags == refA) && currentState.scale == refB) {
                clearStyleRange(state.from, state.to, subdoc);
                span.items.add(state.from);
            }
        }
    }

    /**
     * An endpoint exactly at vicinity moves too. Example: [5, 10] with vicinity 10 and delta 3
     * becomes [5, 13]. With vicinity 5 it becomes [8, 13].
     */
    private void shiftRange(Interval range, int vicinity, int delta) {
        if (range.from >= vicinity) {
            range.from += delta;
        }
        if (range.to >= vicinity) {
            range.to += delta;
        }
    }

    private void adjustLineHeight(MarkedParagraphProps span, int delta, Interval range2, int subdoc) {
        if ((span.flagsHigh & 1) != 0) {
            int wide = measureSelectionWidth(range2, span.x - delta, delta, subdoc);
            // Integer.MIN_VALUE means no width was computed. The fixed steps then depend on the
            // level before the change and on the sign of delta. Example: level 2 adds 288 for a
            // positive delta and subtracts 252 for a negative one.
            if (wide == Integer.MIN_VALUE) {
                switch (span.x - delta) {
                    case 0:
                        span.startY += 252;
                        break;
                    case 1:
                        span.startY = delta < 0 ? span.startY - 252 : span.startY + 252;
                        break;
                    case 2:
                        span.startY = delta < 0 ? span.startY - 252 : span.startY + 288;
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        span.startY = delta < 0 ? span.startY - 288 : span.startY + 288;
                        break;
                    case 8:
                        span.startY -= 288;
                        break;
                    default:
                        break;
                }
            } else {
                span.startY = wide + span.startY;
            }
            // Extent is floored at 0, so a shrink never leaves it negative.
            if (span.startY < 0) {
                span.startY = 0;
            }
        }
    }

    private void readFromStream(String path, int subdoc) {
        StringBuffer localBuffer = new StringBuffer();
        if (isActionEnabled(9, subdoc)) {
            synchronized (this) {
                int start = 0;
                int chars = 0;
                try {
                    selections[subdoc].ensureOrdered();
                    start = selections[subdoc].from;
                    LocalFileInputStream in = new LocalFileInputStream(path);
                    InputStreamReader reader = new InputStreamReader(in, TextLayoutEngine.charsetName);
                    openBlock(1, 0, true, false, subdoc);
                    reset2();
                    chars = 0;
                    int offset = start;
                    int read;
                    // Each chunk of up to charBuffer2.length characters is sanitized, laid out at
                    // the current selection, and the selection is then collapsed after it. offset
                    // follows the selection, so a forcedOffset pins every chunk to one place.
                    do {
                        read = reader.read(charBuffer, 0, charBuffer.length);
                        if (read > 0) {
                            localBuffer.setLength(0);
                            localBuffer.append(charBuffer, 0, read);
                            sanitizeControlChars(localBuffer);
                            layoutRange(selections[subdoc], localBuffer, 0, attributes, false, subdoc);
                            setRangeBounds(offset + read, offset + read, false, subdoc);
                            offset = selections[subdoc].from;
                            chars += read;
                        }
                    } while (read > 0);
                    try {
                        flushPending2();
                        reader.close();
                    } catch (IOException reportdesperror) {
                    }
                } catch (IOException error) {
                }
                // Runs even after an IOException, leaving the caret after the characters read
                // before the failure.
                setRangeBounds(start + chars, chars + start, false, subdoc);
            }
            // Runs outside the lock, on whatever selection the read left.
            int move = findStory(selections[subdoc].from, false, subdoc);
            attributes.minRow |= 0x20;
            attributes.orHeightFlags(move, 0, 16);
            shiftMarksBy(move, 0, false, subdoc);
        } else {
            // Without action 9 nothing is read from the path.
            SlideResourceManager.getInstance().showButtons(0);
        }
    }

    void reportError(Throwable result) {
        // A null result means success. Only then are both logs cleared, and the callback is
        // notified in every case.
        if (result == null) {
            changeLog.reset();
            chunkTable.clearLog();
        }
        errorCallback.onWarning(result);
    }

    void completeParse(DocumentSettings tree, Throwable result) {
        if (result == null) {
            this.document = tree;
            selectIndex(-1);
            resetRunBreaks();
            if (dirty) {
                // Example: line counts 5 and 3 give 3 reflows.
                int j = Math.min(readChunkCount(), drainRecords());
                while (j-- > 0) {
                    reflowRanges(0);
                }
                changeLog.skipRecord();
                chunkTable.trimLog();
            } else {
                clearPending();
                flushChunks();
                if (dirty2) {
                    // baseStyle is swapped for the inserted resource strings and restored
                    // afterwards, so later text keeps the previous style.
                    int i = baseStyle;
                    baseStyle = BuiltinFormatTable.getSymbolCount();
                    applyEdit(0, true, false);
                    onBoundsChanged(3, 3, 0, 0, false);
                    insertText(new StringBuffer(SlideResourceManager.getInstance().getString(7)), 0, 0, false);
                    onBoundsChanged(2, 2, 0, 0, false);
                    insertText(new StringBuffer(SlideResourceManager.getInstance().getString(6)), 0, 0, false);
                    onBoundsChanged(1, 1, 0, 0, false);
                    insertText(new StringBuffer(SlideResourceManager.getInstance().getString(5)), 0, 0, false);
                    onBoundsChanged(0, 0, 0, 0, false);
                    insertText(new StringBuffer(SlideResourceManager.getInstance().getString(4)), 0, 0, false);
                    onBoundsChanged(0, 0, 0, 0, false);
                    baseStyle = i;
                }
            }
            // Both flags are reset only when parsing succeeded. A failed parse keeps them for the
            // next attempt.
            dirty = false;
            dirty2 = false;
        }
        if (result != null && result instanceof AbortException) {
            source = null;
        }
        // Called for every outcome, with null on success.
        errorCallback.onError(result);
    }



    private void applyRules(RecordEntry entry, int table) {
        int addCount = entry.getAddCount();
        int trimCount = entry.getTrimCount();
        int end = entry.getEnd();
        // pos is where the added text begins, addCount characters before end.
        int pos = end - addCount;
        int mode = entry.getMode();
        TextUndoLog chars = null;
        if (table == 0) {
            chars = this.opcodeA;
        } else if (table == 3) {
            chars = this.boldPool;
        } else if (table == 4) {
            chars = this.italicPool;
        }
        // Mode 2 entries are left untouched. Otherwise the added text is removed and the trimmed
        // text reinserted at its start.
        if ((entry.hasStart()) && (mode != 2)) {
            if (addCount > 0) {
                removeText(pos, end, table);
            }
            if (trimCount > 0) {
                this.textChunk.id = 0;
                while (trimCount > this.textChunk.id) {
                    chars.fetchText(this.textChunk);
                    insertText(pos, this.textChunk.name, table);
                    pos += this.textChunk.name.length();
                }
            }
        }
    }

    private void setFlagOn(boolean enabled, RecordEntry entry, ElementTable table) {
        if (entry != null) {
            entry.setFlagC(enabled);
        }
        if (table != null) {
            if (enabled) {
                table.minRow |= 2;
            } else {
                // -3 is ~2, so only bit 2 is cleared.
                table.minRow &= -3;
            }
        }
    }

    private void invertMapping(int[] order) {
        int[] inverse = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            // order must be a permutation of 0..length-1. A duplicate leaves a slot at 0 and an
            // out-of-range value throws. For example, {2,0,1} inverts to {1,2,0}.
            inverse[order[i]] = i;
        }
        removeLines(inverse, false);
    }

    private boolean isRangeUnstyled(int direction, int from, int to, int story) {
        boolean result = false;
        // Documents of type 10 test kind 8; all others test kind 4.
        int level = this.document.selectedIndex == 10 ? 8 : 4;
        for (; from <= to; from++) {
            short style = this.lineTables[story].readShortAt(from);
            // Any matching style makes the result false. Directions other than 1 and -1 never
            // match, and an empty range (from > to) gives true.
            if (((direction == 1) && (this.document.columnLayouts[style].x == level)) || ((direction == -1) && (this.document.columnLayouts[style].x == 0))) {
                return result;
            }
        }
        result = true;
        return result;
    }

    private boolean layoutRange(Interval range, StringBuffer text, int flags, ElementTable table, boolean richText, int story) {
        int paragraph = findStory(range.from, false, story);
        boolean deferred = (flags & 0x8) != 0;
        boolean hasText = (text != null) && (text.length() > 0);
        int oldLength = getFlags(story);
        // actions must be non-empty, since lastElement throws on an empty Vector.
        TextData block = (TextData) this.actions.lastElement();
        // Reset to -1; updateWordBounds refills them only when there is text or flags & 0x3 is
        // set.
        this.wordBoundaryNext = -1;
        this.wordBoundaryPrev = -1;
        this.currentStyle = -1;
        boolean trimmed;
        if (range.to != range.from) {
            trimmed = trimRange(range, hasText, deferred, story);
        } else {
            trimmed = false;
        }
        // text must be non-null here, because isCarriageReturnAt and the length test below
        // dereference it.
        boolean endsWithReturn = isCarriageReturnAt(text, range.from, range.to, story);
        boolean joinsParagraph = prepareMatch(range, story) & !endsWithReturn;
        // An edit spanning lines needs a finished block. queueSearchResult appends a new one, so
        // the last element is read again.
        if ((this.lineTables[story].findIndex(range.from) != this.lineTables[story].findIndex(range.to)) && (!block.isFinished())) {
            queueSearchResult(1, 0, richText, false, story);
            block = (TextData) this.actions.lastElement();
        }
        if (joinsParagraph) {
            block.flags |= 16;
        }
        if (endsWithReturn) {
            block.flags |= 512;
        }
        if ((text.length() == 0) && (this.lineTables[story].findIndex(range.from) != this.lineTables[story].findIndex(range.to)) && (block.isFinished())) {
            block.flags |= 1024;
        }
        recordRunBounds(paragraph, 0, range, table, story);
        if (hasText) {
            markSelection(range.from, range.to, story);
        }
        if ((hasText) || ((flags & 0x3) != 0)) {
            updateWordBounds(range, flags, story);
        }
        if (range.to != range.from) {
            if ((trimmed) && (!this.annotations.hasStart())) {
                this.alignMarker.setFrom(this.selections[story]);
            }
            applyStyledEdit(paragraph, 0, range.from, range.to, table, flags, story);
            // Collapses the range to its start so the inserted text lands where the removed text
            // began.
            range.to = range.from;
        } else if ((trimmed) && (this.annotations.isFlagA())) {
            this.alignMarker.setFrom(this.selections[story]);
        }
        if (joinsParagraph) {
            if (adjustLine(range.from, story)) {
                setFlagOn(false, this.annotations, this.attributes);
                setBitFlag(true, this.annotations, this.attributes);
            }
            if (story == 0) {
                applyLineStyle(range.from, false, story);
                applyStyleAt(range.from, false, story);
            }
        }
        if (hasText) {
            insertStyledText(paragraph, 0, range.from, range.to, text, table, story);
        }
        // While a search is active, the text length change shifts the scan bookkeeping. The cached
        // chunk and match ranges are dropped because their offsets are stale.
        if (this.activeSlot != -1) {
            int delta = getFlags(story) - oldLength;
            this.matchRanges.removeAllElements();
            this.textBuffer.setLength(0);
            this.focusOffset += delta;
            this.scanCount += delta;
        }
        // Flag 0x8 defers flushing; it also skips the line snapping in trimRange.
        if (!deferred) {
            flushPending();
            flushStack(story);
        }
        return true;
    }

    private boolean adjustRangeEdge(Interval range, boolean forward, int story) {
        boolean changed = false;
        boolean extendBack;
        boolean extendForward;
        if (!forward) {
            Interval current = getStoryBounds(range.from, story);
            // Extends backward only when start is inside its range. In story 0, start-1 must also
            // lie in the same segment.
            extendBack = (range.from != current.from) && ((story != 0) || (this.attrIndex.findIndex(range.from) == this.attrIndex.findIndex(range.from - 1)));
            extendForward = false;
        } else {
            int limit = computeOffset(findStory(range.from, false, story), -1, story);
            extendForward = range.to < limit;
            // In story 0 the range never grows across a segment boundary.
            if ((story == 0) && (this.attrIndex.findIndex(range.from) != this.attrIndex.findIndex(range.from + 1))) {
                extendForward = false;
            }
            extendBack = false;
        }
        if ((extendForward) || (extendBack)) {
            Interval probe = new Interval();
            if (extendForward) {
                if (hasItemAt(range.to, probe, story)) {
                    range.to += 1;
                    expandSearchRange(range, story);
                    changed = true;
                }
            } else if (hasItemAt(range.from - 1, probe, story)) {
                range.from -= 1;
                changed = true;
            }
        }
        return changed;
    }

    private boolean trimRange(Interval range, boolean hasText, boolean deferred, int story) {
        boolean changed = false;
        Interval original = new Interval();
        original.copyFrom(range);
        if (!deferred) {
            trimRange(range, story);
            if (range.to != range.from) {
                int line = this.lineTables[story].findIndex(range.to - 1);
                int lineStart = this.lineTables[story].getOffset(line);
                int nextLineStart = this.lineTables[story].getOffset(line + 1);
                if ((range.to == nextLineStart) && (hasText || ((range.from > lineStart) && (range.to - range.from != 1)))) {
                    range.to -= 1;
                }
            }
            if ((original.from != range.from) || (original.to != range.to)) {
                changed = true;
            }
        }
        return changed;
    }

    private boolean trimBuffer(StringBuffer buffer) {
        boolean result = false;
        String trimmed = buffer.toString().trim();
        buffer.setLength(0);
        buffer.append(trimmed);
        int length = trimmed.length();
        for (int i = 0; i != length; i++) {
            // Whitespace or control characters left inside the trimmed text empty the buffer and
            // give false. Text that is empty after trimming gives true with an empty buffer.
            if (trimmed.charAt(i) <= ' ') {
                buffer.setLength(0);
                return result;
            }
        }
        result = true;
        return result;
    }

    private boolean isCarriageReturnAt(StringBuffer buffer, int start, int end, int story) {
        // True only when the text ends in '\r' and the range spans more than one line.
        return (buffer.length() > 0) && (buffer.charAt(buffer.length() - 1) == '\r') && (this.lineTables[story].findIndex(start) != this.lineTables[story].findIndex(end));
    }

    private int nextSearchStep(int direction, FloatPredicate progress, int story) {
        int result = 1;
        boolean selectOnly = (this.searchFlags & 0x4) != 0;
        switch (this.activeSlot) {
            case 1:
                if (!selectOnly) {
                    if (direction == -1) {
                        return 3;
                    }
                    if (direction == 2) {
                        resetAll();
                        return result;
                    }
                }
                // falls through: restart the search from the beginning
            case 0:
                // A positive searchStart triggers a second pass from the beginning (slot 3).
                // Otherwise the search ends with 5.
                if (this.searchStart > 0) {
                    this.activeSlot = 3;
                    this.focusIndex = 0;
                    // The wrapped pass runs from 0 to just past the original start, so a match
                    // straddling searchStart is still found. The limit is clamped to the last
                    // character. For example, searchStart 50, length 4 and text length 100 give
                    // 53.
                    this.focusOffset = Math.min(this.searchStart + this.searchText.length() - 1, getFlags(story) - 1);
                    result = searchForward(this.searchText, this.searchFlags, progress, story);
                } else {
                    resetAll();
                    result = 5;
                }
                break;
            case 2:
                if (!selectOnly) {
                    if (direction != 1) {
                        if (direction == -1) {
                            return 4;
                        }
                        resetAll();
                        break;
                    }
                }
                // Continues in slot 0 from the previous focus to the end of the text.
                this.activeSlot = 0;
                // focusIndex must take the old focusOffset before focusOffset is overwritten with
                // the text length.
                this.focusIndex = this.focusOffset;
                this.focusOffset = getFlags(story);
                result = searchForward(this.searchText, this.searchFlags, progress, story);
                break;
            case 3:
                resetAll();
                result = 5;
                break;
            default:
                break;
        }
        return result;
    }

    private int findStory(int offset, boolean flag, int story) {
        return 0;
    }

    private int searchForward(String text, int flags, FloatPredicate progress, int story) {
        boolean found = false;
        Interval line = new Interval();
        int result = 1;
        int matchEnd = 0;
        if (this.activeSlot == -1) {
            readLineText(false, story);
        }
        int length = text.length();
        int pos = this.focusIndex;
        int limit = this.focusOffset;
        this.searchText = text;
        this.searchFlags = flags;
        // Flag 0x2 means case-sensitive; otherwise both the needle and each chunk are lowercased.
        if ((flags & 0x2) == 0) {
            text = text.toLowerCase();
            matchEnd = 0;
            result = 1;
            found = false;
        }
        int next;
        while (true) {
            // Stops once fewer than length characters remain before limit, or after a match has
            // been accepted.
            if ((pos >= limit) || (length > limit - pos) || (found)) {
                next = pos;
                break;
            }
            line.copyFrom(getStoryBounds(pos, story));
            fillLineText(pos, Math.min(10240, limit - pos), this.textBuffer, this.matchRanges, story);
            if (this.textBuffer.length() >= length) {
                String chunk = this.textBuffer.toString();
                if ((flags & 0x2) == 0) {
                    chunk = chunk.toLowerCase();
                }
                int index = chunk.indexOf(text);
                if (index >= 0) {
                    found = true;
                    // Chunk indexes skip non-text runs, so they are mapped back to text offsets
                    // through matchRanges.
                    int matchStart = locateInSegments(index, false, this.matchRanges);
                    matchEnd = locateInSegments(index + length, true, this.matchRanges);
                    if ((flags & 0x1) != 0) {
                        boolean checkedByScript;
                        if (ThaiWordBoundary.isThaiAvailable()) {
                            char[] first = new char[1];
                            readChars(matchStart, 1, first, 0, story);
                            // Thai is written without spaces, so whole-word matching uses word
                            // bounds instead of the neighbouring character classes.
                            if (BuiltinFormatTable.isThai(first[0])) {
                                checkedByScript = true;
                                Interval word = new Interval();
                                setFlag(matchStart, false, word, story);
                                if ((matchStart != word.from) || (matchEnd != word.to)) {
                                    found = false;
                                }
                            } else {
                                checkedByScript = false;
                            }
                        } else {
                            checkedByScript = false;
                        }
                        if (!checkedByScript) {
                            int before = 0;
                            int after = 0;
                            if (index > 0) {
                                before = charClass(chunk.charAt(index - 1));
                            }
                            if (index + length < chunk.length()) {
                                after = charClass(chunk.charAt(index + length));
                            }
                            // A whole-word match (flag 0x1) is rejected if a neighbouring
                            // character has a class other than 0 or 3.
                            if (((before != 0) && (before != 3)) || ((after != 0) && (after != 3))) {
                                found = false;
                            }
                        }
                    }
                    if (found) {
                        Interval selection = new Interval();
                        setRange(selection, story);
                        // A match identical to the current selection is skipped so that repeating
                        // a search advances. In slot 2 this also moves to slot 1 and extends the
                        // limit to the end of the text.
                        if ((selection.from == matchStart) && (selection.to == matchEnd)) {
                            if (this.activeSlot == 2) {
                                this.activeSlot = 1;
                                this.focusOffset = getFlags(story);
                                limit = this.focusOffset;
                            }
                            found = false;
                        } else {
                            if ((flags & 0x4) == 0) {
                                onBoundsChanged(matchStart, matchEnd, 0, story, true);
                                IntCounter event = (IntCounter) this.pool.acquire(4);
                                event.value = 3;
                                this.listener.notifyListeners(3, event);
                                this.pool.release(event);
                            } else {
                                setRangeBounds(matchStart, matchEnd, false, story);
                            }
                            result = 0;
                        }
                    }
                }
                int stop;
                if (index >= 0) {
                    stop = matchEnd;
                } else {
                    // With no match, matchRanges must be non-empty here; lastElement throws on an
                    // empty Vector.
                    stop = ((Interval) this.matchRanges.lastElement()).to;
                }
                if (stop < line.to) {
                    // Starting the next window length-1 characters before the stop lets a match
                    // that straddles the 10240-character window edge still be found. For example,
                    // stop 10240 and length 5 give next 10236.
                    next = stop - length + 1;
                } else {
                    next = getFlags(story);
                }
            } else {
                next = getFlags(story);
            }
            this.scanCount += next - pos;
            if (progress == null) {
                pos = next;
                continue;
            }
            // A true return from accept cancels the search, giving result 2.
            if (progress.accept((float) this.scanCount / getFlags(story))) {
                result = 2;
                break;
            }
            pos = next;
        }
        if (result == 0) {
            this.focusIndex = next;
        } else if (result == 2) {
            resetAll();
        } else {
            // Not found in this pass moves to the next phase: wrapping, switching slot, or
            // finishing with 5.
            result = nextSearchStep(-1, progress, story);
        }
        if ((result == 1) && (progress != null)) {
            progress.accept(1.0F);
        }
        return result;
    }

    private String toRomanNumeral(int value, boolean upperCase) {
        StringBuffer buffer = new StringBuffer();
        // Lowercase subtractive form; for example, 1994 gives "mcmxciv". Zero or negative values
        // give an empty string, and each further thousand adds another 'm'.
        while (value >= 1000) {
            buffer.append('m');
            value -= 1000;
        }
        if (value >= 900) {
            buffer.append('c');
            buffer.append('m');
            value -= 900;
        }
        if (value >= 500) {
            buffer.append('d');
            value -= 500;
        }
        if (value >= 400) {
            buffer.append('c');
            buffer.append('d');
            value -= 400;
        }
        while (value >= 100) {
            buffer.append('c');
            value -= 100;
        }
        if (value >= 90) {
            buffer.append('x');
            buffer.append('c');
            value -= 90;
        }
        if (value >= 50) {
            buffer.append('l');
            value -= 50;
        }
        if (value >= 40) {
            buffer.append('x');
            buffer.append('l');
            value -= 40;
        }
        while (value >= 10) {
            buffer.append('x');
            value -= 10;
        }
        if (value >= 9) {
            buffer.append('i');
            buffer.append('x');
            value -= 9;
        }
        if (value >= 5) {
            buffer.append('v');
            value -= 5;
        }
        if (value >= 4) {
            buffer.append('i');
            buffer.append('v');
            value -= 4;
        }
        while (value >= 1) {
            buffer.append('i');
            value -= 1;
        }
        return upperCase ? buffer.toString().toUpperCase() : buffer.toString();
    }

    private void fillRunMarks(int from, int to, int story) {
        Interval run = new Interval();
        int target = to;
        while (from < to) {
            int index = this.attrTables[story].findIndex(from);
            short value = this.attrTables[story].readShortAt(index);
            this.attrTables[story].getRange(from, run);
            if (run.from < from) {
                run.from = from;
            }
            if (run.to > to) {
                run.to = to;
            }
            int runLength = run.to - run.from;
            // Copies the run values of [from, to) to the positions starting at to, duplicating the
            // span right after itself. For example, from 5 and to 9 copy 5..8 onto 9..12. Nothing
            // happens when from >= to.
            this.attrTables[story].insertRange(target, runLength, value);
            from += runLength;
            target += runLength;
        }
    }

    private void resolveAnchorRange(int from, int to, int mode, Interval fallback, Interval out, int story) {
        boolean hasSaved = this.alignMarker.isValid();
        boolean resolved;
        // Mode 2 with a saved selection uses the saved selection and skips the run lookup. Other
        // modes collapse the result to a caret at its end.
        if ((!hasSaved) || (mode != 2)) {
            RangeEntry entry = this.attributes.findRun(from, to, false);
            if (entry != null) {
                resolved = true;
                int offset = computeStart(from, story);
                out.to = entry.end + offset;
                if (mode != 2) {
                    out.from = out.to;
                } else {
                    out.from = entry.start + offset;
                }
            } else {
                resolved = false;
            }
        } else {
            resolved = false;
        }
        if ((hasSaved) && (!resolved)) {
            out.from = this.alignMarker.row;
            out.to = this.alignMarker.col;
            out.ensureOrdered();
            if (mode != 2) {
                out.to = out.from;
            }
        }
        if (mode != 3) {
            setRangeBounds(out.from, out.to, false, story);
        }
        // Mode 3 selects the fallback range instead of the resolved one.
        if (mode == 3) {
            setRangeBounds(fallback.from, fallback.to, false, story);
        }
    }

    private void shiftMarksBy(int from, int to, boolean finish, int story) {
        this.attributes.noop();
        int count = this.attributes.size4();
        for (int i = 0; i < count; i++) {
            RangeEntry entry = this.attributes.getRun(i);
            if (entry != null) {
                // Converts paragraph-relative offsets to absolute and story offsets before the
                // table is published.
                int shift = computeStart(entry.kind, story);
                entry.minKey += shift;
                entry.maxKey += shift;
                entry.index += shift;
                entry.level += shift;
                int localShift = computeStart(entry.kind, story);
                entry.start += localShift;
                entry.end += localShift;
                if ((entry.flagBits & 0x8) != 0) {
                    markSpanFootprint(entry, story);
                }
            }
        }
        if ((this.attributes.minRow & 0x2) != 0) {
            RangeEntry entry = this.attributes.findRun(from, to, true);
            // Flag bit 2, set by setFlagOn(true), snaps the run start back to its line start. For
            // example, start 17 on a line starting at 10 moves back 7 to 10.
            int start = entry.start;
            int line = this.lineTables[story].findIndex(start);
            int lineStart = this.lineTables[story].getOffset(line);
            this.lineTables[story].getOffset(line + 1);
            int delta = start - lineStart;
            entry.start -= delta;
            entry.minKey -= delta;
        }
        if ((this.attributes.minRow & 0x4) != 0) {
            RangeEntry entry = this.attributes.findRun(from, to, true);
            int end = entry.end;
            int line = this.lineTables[story].findIndex(end);
            this.lineTables[story].getOffset(line);
            // Flag 0x4 extends the run end to the next line start.
            int delta = this.lineTables[story].getOffset(line + 1) - end;
            entry.end += delta;
            entry.maxKey += delta;
        }
        RangeEntry first = this.attributes.findRun(0, 0, false);
        if ((first != null) && (first.extraItems != null)) {
            ArrayUtils.fillIntRange(first.extraItems.getData(), 0, 0, first.extraItems.size());
        }
        if (finish) {
            this.attributes.markDeleted();
        }
        this.attributes.setCount(story);
        // While dirty, listeners are not notified and the view is not refreshed.
        if (!this.dirty) {
            this.listener.notifyListeners(2, this.attributes);
        }
        this.attributes.clear();
        if (!this.dirty) {
            notifyEdit(0);
        }
    }

    private void queueSearchResult(int kind, int type, boolean richText, boolean skipCreate, int story) {
        if (!this.actions.isEmpty()) {
            allElementsValid();
            if (!skipCreate) {
                if (this.defaultConfig != null) {
                    // Any pending block is appended first, so it precedes the new block in
                    // actions.
                    this.actions.addElement(this.defaultConfig);
                    this.defaultConfig = null;
                }
                ChangeRecord block = createElement(type);
                if ((block instanceof TextData)) {
                    ((TextData) block).setRichText(richText);
                }
                this.actions.addElement(block);
            }
            setInsertMode(false);
            setMark(kind, false, story);
        } else {
            // With no actions yet, a new edit is started instead of extending one.
            openBlock(kind, type, true, richText, story);
        }
    }

    private void wrapLineRange(int offset, boolean skipSpaces, Interval out, int story) {
        BaseView run = (BaseView) this.pool.acquire(11);
        WordSpan span = new WordSpan();
        int line = this.lineTables[story].findIndex(offset);
        int lineStart = this.lineTables[story].getOffset(line);
        int lineEnd = this.lineTables[story].getOffset(line + 1);
        IntVector gapPositions = new IntVector();
        IntVector gapLengths = new IntVector();
        int count = 0;
        boolean inGap = false;
        for (int pos = lineStart; pos < lineEnd; pos = run.to) {
            boolean isText = accepts(pos, run, story);
            int runLength = run.to - Math.max(pos, run.from);
            if (isText) {
                int size = this.smallBuffer.length;
                // Doubles the capacity until the run fits; the initial 200 therefore grows to 400,
                // 800 and so on.
                while (size < count + runLength) {
                    size *= 2;
                }
                if (size != this.smallBuffer.length) {
                    char[] grown = new char[size];
                    System.arraycopy(this.smallBuffer, 0, grown, 0, this.smallBuffer.length);
                    this.smallBuffer = grown;
                }
                count += readChars(pos, runLength, this.smallBuffer, count, story);
                inGap = false;
            } else {
                // Adjacent non-text runs merge into one gap entry.
                if (inGap) {
                    gapLengths.setElementAt(gapLengths.lastElement() + runLength, gapLengths.size() - 1);
                } else {
                    gapLengths.addElement(runLength);
                    gapPositions.addElement(count);
                }
                inGap = true;
            }
        }
        int skipped = 0;
        int target = 0;
        int gap = 0;
        if (gapLengths.size() > 0) {
            for (; gap < gapLengths.size(); gap++) {
                // gapPositions hold cumulative charBuf counts, so the text run before this gap is
                // the difference from the previous gap's position.
                int textRun = gapPositions.elementAt(gap) - (gap == 0 ? 0 : gapPositions.elementAt(gap - 1));
                // Maps the line-relative offset onto the gap-free index in charBuf. For "ab", a
                // 3-character gap, then "cd", an offset of 6 gives target 3 ('d'). An offset of 4,
                // inside the gap, snaps to target 2, the first text character after it.
                if (skipped + textRun > offset - lineStart) {
                    target += offset - lineStart - skipped;
                    break;
                }
                if (skipped + textRun + gapLengths.elementAt(gap) > offset - lineStart) {
                    target += textRun;
                    break;
                }
                target += textRun;
                skipped = skipped + textRun + gapLengths.elementAt(gap);
            }
            if (gap == gapLengths.size()) {
                target += offset - lineStart - skipped;
            }
        } else {
            target = offset - lineStart;
        }
        ThaiWordBoundary.findWordBounds(this.smallBuffer, 0, count, target, span);
        // out.flags is read before out is written. Bit 2 suppresses absorbing trailing spaces into
        // the word.
        if (skipSpaces && (out.marker & 2) == 0) {
            while (span.high < count && this.smallBuffer[span.high] == ' ') {
                span.high++;
            }
        }
        int index = 0;
        out.from = span.low;
        out.to = span.high;
        boolean empty = out.from == out.to;
        // Maps the word span back to line offsets by adding every gap length that lies before the
        // span start or inside it. An empty span stops at the first gap past it, a non-empty one
        // at the first gap at or after its end.
        for (; index < gapLengths.size(); index++) {
            if (gapPositions.elementAt(index) <= span.low) {
                out.from += gapLengths.elementAt(index);
            }
            if ((!empty || gapPositions.elementAt(index) > span.high) && (empty || gapPositions.elementAt(index) >= span.high)) {
                break;
            }
            out.to += gapLengths.elementAt(index);
        }
        // Converts from line-relative to absolute offsets.
        out.from += lineStart;
        out.to += lineStart;
        this.pool.release(run);
    }

    private void updateWordBounds(Interval range, int flags, int story) {
        int anchor = clampIndex(range.from, range.to, story);
        // The range is widened to the word only when it is non-empty or flags & 0x3 is set.
        if ((range.from != range.to) || ((flags & 0x3) != 0)) {
            loadCharWidth(anchor, range, story);
        }
        int paragraph = this.lineTables[story].findIndex(anchor);
        this.currentStyle = this.lineTables[story].readShortAt(paragraph);
        int line = this.breakers[story].findIndex(anchor);
        this.wordBoundaryPrev = this.breakers[story].readShortAt(line);
        int run = this.attrTables[story].findIndex(anchor);
        this.wordBoundaryNext = this.attrTables[story].readShortAt(run);
    }




	private void writeText(TempFile file,int index) {
		BaseView scan = (BaseView) pool.acquire(11);
		try {

			String name = file.resolvePath();
			OutputStreamWriter writer = new OutputStreamWriter(new SyncingFileOutputStream(name), charsetName);
			int start, end;
			int totalWritten = 0;
			// The selection may run backwards; writing always goes from the lower bound to the
			// higher.
			if (selections[index].from < selections[index].to) {
				start = selections[index].from;
				end = selections[index].to;
			}
			else {
				start = selections[index].to;
				end = selections[index].from;
			}
			// a negative limit means no size limit
			while (start < end
				&& (file.cacheId >= 0 && totalWritten < file.cacheId || file.cacheId < 0)) {

				boolean accepted = accepts(start, scan,index);
				int pieceEnd = Math.min(scan.to, end);
				if (accepted) {
					
					int len = pieceEnd - start;
					// A non-negative limit is in bytes, so one piece takes at most limit / 2
					// chars. For example, a limit of 1000 allows 500 chars.
					if (file.cacheId >= 0)
						len = Math.min(len, file.cacheId / 2);

					int count = Math.min(len, charBuffer.length);
					while (count > 0) {	
						readChars(start, count, charBuffer, 0,index);
						int written = normalizeChars(charBuffer, count);
						writer.write(charBuffer, 0, written);
						// UTF-16BE writes two bytes per char, so totalWritten counts bytes,
						// matching file.cacheId.
						totalWritten += written * 2;
						start += count;
						len -= count;
						count = Math.min(len, charBuffer.length);
					}
				}
				// Always resumes at the end of the scanned piece, so pieces that accepts rejects
				// are skipped, not written.
				start = scan.to;
			}
			writer.flush();
			writer.close();
		}
		catch (IOException e) {
		}
		// The scan result goes back to the pool even when writing failed and the IOException was
		// dropped.
		pool.release(scan);
	}

	private void sanitizeControlChars(StringBuffer buffer) {
		int length = buffer.length();
		for (int i = 0; i < length; i++) {
			char c= buffer.charAt(i);
			// Tab and CR are kept. Bell, LF, VT, FF, SO and the paragraph separator become CR, and
			// any other char below 0x20 becomes '_'. The length never changes.
			if (c < 0x20 || c == 0x2029 ) {// PARAGRAPH_SEPARATOR
				switch (c) {

				case 0x0009 : // horizontal tab
				case  	0x000D : // CR
					break;
				// these become CR
				case  	0x0007 : // bell
				case 	0x000A : // line feed
				case  0x000B : // vertical tab
				case  0x000C : // form feed
				case  0x000E : // shift out
				case  0x2029 :                     
					buffer.setCharAt(i,(char) 0x000D);
					break;
				default : buffer.setCharAt(i,'_');
				}
			}
		}
	}

	private void applyDecoration(RecordEntry entry,int index) {
		int addCount = entry.getAddCount();
		int trimCount = entry.getTrimCount();
		// The trimmed span ends at the entry's start. Text is removed before the add buffer is
		// inserted at the same position.
		int start = entry.getStart() - trimCount;
		int end = start + trimCount;

		int mode = entry.getMode();

		// Only indexes 0, 3 and 4 map to an add buffer.
		TextUndoLog table = null;
		if (index == 0)
			table = opcodeA;
		else if (index == 3)
			table = boldPool;
		else if (index == 4)
			table = italicPool;

		if (entry.hasStart() && mode != 2) {
			if (trimCount > 0)
				removeText(start, end, index);
			if (addCount > 0)
				insertText(start, table.insertedText.toString(), index);
		}

	}

	private void setBitFlag(boolean enable, RecordEntry entry, ElementTable table) {
		if (entry != null)
			entry.setFlagD(enable);
		// Bit 4 of the table flags mirrors the entry's flag D. Either argument may be null.
		if (table != null)
			if (enable)
				table.minRow |= 4;
			else
				table.minRow &= ~4;
	}

	private int[] resolveOffsets(TextStyleInfo pi) {
		// Follows the base chain while flag 2 is set and the base id is nonzero. It recurses once
		// per link, so the chain must end.
		if ((pi.flags & 2) != 0 && pi.parentId != 0)
			return resolveOffsets(getRowAt(pi.parentId));
		return pi.tabPositions;
	}

	/**
	 * Compares the text at the selection start, taken at the word's length, with word. An empty
	 * selection never matches, and the forward search runs whether or not a replacement happened.
	 */
	private int replaceFirst(String word, String replacement, int flags, FloatPredicate options, int index) {
		Interval pi = new Interval();
		boolean match = false;
		StringBuffer buffer = null;
		setRange(pi,index);
		if (pi.from != pi.to) {
			Vector pieces = new Vector();
			buffer = new StringBuffer();
			pi.ensureOrdered();
			fillLineText(pi.from, word.length(), buffer, pieces,index);
			String current = buffer.toString();
			// without flag 2 the comparison ignores case
			if ((flags & 2) == 0) {
				current = current.toLowerCase();
				word = word.toLowerCase();
			}
			match = word.compareTo(current) == 0;
		}
		if (match) {
			flushIfNotEmpty();
			// Without flag 4 the replacement ends up selected. With it, the bounds are cleared to
			// -1 and attributes bit 1 is set.
			if ((flags & 4) == 0) {
				openBlock(1, 0, true, false,index);
				buffer.setLength(0);
				layoutRange(pi, buffer.append(replacement), 0, attributes, false,index);
				setRangeBounds(pi.from, pi.from + replacement.length(), false,index);
				flushPending2();
			}
			else {
				queueSearchResult(3, 0, false, false,index);
				buffer.setLength(0);
				layoutRange(pi, buffer.append(replacement), 0, attributes, false,index);
				setRangeBounds(-1, -1, false,index);
				attributes.minRow |= 1;
			}
			shiftMarksBy(findStory(pi.from, false,index), 0, false,index);
			matchCount ++;
			// Clamped so the focus never passes the last valid position.
			focusIndex = Math.min(pi.from + replacement.length(), getFlags(index) - 1);
		}
		return searchForward(word, flags, options,index);
	}

	private String columnName(int n, boolean upperCase) {
		if (n > 0)
			n--;

		// The same letter is repeated, not counted in base 26. Inputs 0 and 1 both give "a", 26
		// gives "z", 27 gives "aa" and 28 gives "bb".
		int length = n / 26 + 1;
		int c = n % 26;

		StringBuffer buffer = new StringBuffer();
		int i = 0;
		while (i < length) {
			buffer.append((char) ('a' + c));
			i++;
		}
		return upperCase ? buffer.toString().toUpperCase() : buffer.toString();
	}

	private void copyStyleRange(int spos, int epos, int index) {
		// Duplicates the style runs of [spos, epos) directly after epos, clipping each run to the
		// range. Inserting at or after epos leaves the source positions still to be read
		// unshifted. For example, runs over 10..20 are copied to 20..30.
		Interval info = new Interval();
		int dpos = epos;
		while (spos < epos) {
			int ei = breakers[index].findIndex(spos);
			short style = breakers[index].readShortAt(ei);
			breakers[index].getRange(spos, info);
			if (info.from < spos)
				info.from = spos;
			if (info.to > epos)
				info.to = epos;
			int sl = info.to - info.from;
			breakers[index].insertEntry(dpos, sl, style);
			spos += sl;
			dpos += sl;
		}
	}

	private void applyStyleAt(int spos, boolean custom,int index) {

		// The three apply methods share these lookups. The line spans from its break start to the
		// next break's start, and only the table laid out differs.
		int li = lineIndex.findIndex(spos);
		TextStyleInfo pi = (TextStyleInfo) document.pendingItems.elementAt(li);
		
		int breakID = lineTables[index].findIndex(spos);
		int start = lineTables[index].getOffset(breakID);
		int end = lineTables[index].getOffset(breakID + 1);
		short cli = lineTables[index].readShortAt(breakID);
		MarkedParagraphProps cl = document.columnLayouts[cli];
		
		int ai = attrIndex.findIndex(spos);
		int xoffset = attrIndex.readField1(ai);
		int xPos = attrIndex.readField2(ai);
		int wid = attrIndex.readField0(ai);

		attrTables[index].applyRange(start, end, wid, xoffset, xPos, cl.x, pi, custom);
	}

	private void copyRunRange(int spos, int epos,int index) {
		Interval info = new Interval();
		int dpos = epos;
		while (spos < epos) {
			lineTables[index].getRange(spos, info);
			if (info.from < spos)
				info.from = spos;
			if (info.to > epos)
				info.to = epos;
			int sl = info.to - info.from;
			loadStyleSnapshot(info.from, info.from,index);
			lineTables[index].insertEntry(dpos, sl, currentStyle);
			spos += sl;
			dpos += sl;
		}
	}
	
	private void loadCharWidth(int spos, Interval cur,int index) {
		int ei = breakers[index].findIndex(spos);
		int ai = attrTables[index].findIndex(spos);
		fontSize = breakers[index].readShortAt(ei);
		fontWidth = attrTables[index].readShortAt(ai);
	}

	private void applyLineStyle(int spos, boolean custom,int index) {
		int li = lineIndex.findIndex(spos);
		TextStyleInfo pi = (TextStyleInfo) document.pendingItems.elementAt(li);
		
		int breakID = lineTables[index].findIndex(spos);
		int start = lineTables[index].getOffset(breakID);
		int end = lineTables[index].getOffset(breakID + 1);
		short cli = lineTables[index].readShortAt(breakID);
		MarkedParagraphProps cl = document.columnLayouts[cli];
		
		int ai = attrIndex.findIndex(spos);
		int xoffset = attrIndex.readField1(ai);
		int xPos = attrIndex.readField2(ai);
		int wid = attrIndex.readField0(ai);
	
	    breakers[index].applyOperation(start, end, wid, xoffset, xPos, cl.x, pi, custom);
	}
	private void markSelection(int spos, int epos,int index) {

		attributes.maxRow = 1;
		
		int breakID0 = lineTables[index].findIndex(spos);
		int lineStart = lineTables[index].getOffset(breakID0);
		// epos - 1 keeps a range that ends exactly at a break from pulling in the following line.
		// An empty range uses epos itself.
		int breakID1 = lineTables[index].findIndex(epos == spos ? epos : epos - 1);
		int lineEnd = lineTables[index].getOffset(breakID1 + 1);
		
		attributes.setRun(0, 0, spos, epos, lineStart, lineEnd);
		attributes.orHeightFlags(0, 0, 8);
		attributes.orHeightFlags(0, 0, 16);

	}
	
	private void applyStyleRun(int spos, boolean custom,int index) {
		int li = lineIndex.findIndex(spos);
		TextStyleInfo pi = (TextStyleInfo) document.pendingItems.elementAt(li);
		
		int breakID = lineTables[index].findIndex(spos);
		int start = lineTables[index].getOffset(breakID);
		int end = lineTables[index].getOffset(breakID + 1);
		short cli = lineTables[index].readShortAt(breakID);
		MarkedParagraphProps cl = document.columnLayouts[cli];
		
		int ai = attrIndex.findIndex(spos);
		int xoffset = attrIndex.readField1(ai);
		int xPos = attrIndex.readField2(ai);
		int wid = attrIndex.readField0(ai);
	   
	    lineTables[index].applyStyleAt(start, end, wid, xoffset, xPos, cl.x, pi, custom);
	}

	private int computeOffset(int token, int refVal, int index) {
		int result = 0;
		// -1 asks for the start computed from the token. Only token 0 yields an offset; any other
		// token gives 0.
		if (-1 == refVal)
			refVal = computeStart(token,index);
		switch (token) {
			case 0 :
				result = getFlags(index) + refVal;
				break;
			
		}
		return result;
	}

	private StringBuffer extractText(Interval info,int index) {
		StringBuffer sb = new StringBuffer();
		BaseView scan = new BaseView();
		int pos = info.from; 
		boolean accepted;
		int count, len;
		// Reads in chunks of at most charBuffer2's length, using the count readChars returns.
		// Rejected pieces are skipped.
		while (pos < info.to) {
			accepted = accepts(pos, scan, index);
			if (accepted) {
				len = Math.min(scan.to, info.to) - pos;
				while (len > 0) {
					count = Math.min(len, charBuffer.length);
					count = readChars(pos, count, charBuffer, 0, index);
					sb.append(charBuffer, 0, count);
					pos += count;
					len -= count;
				}
			}
			pos = scan.to;
		}
		return sb;
	}

	private void adjustLength(int spos, int amount, int index) {
		int ch = findStory(spos, false,index);
		// Only a step result of 0 changes a counter, and index 2 has none.
		switch (ch) {
			case 0 :
				if (index == 0)
					document.revision += amount;
				else if (index == 1)
					document.pageCount += amount;
				else if (index == 3)
					document.zoomLevel += amount;
				else if (index == 4)
					document.selectionEnd += amount;
				break;
		}
	}

	private void expandSearchRange(Interval info, int index) {
		Interval prg = (Interval) pool.acquire(0);
		int ch = findStory(info.from, false,index);
		int min = computeStart(ch,index);
		int max = computeOffset(ch, min, index);
		// The window reaches 100 chars each side of info.end, clamped to the bounds from
		// computeStart and computeOffset, so it never holds more than the 200 chars of charBuf.
		// For example, info.end 500 with bounds 0..1000 reads chars 400..599.
		int searchMin = Math.max(info.to - 100, min);// word may start
													// outside selection
		int searchMax = Math.min(info.to + 100, max);// word may end
													// outside
													// selection

		readChars(searchMin, searchMax - searchMin, smallBuffer, 0,index);
		// search the buffer for word boundaries
		int breakPos = info.to;// may be at break already
		// Walks back from info.end to the start of the word holding it. It stops at once if
		// info.end is not inside an item.
		while (breakPos > searchMin) {
			if (!hasItemAt(breakPos, prg,index)) {
				breakPos = prg.to;
				break;
			}
			else {
				breakPos = breakPos - searchMin;
				breakPos = DevanagariBreaker.skipTrailingBreaks(smallBuffer,
										Math.max(0, prg.from - searchMin),
										Math.max(0, breakPos));
				breakPos += searchMin;
				if (breakPos < 0)
					breakPos = 0;
				if (breakPos >= prg.from) {
					break;
				}
				
			}
		}
		// Scans forward until wordScanner reports a boundary at or past the old end. Leaving the
		// window sets breakPos to -1, and the Math.max below then keeps info.end unchanged.
		if (breakPos < info.to) {// expansion is needed
			wordScanner.resetState();
			scan:
			while (true) {
				if (breakPos < searchMax) {
					if (hasItemAt(breakPos, prg,index)) {
						// continue while in word
						while (true) {
							if (breakPos >= prg.to || breakPos >= searchMax)
								continue scan;
							// Indexing is relative to searchMin. The searchMax checks above keep
							// it inside the chars that were read.
							if (wordScanner.consume(smallBuffer[breakPos - searchMin])
									&& breakPos >= info.to)
								break;
							breakPos++;
						}
					}
				}
				else {
					breakPos = -1;
				}
				info.to = Math.max(info.to, breakPos);
				break;
			}
		}
		pool.release(prg);
	}
	private void updateAnchor(int spos, int epos,int index) {
		RangeEntry entry = attributes.findRun(spos, epos, false);
		if (entry != null) {
			// the entry offset is relative to the computed start
			int start = computeStart(spos,index), end;
			int breakID = lineTables[index].findIndex(start + entry.index);
			end = lineTables[index].getOffset(breakID);
			// An anchor that lands exactly on a line start is moved back to the start of the
			// previous line.
			if (end > start && end == start + entry.index) { 
				end --;
				end = findLineStart(end,index);
				entry.index = end - start;
			}
		}
	}

	private void trimRange(Interval info, int index) {

		Interval line = getStoryBounds(info.from,index);
		// Keeps info.end inside the line holding info.start. For example, line.end 50 and info.end
		// 52 give excess 3 and an end of 49.
		int excess = (info.to >= line.to) ? info.to - line.to + 1 : 0;
		info.to -= excess;
	}

	/**
	 * Widens the range to whole lines, from the start of spos's line to the end of the line
	 * holding epos - 1. Every break in that span then gets the value from stubStep.
	 */
	private void clearStyleRange(int spos, int epos,int index) {
		int ch = findStory(spos, false,index);
		int start, end;
		start = findLineStart(spos,index);
		end = findLineEnd(spos, index);
		if (epos > end)
			end = findLineEnd(epos-1,index);
		
		int breakID0 = lineTables[index].findIndex(start);
		int breakID1 = lineTables[index].findIndex(end-1);
		while (breakID0 <= breakID1) {
			start = lineTables[index].getOffset(breakID0);
			lineTables[index].adjustCounter(ch, start, -1);
			breakID0++;
		}
	}

	/**
	 * Returns true only when the range spans past the first line without covering whole lines
	 * exactly. An empty range, or one ending inside its first line, returns false and leaves
	 * fontMetrics reset.
	 */
	private boolean prepareMatch(Interval info, int index) {
		fontMetrics.reset();
		int start, end, lineEnd, breakID;
		boolean partialSelection=true;
		
		breakID = lineTables[index].findIndex(info.from);		
		start = lineTables[index].getOffset(breakID);
		end = lineTables[index].getOffset(breakID + 1);

		if (info.from == info.to) {
			partialSelection = false;
			lineEnd = 0;
		}
		else {
			breakID = lineTables[index].findIndex(info.to-1);
			lineEnd = lineTables[index].getOffset(breakID + 1);
			if (info.from == start && info.to == lineEnd)
				partialSelection = false;
			else if (info.to < end)
				partialSelection = false;
		}
		if (partialSelection) {
			breakID = lineTables[index].findIndex(end-1);
			fontMetrics.end = lineTables[index].readShortAt(breakID);
			fontMetrics.count = 0;
			fontMetrics.position = lineEnd;
			int ch = findStory(info.from, false,index);
			int min = computeStart(ch,index);
			int max = computeOffset(ch, min,index);
			fontMetrics.total = max - min;
			breakID = breakers[index].findIndex(end-1);
			fontMetrics.start = breakers[index].readShortAt(breakID);
		}
		return partialSelection;
	}

	private void loadStyleSnapshot(int spos, int epos, int typeFlag) {

		int breakID = lineTables[typeFlag].findIndex(spos);
		byte[] styles = null;

		if (typeFlag == 0)
			styles = document.authorStream.toByteArray();
		else if (typeFlag == 1)
			styles = document.colorStream.toByteArray();
		else if (typeFlag == 3)
			styles = document.orientationStream.toByteArray();
		else if (typeFlag == 4)
			styles = document.imageStream.toByteArray();

		currentStyle = lineTables[typeFlag].readShortAt(breakID);
		outBuffer.setPosition(0);
		// The style stream holds two bytes per break, so break n's entry starts at byte 2n.
		outBuffer.write(styles, breakID * 2, 2);
	}

	
	private int clampIndex(int pos, int break0, int index) {
		// A position equal to break0 steps back one char unless it is already a line start or 0.
		if (pos == break0) {
			int breakID =  lineTables[index].findIndex(pos);
			if (pos != lineTables[index].getOffset(breakID) && pos != 0)
				pos--;
		}
		return pos;
	}

	private void copyRuns(int spos, int epos) {
		Interval info = new Interval();
		int dpos = epos;
		while (spos < epos) {
			int ei = lineEndReader.findIndex(spos);
			int style = lineEndReader.readIndexAt(ei);
			lineEndReader.getRange(spos, info);
			if (info.from < spos)
				info.from = spos;
			if (info.to > epos)
				info.to = epos;
			int sl = info.to - info.from;
			lineEndReader.appendRecord(dpos, sl, style);
			spos += sl;
			dpos += sl;
		}

	}

	private void copyFlags(int spos, int epos) {
		Interval info = new Interval();
		int dpos = epos;
		while (spos < epos) {
			int ei = annotationReader.findIndex(spos);
			int style = annotationReader.readIndexAt(ei);
			annotationReader.getRange(spos, info);
			if (info.from < spos)
				info.from = spos;
			if (info.to > epos)
				info.to = epos;
			int sl = info.to - info.from;
			annotationReader.appendRecord(dpos, sl, style);
			spos += sl;
			dpos += sl;
		}
	}

	/**
	 * Deletes across consecutive segments of the text list. After each segment the cursor moves
	 * past what remains of it, so the next pass starts at local position 0 of the following
	 * segment.
	 */
	private void removeText(int pos0, int epos,int index) {
		int count, available, localPos, deleted;
		count = epos - pos0;
		locateCursor(pos0, cursor,index);
		while (count > 0) {
			StringBuffer buffer = (StringBuffer) getListForType(index).elementAt(
					cursor.start);
			available = buffer.length();
			localPos = pos0 - cursor.end;
			if (available < localPos + count)
				deleted = available - localPos;
			else
				deleted = count;
			buffer.delete(localPos, localPos + deleted);
			// This must use the shortened length so that pos0 lines up with the next segment's
			// start.
			cursor.end += buffer.length();
			cursor.start++;
			pos0 = cursor.end;
			count -= deleted;
		}
	}

	/**
	 * The new item goes directly after afterId and copies the header and footer layers of the
	 * active sheet. Missing ones get default layers.
	 */
	private synchronized TextStyleInfo insertPage(int afterId, int group) {
		TextStyleInfo pi = new TextStyleInfo(document.activeSheet, group);
		document.pendingItems.insertElementAt(pi, afterId + 1);

		pi.entries = new Vector();
		pi.prevIndex = 0;
		pi.parentId = document.activeSheet.id;
		pi.flags |= 5;

		boolean headerLayer = false, footerLayer = false;
		TextStyleInfo src = document.activeSheet;
		int count = src.entries.size();
		
		SlideShapeRecord rd;
		int layerId = 0;
		for (int i = 0; i < count; i++) {
			rd = (SlideShapeRecord) src.entries.elementAt(i);
			rd = (SlideShapeRecord) rd.duplicate();
			switch (rd.startSheet) {
				case 1 : {
					headerLayer = true;
					// The copy's text is in the outline, as the renderer reads rangeStart 0x20.
					rd.rangeStart |= 0x20;
					rd.startSheet = 0;
					pi.entries.addElement(rd); 
					layerId = Math.max(layerId,rd.slotCount);
				  }break;
				case 2 : {
					footerLayer = true; 
					rd.rangeStart |= 0x20;
					rd.startSheet = 1;
					pi.entries.addElement(rd); 
					layerId = Math.max(layerId,rd.slotCount);
				}break;
				default : break;
			} 
		}
		// New layer ids start 5000 above the largest copied id, so they stay apart from the copied
		// ones.
		layerId += 5000;
		if (!headerLayer) {
			// add default
			rd = new SlideShapeRecord();
			rd.startSheet = 1;
			rd.lineCount = 893;
			rd.intCount = 288;
			rd.objCount = 5472;
			rd.markCount = 173; 
			rd.rangeStart = 2560;  
			rd.slotCount = layerId++;  
			rd.flags = 163;
		 	rd.rangeEnd = 1;
		 	rd.startCol=0;
		 	rd.startRow=0;
		 	rd.tagCount=0;
			pi.entries.addElement(rd); 
		}
		if (!footerLayer) {
			// add default
			rd = new SlideShapeRecord();
			rd.startSheet = 2;
			rd.lineCount = 3859;
			rd.intCount = 288;
			rd.objCount = 5472;
			rd.markCount = 1008; 
			rd.rangeStart = 2560;  
			rd.slotCount = layerId++;  
			rd.flags = 163;
		 	rd.rangeEnd = 1;
		 	rd.startCol=0;
		 	rd.startRow=0;
		 	rd.tagCount=0;
			pi.entries.addElement(rd); 
		}
		return pi; 
	}

	private synchronized void duplicatePage(int index, int group) {
		TextStyleInfo src = (TextStyleInfo) document.pendingItems.elementAt(index);
		TextStyleInfo pi = new TextStyleInfo(src, group);
		document.pendingItems.insertElementAt(pi, index + 1);
	}

	private void deletePage(int id, int group) {

		int pos0 = lineIndex.getOffset(id);
		int epos = lineIndex.getOffset(id + 1);
		// Every per-position table of store 0 shrinks by the same count so their positions stay
		// aligned.
		int count = epos - pos0;
		breakers[0].deleteRange(epos,count);
		lineTables[0].deleteRange(epos,count);
		attrTables[0].deleteRange(epos,count);
		lineIndex.deleteRange(epos,count);
		attrIndex.deleteRange(epos,count);
		fontCaches[0].deleteRange(epos,count);
		removeText(epos, epos + count, 0);
		adjustLength(epos, -1 * count, 0);

		// Store 3 and store 4 text for the same group is removed along with the item. A group with
		// no entry is skipped.
		int footnoteId = lineEnds.indexOfValue(group);
		if (footnoteId != -1) {
			int start = lineEnds.getOffset(footnoteId);
			int end = lineEnds.getOffset(footnoteId+1);
			int length = end - start;
			breakers[3].deleteRange(start,length);
			lineTables[3].deleteRange(start,length);
			attrTables[3].deleteRange(start,length);
			fontCaches[3].deleteRange(start,length);
			lineEndReader.deleteRange(start,length);
			lineEnds.deleteRange(start,length);
			removeText(start, end, 3);
			adjustLength(start, -1 * length, 3);
		} 

		int commentId = annotationIndex.indexOfValue(group);
		if (commentId != -1) {
			int start = annotationIndex.getOffset(commentId);
			int end = annotationIndex.getOffset(commentId+1);
			int length = end - start;
			breakers[4].deleteRange(start,length);
			lineTables[4].deleteRange(start,length);
			attrTables[4].deleteRange(start,length);
			fontCaches[4].deleteRange(start,length);
			annotationReader.deleteRange(start,length);
			annotationIndex.deleteRange(start,length);
			removeText(start, end, 4);
			adjustLength(start, -1 * length, 4);
		} 
		document.pendingItems.removeElementAt(id+1);
		document.maxLength--;
		attributes.setRun(0, 0, pos0, epos, pos0, epos);
		attributes.adjustRun(0, 0, -1 * count);
	}

	private void deleteSection(int id, int group) {
		// The section removed is the entry after id.
		int pos0 = lineIndex.getOffset(id + 1);
		int epos = lineIndex.getOffset(id + 2);

		int count = epos - pos0;

		breakers[0].deleteRange(pos0,count);
		lineTables[0].deleteRange(pos0,count);
		attrTables[0].deleteRange(pos0,count);
		lineIndex.deleteRange(pos0,count);
		attrIndex.deleteRange(pos0,count);
		fontCaches[0].deleteRange(pos0,count);
		removeText(pos0, pos0 + count, 0);
		adjustLength(pos0, -1 * count, 0);

		int footnoteId = lineEnds.indexOfValue(group);
		if (footnoteId != -1) {
			int start = lineEnds.getOffset(footnoteId);
			int end = lineEnds.getOffset(footnoteId+1);
			int length = end - start;
			breakers[3].deleteRange(start,length);
			lineTables[3].deleteRange(start,length);
			attrTables[3].deleteRange(start,length);
			fontCaches[3].deleteRange(start,length);
			lineEndReader.deleteRange(start,length);
			lineEnds.deleteRange(start,length);
			removeText(start, end, 3);
			adjustLength(start, -1 * length, 3);
		} 

		document.pendingItems.removeElementAt(id+1);

		document.maxLength--;

		attributes.setRun(0, 0, pos0, pos0 + count, pos0, epos);
		attributes.adjustRun(0, 0, -1 * count);
	}


    
    private boolean isEditable(final int n, final int n2) {
        final Interval interval = (Interval)this.pool.acquire(0);
        interval.copyFrom(this.selections[n2]);
        interval.ensureOrdered();
        final int n3 = this.lineTables[n2].findIndex(interval.from);
        // A non-empty selection uses to - 1, so the last line counted is the one holding the last
        // selected char and not the line that starts at to.
        final int n4 = this.lineTables[n2].findIndex((interval.to == interval.from) ? interval.to : (interval.to - 1));
        final boolean b = !this.containsPosition(interval.from) && this.isRangeUnstyled(n, n3, n4, n2);
        // The pooled interval goes back to the pool before returning and must not be kept.
        this.pool.release(interval);
        return b;
    }
    
    private int computeStart(final int n, final int n2) {
        return 0;
    }
    
    private int findLineStart(final int n, final int n2) {
        int n3 = this.lineTables[n2].findIndex(n);
        int n4 = this.lineTables[n2].getOffset(n3);
        boolean atBlockEnd = false;
        // Moves back over lines until the preceding line ends a block. The result is never before
        // the start of the wrapped range.
        while (!atBlockEnd && n3 != 0) {
            --n3;
            final int e = this.lineTables[n2].getOffset(n3);
            atBlockEnd = this.accepts(this.lineTables[n2].getOffset(n3 + 1) - 1, null, n2);
            if (!atBlockEnd) {
                n4 = e;
            }
        }
        final int start = this.computeStart(this.findStory(n, false, n2), n2);
        return (n4 >= start) ? n4 : start;
    }
    
    private int findLineEnd(final int n, final int n2) {
        int n3 = this.lineTables[n2].findIndex(n);
        int a = this.lineTables[n2].getOffset(n3 + 1);
        // Moves forward until a line ends a block, stopping at the second-to-last line. The result
        // is capped at the wrapped range's end offset.
        for (boolean b = this.accepts(a - 1, null, n2); !b; b = this.accepts(a - 1, null, n2)) {
            ++n3;
            if (n3 >= this.lineTables[n2].getOffsetCount() - 1) {
                break;
            }
            a = this.lineTables[n2].getOffset(n3 + 1);
        }
        final int offset = this.computeOffset(this.findStory(n, false, n2), -1, n2);
        return (a <= offset) ? a : offset;
    }
    
    private void reset2() {
        this.currentIndex = -1;
        this.anchorOffset = -1;
        this.focusOffset = -1;
        this.focusIndex = -1;
        this.activeSlot = -1;
    }
    
    private boolean adjustLine(final int n, final int n2) {
        boolean b = true;
        final int wrapLineRange = this.findStory(n, false, n2);
        final int computeStart = this.computeStart(wrapLineRange, n2);
        final int offset = this.computeOffset(wrapLineRange, computeStart, n2);
        final int position = this.fontMetrics.position;
        final int n3 = offset - computeStart - this.fontMetrics.total + position - 1;
        final int g = this.breakers[n2].findIndex(n3);
        this.breakers[n2].setEntry(g, this.fontMetrics.start, true);
        final int g2 = this.lineTables[n2].findIndex(n3);
        // Returns false, with nothing changed, when the line already holds searchState.end.
        // Otherwise it stores the value, marks annotations changed and reloads the style snapshot.
        if (this.lineTables[n2].readShortAt(g2) != this.fontMetrics.end) {
            this.lineTables[n2].writeEntry(g2, this.fontMetrics.end, false);
            this.annotations.setFlagF(true);
            this.loadStyleSnapshot(n, n, n2);
        }
        else {
            b = false;
        }
        return b;
    }
    
    private void mergeFlags() {
        // Entry 0 must exist. Entries 1, 2 and 3 may be missing. The bits are only ever ORed in,
        // never cleared.
        final RangeEntry target = this.attributes.findRun(0, 0, false);
        final RangeEntry entry1 = this.attributes.findRun(1, 0, false);
        if (entry1 != null && (entry1.flagBits & 0x1) != 0x0) {
            target.flagBits |= 0x1;
        }
        final RangeEntry entry3 = this.attributes.findRun(3, 0, false);
        if (entry3 != null && (entry3.flagBits & 0x2) != 0x0) {
            target.flagBits |= 0x2;
        }
        final RangeEntry entry2 = this.attributes.findRun(2, 0, false);
        if (entry2 != null && (entry2.flagBits & 0x4) != 0x0) {
            target.flagBits |= 0x4;
        }
    }
    
    private void notifyEdit(final int n) {
        final PairStore pairStore = (PairStore)this.pool.acquire(3);
        pairStore.count = 0;
        pairStore.setPair(0, -1, -1);
        pairStore.setPair(0, this.selections[n].from, this.selections[n].to);
        pairStore.kind = 2;
        pairStore.setMode(n);
        this.listener.notifyListeners(1, pairStore);
        // The pooled store is reused after dispatch, so listeners must not keep a reference to it.
        this.pool.release(pairStore);
    }
    
    private synchronized Vector getListForType(final int n) {
        Vector history = null;
        // Kinds 0 and 2 share the listeners list. Any other kind gives null.
        switch (n) {
            case 0:
                history = this.document.listeners;
                break;
            case 1:
                history = this.document.tags;
                break;
            case 2:
                history = this.document.listeners;
                break;
            case 3:
                history = this.document.pages;
                break;
            case 4:
                history = this.document.bookmarks;
                break;
        }
        return history;
    }
    
    private void clearPendingFlags() {
        for (int b = this.attributes.size4(), i = 0; i < b; ++i) {
            // Sets bit 0x10 on every attribute entry and leaves the other bits untouched.
            this.attributes.getRun(i).flagBits |= 0x10;
        }
    }

    private void flushPending2() {
        this.setInsertMode(true);
        this.refreshLastBox();
        this.changeLog.write(this.actions);
        // The actions are cleared after being written, so the next flush does not write them
        // again.
        this.actions.setSize(0);
    }

    private void applyAt(final int n) {
        onBoundsChanged(-1, -1, 0, n, true);
    }

    private void attachAll() {
        // The tables are written between appendEntry and finishEntry. Only annotations and layoutB
        // depend on their position, because they have to come first. Everything after them is
        // found by its tag on reading.
        this.chunkTable.appendEntry(this.inputStream);
        this.annotations.write(this.inputStream);
        this.layoutB.write(this.inputStream);
        this.opcodeA.save(this.inputStream);
        this.boldPool.save(this.inputStream);
        this.italicPool.save(this.inputStream);
        // Slot 2 of the per-kind arrays is neither written here nor read back in readRecords.
        this.lineTables[0].writeRecords(this.inputStream);
        this.breakers[0].writeRecords(this.inputStream);
        this.attrTables[0].writeRecords(this.inputStream);
        this.lineTables[1].writeRecords(this.inputStream);
        this.breakers[1].writeRecords(this.inputStream);
        this.attrTables[1].writeRecords(this.inputStream);
        this.lineTables[3].writeRecords(this.inputStream);
        this.breakers[3].writeRecords(this.inputStream);
        this.attrTables[3].writeRecords(this.inputStream);
        this.lineTables[4].writeRecords(this.inputStream);
        this.breakers[4].writeRecords(this.inputStream);
        this.attrTables[4].writeRecords(this.inputStream);
        this.fontCaches[0].writeRecords(this.inputStream);
        this.fontCaches[1].writeRecords(this.inputStream);
        this.fontCaches[3].writeRecords(this.inputStream);
        this.fontCaches[4].writeRecords(this.inputStream);
        this.lineIndex.writeRecords(this.inputStream);
        this.lineEnds.writeRecords(this.inputStream);
        this.annotationIndex.writeRecords(this.inputStream);
        this.attrIndex.writeRecords(this.inputStream);
        this.lineEndReader.writeRecords(this.inputStream);
        this.annotationReader.writeRecords(this.inputStream);
        this.lineHeights.writeRecords(this.inputStream);
        this.alignMarker.save(this.inputStream);
        this.insertPoint.write(this.inputStream);
        this.valueBlock.saveTo(this.inputStream);
        this.lineCache.writeTo(this.inputStream);
        this.chunkTable.commitEntry(this.inputStream);
    }

    // Reads tagged records until n bytes are consumed; the tag byte selects the target table.
    private void readRecords(final int n) throws IOException {
        // n2 is the absolute end position of this chunk. The loop reads tagged records until the
        // stream position reaches it.
        final int n2 = n + this.inputStream.getOffset();
        // annotations and layoutB carry no tag byte. They must be read first, in this order, to
        // match the order attachAll writes them.
        this.annotations.read(this.inputStream);
        this.layoutB.read(this.inputStream);
        while (this.inputStream.getOffset() < n2) {
            this.inputStream.readBytes(this.scratchStream, 1, false);
            final byte byte1 = this.scratchStream.readByte();
            switch (byte1) {
                case 1: {
                    this.opcodeA.restore(this.inputStream);
                    continue;
                }
                case 2:
                case 17: {
                    // Tables that accept two tags receive the tag byte so they can tell the two
                    // record forms apart.
                    this.lineTables[0].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 3:
                case 18: {
                    this.breakers[0].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 19: {
                    this.alignMarker.load(this.inputStream);
                    continue;
                }
                case 22:
                case 24: {
                    this.lineTables[1].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 23:
                case 25: {
                    this.breakers[1].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 26: {
                    this.attrIndex.readRecords(byte1, this.inputStream);
                    continue;
                }
                case 27: {
                    this.lineIndex.readRecords(byte1, this.inputStream);
                    continue;
                }
                case 30: {
                    this.fontCaches[0].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 31: {
                    this.fontCaches[1].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 32: {
                    this.fontCaches[3].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 33: {
                    this.lineEnds.readRecords(byte1, this.inputStream);
                    continue;
                }
                case 34: {
                    this.lineEndReader.readRecords(byte1, this.inputStream);
                    continue;
                }
                case 35: {
                    this.lineHeights.readRecords(byte1, this.inputStream);
                    continue;
                }
                case 36: {
                    this.breakers[3].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 37: {
                    this.lineTables[3].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 38: {
                    this.insertPoint.read(this.inputStream);
                    continue;
                }
                case 39: {
                    this.valueBlock.loadFrom(this.inputStream);
                    continue;
                }
                case 40: {
                    this.lineCache.readFrom(this.inputStream);
                    continue;
                }
                case 41: {
                    this.boldPool.restore(this.inputStream);
                    continue;
                }
                case 42: {
                    this.lineTables[4].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 43: {
                    this.breakers[4].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 44: {
                    this.fontCaches[4].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 45: {
                    this.annotationIndex.readRecords(byte1, this.inputStream);
                    continue;
                }
                case 46: {
                    this.annotationReader.readRecords(byte1, this.inputStream);
                    continue;
                }
                case 47:
                case 48: {
                    this.attrTables[0].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 49:
                case 50: {
                    this.attrTables[1].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 51: {
                    this.attrTables[3].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 52: {
                    this.attrTables[4].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 53: {
                    this.italicPool.restore(this.inputStream);
                    continue;
                }
                default: {
                    // Any tag not listed aborts the whole load. A new table needs a case here as
                    // well as a save call in attachAll.
                    throw new CorruptDocumentException(-3009);
                }
            }
        }
    }

    private void readNext() throws IOException {
        // The value returned by chunkTable.undo is used as the byte length passed to readRecords.
        this.readRecords(this.chunkTable.undo(this.inputStream));
    }

    private void flushStack(final int n) {
        final Interval range = new Interval();
        // Walks backward. Runs of entries with the same first value and second values that step
        // down by one are collapsed into a single updateAttributes call. For example, seconds 5,
        // 6, 7 at indices 0-2 give one call. Entries of kind 4 are never grouped.
        for (int i = this.dirtyLines.size() - 1; i >= 0; --i) {
            final IntTriple intTriple = (IntTriple)this.dirtyLines.elementAt(i);
            int second = intTriple.second;
            if (4 != intTriple.first) {
                // skip back over preceding entries of the same kind with consecutive values
                while (i > 0) {
                    final IntTriple intTriple2 = (IntTriple)this.dirtyLines.elementAt(i - 1);
                    if (intTriple2.first != intTriple.first) {
                        break;
                    }
                    if (intTriple2.second != --second) {
                        break;
                    }
                    second = intTriple2.second;
                    --i;
                }
            }
            this.layoutRange(range, new StringBuffer(), 8, this.attributes, false, n);
        }
        // The list is emptied after every pass, so no entry is handled twice.
        this.dirtyLines.removeAllElements();
    }
    
    @Override
    public synchronized int size5() { return this.document.history.size(); }

    @Override
    public synchronized int getSize(final int n) { return this.source.lookupKey(n); }

    @Override
    public synchronized int fillRowRange(final int n, final int n2, final Interval interval, final int kind) {
        // A marker bit that is clear on entry means that end of the interval still has to be
        // computed. A set bit means the caller already fixed it.
        final boolean b = (interval.marker & 0x1) == 0x0;
        final boolean b2 = (interval.marker & 0x2) == 0x0;
        final int from = interval.from;
        int from2;
        final int to = interval.to;
        // The cached hitRange is reused only for the same kind and the same n2 with n inside it.
        // Otherwise the cache is reset below.
        if (kind == this.lastLevel && n2 == this.caretStart && this.hitRange.contains(n, false)) {
            from2 = this.cachedValue;
            if (b) {
                // The cached start was clamped to the earlier request's from (caretEnd). If the
                // new from is lower, that start may be too late, so it is dropped and recomputed.
                if (this.caretEnd == this.hitRange.from && -1 != this.caretEnd && from < this.caretEnd) {
                    this.hitRange.from = -1;
                }
                else {
                    interval.from = this.hitRange.from;
                    interval.marker |= 0x1;
                }
            }
            if (b2) {
                // The same rule applies to the end. A new to beyond lastEndC, or an unbounded to
                // (-1), invalidates the cached end.
                if (this.lastEndC == this.hitRange.to && -1 != this.lastEndC && (to > this.lastEndC || -1 == to)) {
                    this.hitRange.to = -1;
                }
                else {
                    interval.to = this.hitRange.to;
                    interval.marker |= 0x2;
                }
            }
        }
        else {
            this.hitRange.from = -1;
            this.hitRange.to = -1;
            this.lastLevel = -1;
            from2 = 0;
        }
        if ((interval.marker & 0x1) == 0x0 || (interval.marker & 0x2) == 0x0) {
            this.lineTables[kind].resolveInterval(n, from, to, interval);
            final int from3 = b ? from : n;
            final int to2 = b2 ? to : n;
            this.cachedValue = 0;
            this.caretStart = n2;
            if (-1 == this.hitRange.from) {
                this.hitRange.from = (b ? interval.from : from3);
                this.caretEnd = from3;
            }
            if (-1 == this.hitRange.to) {
                this.hitRange.to = (b2 ? interval.to : to2);
                this.lastEndC = to2;
            }
            from2 = 0;
        }
        // Marker bits this call set for cached ends are cleared again, so the caller gets the
        // marker back as it passed it.
        if (b) {
            interval.marker &= 0xFFFFFFFE;
        }
        if (b2) {
            interval.marker &= 0xFFFFFFFD;
        }
        final int wrapLineRange = this.findStory(n, false, kind);
        final int computeStart = this.computeStart(wrapLineRange, kind);
        // A computed start stays within the caller's [from, to] (-1 means no bound) and never
        // before the wrapped range's start. A computed end likewise never goes past computeOffset.
        if ((interval.marker & 0x1) == 0x0) {
            if (from != -1) {
                interval.from = Math.max(interval.from, from);
            }
            if (to != -1) {
                interval.from = Math.min(interval.from, to);
            }
            interval.from = Math.max(interval.from, computeStart);
        }
        if ((interval.marker & 0x2) == 0x0) {
            if (from != -1) {
                interval.to = Math.max(interval.to, from);
            }
            if (to != -1) {
                interval.to = Math.min(interval.to, to);
            }
            interval.to = Math.min(interval.to, this.computeOffset(wrapLineRange, computeStart, kind));
        }
        this.lastLevel = kind;
        // Returns cachedValue on a cache hit, and 0 otherwise.
        return from2;
    }

    @Override
    public synchronized int readChars(final int n, final int n2, final char[] array, final int n3, final int n4) {
        // Text is held as a list of StringBuffer chunks. charCursor.start is the chunk index and
        // charCursor.end is the offset at which that chunk begins.
        final int size = this.getListForType(n4).size();
        this.locateCursor(n, this.charCursor, n4);
        int n5 = n - this.charCursor.end;
        int min = 0;
        while (min < n2 && this.charCursor.start < size) {
            final StringBuffer sb = (StringBuffer)this.getListForType(n4).elementAt(this.charCursor.start);
            // Copies at most what is left to read from the current chunk. For example, with n5 =
            // 3, n2 = 10 and a chunk of length 8, chars 3..8 are copied (5 chars), and the next
            // chunk starts at 0.
            final int min2 = Math.min(n5 + n2 - min, sb.length());
            sb.getChars(n5, min2, array, n3 + min);
            ++this.charCursor.start;
            min += min2 - n5;
            n5 = 0;
        }
        // May return fewer than n2 chars when the chunks run out.
        return min;
    }

    @Override
    public synchronized String getText(final int position, final int n) {
        boolean b = false;
        Interval interval = new Interval();
        MarkedParagraphProps startInfo = new MarkedParagraphProps();
        MarkedParagraphProps probeInfo = new MarkedParagraphProps();
        IndexedState glyphPosition = new IndexedState();
        final StringBuffer sb = new StringBuffer();

        if (n == 2 || n == 0) {
            this.addItem(interval, position);
        }else if (n == 3) {
        	this.getBufferRange(interval, position);
        }
        this.setCellStyle(position, glyphPosition, startInfo, n);
        final int baseLevel = startInfo.x;
        final int flags = startInfo.flags;
        final int scale = startInfo.scale;
        int n2 = glyphPosition.from - 1;
        int n3 = 0;
        // count preceding multi-glyph runs at the same level and style
        while (!b && n2 >= interval.from) {
            this.setCellStyle(n2, glyphPosition, probeInfo, n);
            if (probeInfo.x > baseLevel) {
                n2 = glyphPosition.from - 1;
            }else {
                if (probeInfo.x < baseLevel) {
                    b = true;
                }else if (probeInfo.x == baseLevel && (probeInfo.flags != flags || probeInfo.scale != scale)) {
                    b = true;
                }
                if (!b) {
                    if (glyphPosition.to - glyphPosition.from > 1) {
                        ++n3;
                    }
                    n2 = glyphPosition.from - 1;
                }
            }
        }
        // The marker uses the base scale plus the number of multi-glyph runs counted above.
        this.appendMarker(scale + n3, flags, sb);
        return sb.toString();
    }

    @Override
    public int insertText(final int n, final BitTable abstractRecord, final int n2, final int n3) {
        final int byte1 = this.fontCaches[n2].readFirstByte(n);
        final TextStyleInfo textStyleInfo = (n3 < this.document.pendingItems.size()) ? ((TextStyleInfo)this.document.pendingItems.elementAt(n3)) : null;
        // A style whose options are -1, or a missing style (n3 out of range), falls back to the
        // document's redoDepth bits.
        final int n5 = (textStyleInfo != null && textStyleInfo.fontIndex != -1) ? textStyleInfo.fontIndex : this.document.redoDepth;
        int n4 = -1;
        // Returns the glyph kind only when its option bit allows it or the record doesn't exclude
        // it, and -1 otherwise. Kind 1 becomes 5 when bit 0x4 is also set. A non-null record must
        // be a SlideShapeRecord.
        switch (byte1) {
            case 0: {
                if ((n5 & 0x8) != 0x0 || abstractRecord == null || ((SlideShapeRecord)abstractRecord).startSheet != 8) {
                    n4 = byte1;
                }
                break;
            }
            case 1: {
                if ((n5 & 0x1) != 0x0) {
                    n4 = (((n5 & 0x4) != 0x0) ? 5 : byte1);
                }
                break;
            }
            case 2: {
                if (((n5 & 0x1) != 0x0 && (n5 & 0x2) != 0x0) || abstractRecord == null || ((SlideShapeRecord)abstractRecord).startSheet != 7) {
                    n4 = byte1;
                }
                break;
            }
            case 3: {
                if ((n5 & 0x10) != 0x0 || abstractRecord == null || ((SlideShapeRecord)abstractRecord).startSheet != 10) {
                    n4 = byte1;
                }
                break;
            }
            case 4: {
                if ((n5 & 0x20) != 0x0 || abstractRecord == null || ((SlideShapeRecord)abstractRecord).startSheet != 9) {
                    n4 = byte1;
                }
                break;
            }
        }
        return n4;
    }
    
    public int resolveFor(final int n, final FloatPredicate searchOptions, final int n2) {
        return this.nextSearchStep(n, searchOptions, n2);
    }
    
    public int resolveNamed(final String anObject, final int n, final FloatPredicate searchOptions, final int n2) {
        int n3 = 1;
        // A null or empty search string returns 1 without searching.
        if (anObject != null && anObject.length() > 0) {
            n3 = this.searchForward(anObject, n, searchOptions, n2);
        }
        return n3;
    }
    
    public int resolveQualified(final String s, final String s2, final int n, final FloatPredicate searchOptions, final int n2) {
        int replaceFirst = 1;
        // The replacement may be empty but not null. Otherwise 1 is returned with no replacement.
        if (s != null && s.length() > 0 && s2 != null) {
            replaceFirst = this.replaceFirst(s, s2, n, searchOptions, n2);
        }
        return replaceFirst;
    }

    @Override
    public int insertRange(final TextStyleInfo textStyleInfo, final BitTable abstractRecord, int i, int n) {
        // In a read-only document the value is returned exactly as passed in.
        if (!this.document.readOnly) {
            final int n2 = i >> 24 & 0xFF;
            if ((n2 & 0x1B) != 0x0) {
                if ((n2 & 0x8) != 0x0 || (n2 & 0x10) == 0x0) {
                    if ((n2 & 0x8) == 0x0) {
                        i = n2;
                    }
                    // The top byte has bit 0x8 or lacks bit 0x10 here. Without 0x8, only the top
                    // byte is passed to resolveColor, so the lower 24 bits are dropped.
                    i = this.styleColor(textStyleInfo, i);
                }
                else {
                    // low byte picks a color attribute of the record; bits 8-15 select an adjustment
                    final int n3 = i >> 16 & 0xFF;
                    final int n4 = i & 0xF00;
                    final int n5 = i & 0xF000;
                    switch (i & 0xFF) {
                        case 242: {
                            // -16777216 is 0xFF000000 and -1 is 0xFFFFFFFF, fully opaque values in
                            // the ARGB layout used below. They are used when the record is null or
                            // lacks the attribute.
                            int n7 = -16777216;
                            if (abstractRecord != null && abstractRecord.isSet(14)) {
                                n7 = abstractRecord.getIntValue(14);
                            }
                            i = n7;
                            n = 14;
                            break;
                        }
                        case 245: {
                            int n8 = -1;
                            if (abstractRecord != null && abstractRecord.isSet(6)) {
                                n8 = abstractRecord.getIntValue(6);
                            }
                            i = n8;
                            n = 6;
                            break;
                        }
                        case 246: {
                            int n9 = -16777216;
                            if (abstractRecord != null && abstractRecord.isSet(15)) {
                                n9 = abstractRecord.getIntValue(15);
                            }
                            i = n9;
                            n = 15;
                            break;
                        }
                        case 240:
                        case 244:
                        case 247:
                        case 255: {
                            int n10 = -1;
                            if (abstractRecord != null && abstractRecord.isSet(5)) {
                                n10 = abstractRecord.getIntValue(5);
                            }
                            i = n10;
                            n = 5;
                            break;
                        }
                        case 241: {
                            // A record whose attribute 27 has bit 0x8 set takes attribute 14. Any
                            // other record takes attribute 5, the same as 240/244/247/255.
                            if (abstractRecord != null && abstractRecord.isSet(27) && (abstractRecord.getIntValue(27) & 0x8) != 0x0) {
                                int n11 = -16777216;
                                if (abstractRecord.isSet(14)) {
                                    n11 = abstractRecord.getIntValue(14);
                                }
                                i = n11;
                                n = 14;
                                break;
                            }
                            int n12 = -1;
                            if (abstractRecord != null && abstractRecord.isSet(5)) {
                                n12 = abstractRecord.getIntValue(5);
                            }
                            i = n12;
                            n = 5;
                            break;
                        }
                        case 243: {
                            // -8355712 is 0xFF808080, opaque with each channel at 0x80.
                            int n6 = -8355712;
                            if (abstractRecord != null && abstractRecord.isSet(28)) {
                                n6 = abstractRecord.getIntValue(28);
                            }
                            i = n6;
                            n = 28;
                            break;
                        }
                        default: {
                            i = 0;
                            break;
                        }
                    }
                    // A value whose top byte lacks bit 0x10 is itself encoded and is resolved once
                    // more. The nested call can't reach this branch again, because that needs
                    // 0x10, so the recursion is at most one level deep. The 0xFF000000-style
                    // defaults have the bit set and are kept as they are.
                    if ((i & 0x10000000) == 0x0) {
                        i = this.insertRange(textStyleInfo, abstractRecord, i, n);
                    }
                    if ((n5 & 0x8000) != 0x0) {
                        // grayscale: average of the three channels
                        final int n13 = ((i >> 16 & 0xFF) + (i >> 8 & 0xFF) + (i & 0xFF)) / 3 & 0xFF;
                        i = ((i & 0xFF000000) | (n13 | n13 << 16 | n13 << 8));
                    }
                    if (n4 != 0) {
                        int n14 = i >> 16 & 0xFF;
                        int n15 = i >> 8 & 0xFF;
                        int n16 = i & 0xFF;
                        switch (n4) {
                            // Scales each channel by n3/256. With n3 = 128, a channel of 200
                            // becomes 100.
                            case 256: {
                                n14 = n3 * n14 >> 8;
                                n15 = n3 * n15 >> 8;
                                n16 = n16 * n3 >> 8;
                                break;
                            }
                            // Blends toward 255 by (255 - n3). With n3 = 128, a channel of 0
                            // becomes 127*255 >> 8 = 126.
                            case 512: {
                                final int n17 = (255 - n3) * 255;
                                n14 = n3 * n14 + n17 >> 8;
                                n15 = n3 * n15 + n17 >> 8;
                                n16 = n16 * n3 + n17 >> 8;
                                break;
                            }
                            // Adds n3 and clamps at 255. Case 1024 subtracts and clamps at 0, case
                            // 1280 takes n3 minus the channel, and case 1536 thresholds each
                            // channel to 0 or 255 at n3.
                            case 768: {
                                n14 = Math.min(n14 + n3, 255);
                                n15 = Math.min(n15 + n3, 255);
                                n16 = Math.min(n16 + n3, 255);
                                break;
                            }
                            case 1024: {
                                n14 = Math.max(n14 - n3, 0);
                                n15 = Math.max(n15 - n3, 0);
                                n16 = Math.max(n16 - n3, 0);
                                break;
                            }
                            case 1280: {
                                n14 = Math.max(n3 - n14, 0);
                                n15 = Math.max(n3 - n15, 0);
                                n16 = Math.max(n3 - n16, 0);
                                break;
                            }
                            case 1536: {
                                n14 = ((n14 < n3) ? 0 : 255);
                                n15 = ((n15 < n3) ? 0 : 255);
                                n16 = ((n16 < n3) ? 0 : 255);
                                break;
                            }
                        }
                        if ((n5 & 0x4000) != 0x0) {
                            n14 ^= 128;
                            n15 ^= 128;
                            n16 ^= 128;
                        }
                        if ((n5 & 0x2000) != 0x0) {
                            n14 ^= -1;
                            n15 ^= -1;
                            n16 ^= -1;
                        }
                        // Whenever an adjustment is selected, the alpha byte is forced to 0xFF,
                        // whatever alpha the input had.
                        i = (0xFF000000 | n14 << 16 | n15 << 8 | n16);
                    }
                }
            }
            else if ((n2 & 0x4) == 0x0 || (i & 0xFFFFF8) != 0x0) {
                // swap the red and blue bytes and make the color opaque
                i = (0xFF000000 | (i << 16 & 0xFF0000) | (i & 0xFF00) | (i >> 16 & 0xFF));
            }
            else {
                i = this.styleColor(textStyleInfo, n2);
            }
        }
        return i;
    }
    
    public synchronized String readElementText(final TextStyleInfo textStyleInfo) {
        final Interval interval = (Interval)this.pool.acquire(0);
        String s = "";
        // Acts as a single lookup: the loop always breaks after the first match. A nameKey of 0
        // means no name. Results of one char or less become "".
        while (0x0 != textStyleInfo.notesSlideId && this.lineHeights.findPair(interval, textStyleInfo.notesSlideId)) {
            final char[] array = new char[interval.to - interval.from];
            this.readChars(interval.from, interval.to - interval.from, array, 0, 1);
            this.normalizeNewlines(array);
            s = new String(array);
            if (s.length() <= 1) {
                s = "";
            }
            break;
        }
        this.pool.release(interval);
        return s;
    }
    
    public SlideShapeRecord findChildOfType(final TextStyleInfo textStyleInfo, final boolean b) {
        SlideShapeRecord cellBounds3 = null;
        for (int size = textStyleInfo.entries.size(), i = 0; i < size; ++i) {
            final SlideShapeRecord cellBounds4 = (SlideShapeRecord)textStyleInfo.entries.elementAt(i);
            // Returns the first child whose startSheet is 1 when b is true, or 0 otherwise.
            // Returns null if there is none.
            if (cellBounds4.startSheet == (b ? 1 : 0)) {
                cellBounds3 = cellBounds4;
                break;
            }
        }
        return cellBounds3;
    }
    
    @Override
    public synchronized void setBounds(final int n, final int n2, final int n3) {
        this.lineTables[n3].adjustCounter(this.findStory(n, false, n3), n, n2);
    }
    
    static {
        TextLayoutEngine.charsetName = "UTF-16BE";
    }



	// sets a range
	@Override
	public void onBoundsChanged(int bounds1stStartX, int bounds1stEndX, int bounds1stStartY, int index, boolean flag) {
		// get a PairStore object for messaging
		PairStore pairs = (PairStore)pool.acquire(3);

		synchronized(this) {
			pairs.kind = bounds1stStartY;

			// If the old or new range is empty, or the start moved, both ranges are sent as two
			// pairs. Otherwise only the growth from the old end is sent. For example, 10..20
			// becoming 10..25 sends the single pair 20..25.
			if (selections[index].from == selections[index].to
				|| bounds1stStartX == bounds1stEndX
				|| bounds1stStartX != selections[index].from) {

				pairs.setPair(0, selections[index].from, selections[index].to);
				pairs.setPair(1, bounds1stStartX, bounds1stEndX);
				pairs.count = 2;
			}
			else {

				pairs.setPair(0, selections[index].to, bounds1stEndX);
				pairs.count = 1;
			}

			// The selection is updated inside the lock, after the old values were read into the
			// message.
			setRangeBounds(bounds1stStartX, bounds1stEndX, true, index);
		}

		pairs.setMode(index);

		if (flag)
			listener.notifyListeners(1, pairs);

		// give our borrowed object back to the pool for reuse.
		pool.release(pairs);
	}

	@Override
	public synchronized void applyStyle(int i, int j, int k, SlideLineLocation bd, int index) {
		int k2 = 0;
		int l2 = lineTables[index].getOffsetCount() - 1;

		int[] ai = lineTables[index].getMarks();
		// The loop stops before the last entry so that offsetAt(i4 + 1) stays inside the table.
		bd.reset();

		int i4;
		// Sums the widths of whole lines from the line holding j up to the line whose next offset
		// lies past i. A width of -1 aborts with a CorruptDocumentException.
		for(i4 = lineTables[index].findIndex(j); i4 < l2; i4++) {
			int j3 = lineTables[index].getOffset(i4 + 1);
			int k3 = ai[i4];
			if (i < j3) {
				break;
			}
			if (k3 == -1)
				throw new CorruptDocumentException(-3004);

			else
				k2 += k3;
		}

		bd.extra = 0;
		// The offset is the range start of the line where the sum stopped, measured relative to j.
		bd.position = findLineStart(lineTables[index].getOffset(i4), index) - j;
		bd.top = k2;
	}

	@Override
	public synchronized void setAttribute(int i, Interval ba, int index) {
		// Bit 1 of flags keeps the caller's from and bit 2 keeps its to. The same rule holds in
		// the other range setters.
		if ((ba.marker & 1) == 0) {
			ba.from = findLineStart(i, index);
		}

		if ((ba.marker & 2) == 0) {
			ba.to = findLineEnd(i, index);
		}
	}

	@Override
	public synchronized void setAttributeWith(int pos, Interval interval, Coordinate locale, int cacheId) {
		int index = attrTables[cacheId].findIndex(pos);

		if (interval != null) {
			if ((interval.marker & 1) == 0) {
				interval.from = attrTables[cacheId].getOffset(index);
			}

			if ((interval.marker & 2) == 0) {
				interval.to = attrTables[cacheId].getOffset(index + 1);
			}
		}

		if (locale != null) {
			short st2 = attrTables[cacheId].readShortAt(index);

			if ( -1 != st2) {
				locale.copyFrom(document.styleRuns[st2]);
			} else {
				locale.reset();
			}
		}
	}

	@Override
	public synchronized void setBorder(int pos, Interval interval, TextStyleState format, int cacheId) {
		int index = breakers[cacheId].findIndex(pos);

		if (interval != null) {
			if ((interval.marker & 1) == 0) {
				interval.from = breakers[cacheId].getOffset(index);
			}

			if ((interval.marker & 2) == 0) {
				interval.to = breakers[cacheId].getOffset(index + 1);
			}
		}

		if (format != null) {
			short st2 = breakers[cacheId].readShortAt(index);
			if ( -1 != st2) {
				format.applyStyle(document.rowLayouts[st2]);
			} else {
				format.fontSize = 0;
				format.fontColor = 0;
				format.fillColor = 0xffffff;
				format.borderWidth = -1;
				format.underline = 0;
				format.indent = 20;
				format.marginBottom = 0;
				format.marginTop = 0;
			}

			// These two colours are overwritten for every style, stored or default.
			format.fillColor = 0xffffff;
			format.borderWidth = -1;
			if (cacheId == 0)
			{
				format.indent = 20;
				format.marginBottom = 0;
	
				// Of the stored flags, only bits 0x4002 survive for slot 0.
				format.fontSize &= 0x4002;
				format.fontColor = 0;
				format.marginTop = 0;

				if (containsPosition(pos))
					format.fontSize |= 1;
			}
			else if (cacheId == 1)
			{
				format.indent = 20;
				format.marginBottom = 0;
	
				format.fontSize = 0;
				format.underline = 0;
				format.fontColor = 0;
				format.marginTop = 0;
			}
			else {
				if ((format.fontSize & 0x8000) != 0) {
					TextStyleInfo run = null;
	
					if (cacheId == 2) {
						int key = lineIndex.findIndex(pos);
						// Slots 2, 3 and 4 have a shape run to resolve against. For any other
						// slot, run stays null.
						run = findRunByKey(lineIndex.readIntAt(key));
					}
					else if (cacheId == 3) {
						int key = lineEnds.findIndex(pos);
	
						run = findRunByKey(lineEnds.readIntAt(key));
					}
	
					else if (cacheId == 4) {
						int key = annotationIndex.findIndex(pos);

						run = findRunByKey(annotationIndex.readIntAt(key));
					}

					format.fontColor = styleColor(run, format.fontColor);
					format.marginTop = format.fontColor;
				}
	
				// Shifting by 3 scales the size by 8, so the default 20 becomes 160.
				format.indent <<= 3;
			}
		}
	}

	@Override
	public synchronized void setFill(int i, TextStyleState bf, int index) {
		int j = lineTables[index].findIndex(i);

		setBorder(lineTables[index].getOffset(j), null, bf, index);
		// These are cleared after setBorder, so they override whatever it copied.
		bf.underline = 0;
		bf.fontSize &= ~0x40;
	}

	@Override
	public synchronized void insertItem(int i, BitTable ot, Interval ba) {
		// The kind bits are tested in order, so 0x20 wins over 0x40 and 0x400. With none of them
		// set, the range is -1..-1.
		if ((ot.rangeStart & 0x20) != 0)
			attrIndex.findRange(i, ot.slotCount, ba);
		else if ((ot.rangeStart & 0x40) != 0)
			lineEndReader.findRange(i, ot.slotCount, ba);
		else if ((ot.rangeStart & 0x400) != 0)
			annotationReader.findRange(i, ot.slotCount, ba);
		else {
			ba.to = -1;
			ba.from = -1;
		}
	}

	@Override
	public synchronized void setFormat(int i, FontFaceEntry av) {
		FontFaceEntry av2 = (FontFaceEntry)(document.history.elementAt(i));

		av.name = av2.name;
		av.startRow = av2.startRow;
		av.endRow = av2.endRow;
	}

	@Override
	public synchronized void setCellStyle(int pos, IndexedState iFont, ParagraphProps border, int cacheId) {
		int lk = lineTables[cacheId].findIndex(pos);

		if (iFont != null) {
			if ((iFont.flags & 1) == 0) {
				iFont.from = lineTables[cacheId].getOffset(lk);
			}

			if ((iFont.flags & 2) == 0) {
				iFont.to = lineTables[cacheId].getOffset(lk + 1);
			}

			iFont.level = lineTables[cacheId].getMark(lk);
		}

		if (border != null) {
			short st2 = lineTables[cacheId].readShortAt(lk);
			if ( -1 != st2) {
				border.copyFrom(document.columnLayouts[st2]);

				if (border.selection >= 0) {
					document.drawObjects[border.selection].applyTo(border);
				}
				
				// For document kind 9, the spacing is taken out of the margin.
				if(document.selectedIndex==9){
					border.endY -= border.mode;
				}

				// extFlags with all four top bits set are reduced to the low 12 bits.
				if ((border.height & 0xf000) == 0xf000) {
					border.height &= 0xfff;
				}

				if ((border.y & 0x100000) != 0) {
					border.y &= ~0x10000;
				}

				if (cacheId != 0 && cacheId != 1) {
					if ((border.y & 0x200000) != 0) {
						TextStyleInfo run = null;
	
						if (cacheId == 2) {
							int key = lineIndex.findIndex(pos);
							run = findRunByKey(lineIndex.readIntAt(key));
						}
						else if (cacheId == 3) {
							int key = lineEnds.findIndex(pos);
	
							run = findRunByKey(lineEnds.readIntAt(key));
						}
	
						border.startX = styleColor(run, border.startX);
					}
				}
				else {
					// turn off alignment
					border.y &= -8;
					if(BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getSymbolCount())){
						border.y |= 0x200;
					}
					else{
						border.y &= ~0x200;
					}
					border.mode = 0;
					border.endY = 0;
					border.startY = 0;
					border.endX = 0;
					border.zoom = 100;
					border.startX = 0;
				}
			} else {
				// no style: fall back to the defaults
				border.y &= -8;
				border.mode = 0;
				border.endY = 0;
				border.startY = 0;
				border.endX = 0;
				// Unstyled paragraphs get line height 240, while styled ones in slots 0 and 1 get
				// 100.
				border.zoom = 240;
			}
		}
	}

	// Copies the text, runs and attributes of the item at the given index
	// and inserts the copy directly after it; with flag1 the change is recorded.
	public void applyEdit(int start, boolean flag1)
	{
		Interval modifiedRange = (Interval)pool.acquire(0);
		Interval interval = new Interval();
		modifiedRange.from = lineIndex.getOffset(start);
		modifiedRange.to = lineIndex.getOffset(start + 1);

		int refIndex = lineIndex.readIntAt(start);
		// The copy is inserted at the item's end offset, directly behind the original. The tables
		// for slots 3 and 4 follow the same scheme with their own ranges.
		int newEnd3 = modifiedRange.to;
		int newStart3 = modifiedRange.from;
		int itemCount4 = lineEnds.indexOfValue(refIndex);

		int itemLength4 = 0;
		int newEnd4 = 0;
		int newStart4 = 0;

		if (itemCount4 != -1) {
			newStart4 = lineEnds.getOffset(itemCount4);
			newEnd4 = lineEnds.getOffset(itemCount4 + 1);
			itemLength4 = newEnd4 - newStart4;
		}

		int itemCount5 = annotationIndex.indexOfValue(refIndex);

		int itemLength5 = 0;
		int newEnd5 = 0;
		int newStart5 = 0;

		if (itemCount5 != -1) {
			newStart5 = annotationIndex.getOffset(itemCount5);
			newEnd5 = annotationIndex.getOffset(itemCount5 + 1);
			itemLength5 = newEnd5 - newStart5;
		}

		if (flag1) {
			flushIfNotEmpty();
			queueSearchResult(1, 5, false, false, 0);
			
			Interval ba3 = new Interval();

			ba3.to = ba3.from = modifiedRange.from;
			alignMarker.setFrom(ba3);
		}
		
		// Text is inserted and lengths adjusted before any style or run tables are copied.
		int newLength3 = newEnd3 - newStart3;
		char[] chars3 = new char[newLength3];

		readChars(newStart3, newLength3, chars3, 0, 0);
		locateCursor(newEnd3, cursor, 0);
		
		// insert the copied characters into the chunk holding the end offset
		((StringBuffer)getListForType(0).elementAt(cursor.start)).insert(newEnd3 - cursor.end, chars3);
		adjustLength(newEnd3, newLength3, 0);

		// An empty item has no text to copy (reading none at the story's end finds no chunk).
		if (itemLength4 > 0) {
			char[] chars4 = new char[itemLength4];

			readChars(newStart4, itemLength4, chars4, 0, 3);
			locateCursor(newEnd4 - 1, cursor, 3);
			((StringBuffer) (getListForType(3).elementAt( cursor.start))).insert(newEnd4 - cursor.end, chars4);
			adjustLength(newEnd4, itemLength4, 3);
		}

		if (itemLength5 > 0) {
			char[] chars5 = new char[itemLength5];

			readChars(newStart5, itemLength5, chars5, 0, 4);
			locateCursor(newEnd5 - 1, cursor, 4);
			((StringBuffer)getListForType(4).elementAt(cursor.start)).insert(newEnd5 - cursor.end, chars5);
			adjustLength(newEnd5, itemLength5, 4);
		}

		attributes.clear();

		int j3 = lineTables[0].findIndex(modifiedRange.to);
		int modifier = lineTables[0].getOffset(j3 + 1);
		int runBoundary = lineTables[0].getOffset(j3);

		attributes.setRun(0, 0, modifiedRange.to, modifiedRange.to, runBoundary - 1, modifier);
		copyStyleRange(modifiedRange.from, modifiedRange.to, 0);
		copyRunRange(modifiedRange.from, modifiedRange.to, 0);
		fillRunMarks(modifiedRange.from, modifiedRange.to, 0);

		if (itemCount4 != -1) {
			copyStyleRange(newStart4, newEnd4, 3);
			copyRunRange(newStart4, newEnd4, 3);
			fillRunMarks(newStart4, newEnd4, 3);
			copyRuns(newStart4, newEnd4);
		}

		if (itemCount5 != -1) {

			copyStyleRange(newStart5, newEnd5, 4);
			copyRunRange(newStart5, newEnd5, 4);
			fillRunMarks(newStart5, newEnd5, 4);
			copyFlags(newStart5, newEnd5);
		}

		int k3 = modifiedRange.to;
		int i = modifiedRange.from;

		fontCaches[0].moveRange(i, k3);

		if (itemCount4 != -1)
			fontCaches[3].moveRange(newStart4, newEnd4);

		if (itemCount5 != -1)
			fontCaches[4].moveRange(newStart5, newEnd5);

		int i4 = modifiedRange.to;
		i = modifiedRange.from;

		// copy the attribute runs of the item behind it
		while (i < modifiedRange.to) {
			int j4 = attrIndex.findIndex(i);
			int k4 = attrIndex.readField1(j4);
			int l4 = attrIndex.readField0(j4);
			int i5 = attrIndex.readField2(j4);

			attrIndex.getRange(i, interval);

			if (interval.from < i)
				interval.from = i;

			if (interval.to > modifiedRange.to)
				interval.to = modifiedRange.to;

			int lengthToErase = interval.to - interval.from;
			attrIndex.insertRecord(i4, lengthToErase, l4, k4, i5);
			i4 += lengthToErase;
			i = i + lengthToErase;
		}

		i4 = modifiedRange.to;
		i = modifiedRange.from;

		lineIndex.findIndex(i);
		lineIndex.getRange(i, interval);

		int j5 = interval.to - interval.from;

		// The inserted index entries carry the current revision. It is incremented only
		// afterwards.
		lineIndex.insertAt(i4, j5, document.revision);

		if (itemCount4 != -1)
			lineEnds.insertAt(newEnd4, newEnd4 - newStart4, document.revision);

		if (itemCount5 != -1)
			annotationIndex.insertAt(newEnd5, newEnd5 - newStart5, document.revision);

		k3 = lastIndexOf(modifiedRange.from, 0);
		duplicatePage(k3, document.revision);

		if (flag1) {
			lineCache.setValues(lastIndexOf(modifiedRange.from, 0), document.revision, true, 0);
			lineCache.locked = false;
			((PointRecord)actions.lastElement()).writeCoordinates(refIndex, document.revision);
			flushIfNotEmpty();
		}

		// The revision is bumped once per copy, after all tables were updated.
		document.revision++;
		flushPending();

		attributes.addToHeight(0, 0, j5);
		attributes.adjustRun(0, 0, j5);
		attributes.orHeightFlags(0, 0, 16);
		shiftMarksBy(0, 0, false, 0);
		pool.release(modifiedRange);
	}

	void setMark(int startX, boolean sp, int range) {
		if (sp) {
			annotations.markChanged();
		}
		else {
			annotations.setPending();
		}

		annotations.setMode(startX);
	}

	// finds the word boundaries around pos
	@Override
	public synchronized void setFlag(int pos, boolean wrap, Interval interval, int cacheId) {
		BaseView scanRes = (BaseView)pool.acquire(11);
		// thai becomes true only when complex scripts are enabled and the char at pos, or one met
		// while scanning, is complex.
		boolean thai = ThaiWordBoundary.isThaiAvailable();
		boolean linebreak = accepts(pos, scanRes, cacheId);

		if (thai) {
			readChars(pos, 1, smallBuffer, 0, cacheId);
			thai = BuiltinFormatTable.isThai(smallBuffer[0]);
		}

		int recType = findStory(pos, false, cacheId);
		int minimumOffset = computeStart(recType, cacheId);
		int maximumOffset = computeOffset(recType, minimumOffset, cacheId);
		int chunkLength = 100;
		// The window reaches at most 100 chars on either side, clamped to the record. That keeps
		// it within the 200-char charBuf.
		int startingAt = Math.max(pos - chunkLength, minimumOffset);
		int endingAt = Math.min(pos + chunkLength, maximumOffset);
		int startbx = pos;
		
		readChars(startingAt, endingAt - startingAt, smallBuffer, 0, cacheId);

		if ((interval.marker & 1) == 0) {
			interval.from = pos;

			boolean flag = false;

			// Spaces right before pos are skipped until the first non-space. Only after that can a
			// break end the scan.
			while (interval.from > startingAt) {
				char w = smallBuffer[interval.from - startingAt];

				if (!flag && w != ' ') {
					flag = true;
					// A complex-script character stops the backward scan. Its position is handed
					// to wrapLineRange.
					if (ThaiWordBoundary.isThaiAvailable() && BuiltinFormatTable.isThai(w)) {
						thai = true;
						startbx = interval.from;
						break;
					}
				}

				if ((CaseMapper.isNonWordChar(w) || BuiltinFormatTable.isThai(w)) && flag
					&& accepts(interval.from, scanRes, cacheId)) {
					// The break character itself is left out when the scan moved left of pos.
					if (interval.from < pos) {
						interval.from++;
					}

					break;
				}

				interval.from--;
			}
		}

		if ((interval.marker & 2) == 0) {
			interval.to = pos;

			while (interval.to < endingAt) {
				char w = smallBuffer[interval.to - startingAt];

				if ((CaseMapper.isNonWordChar(w) || BuiltinFormatTable.isThai(w))
					&& accepts(interval.to, scanRes, cacheId)) {
					break;
				}

				interval.to++;
			}

			// The range is never empty; at minimum it covers the character at pos.
			if (interval.to == pos) {
				interval.to++;
			}

			// skip trailing spaces
			if (wrap) {
				while (interval.to < endingAt
					&& smallBuffer[interval.to - startingAt] == ' ') {
					interval.to++;
				}
			}
		}

		pool.release(scanRes);

		// Complex-script wrapping runs only when the breaker accepted pos.
		if (thai && linebreak) {
			wrapLineRange(startbx, wrap, interval, cacheId);
		}
	}

	@Override
	public synchronized void removeItem(Interval interval) {
		interval.from = fullRange.from;
		interval.to = fullRange.to;
	}

	@Override
	public synchronized void setRange(Interval interval, int cacheId) {
		interval.from = selections[cacheId].from;
		interval.to = selections[cacheId].to;
	}

	public void setRenderInfo(CaretState cursInfo) {
		lineTables[0].restoreState(cursInfo);
	}

	// Opens the file if it is not empty.
	public void insertFile(TempFile file, int tableId) {
		try {
			String name = file.resolvePath();

			// Only non-empty files of type 0 are opened. A failure while reading is ignored.
			if (FileUtils.fileSize(name) > 0 && file.priority == 0)
				readFromStream(name, tableId);
		}
		catch (RuntimeException iox) {}
	}

	public void sendRequest(String fileName) {
		// Pending changes are committed before the log position is synced and saved.
		flushIfNotEmpty();
		changeLog.syncPosition();
		source.queueCommand(fileName, changeLog.getFileName());
	}

	public void open(String name, int size, boolean render_now) {
		dirty = render_now;
		// The stream context is created and started once, then reused for later loads.
		if(source == null) {
			source = new ProxyDataSource(this);
			source.start();
		}

		source.queueIndex(name, size);
		dirtyLines.setAutoSort(true);
		dirtyLines.setComparator(new CellComparator());

		// Only open sets dirty2; openWithName leaves it as it is.
		dirty2 = true;
	}

	// open with a different file name
	public void openWithName(String name, boolean render_now, String newName) {
		dirty = render_now;

		if(source == null) {
			source = new ProxyDataSource(this);
			source.start();
		}

		source.queueKey(name, newName);
		dirtyLines.setAutoSort(true);
		dirtyLines.setComparator(new CellComparator());
	}

	public synchronized void insertSegments(Vector segments, int index) {
		// Nothing happens while the selection in this slot is empty.
		if(selections[index].from != selections[index].to) {
			applyCommands(segments, index);
			insertText(new StringBuffer(0), 2, index, true);
		}
	}
	
	// sets insert mode on or off
	void setInsertMode(boolean insertMode) {
		if (insertMode) {
			annotations.markDone();
		}
		else {
			annotations.setPending();
		}
		attachAll();
		resetAll();
	}

	// converts carriage returns, vertical tabs and form feeds to '\n'.
	void normalizeNewlines(char[] chars) {
		int max3 = chars.length;

		for (int q = 0; q < max3; q++) {
			if (chars[q] == 13 || chars[q] == 0x0b || chars[q] == 0x0c) {
				chars[q] = '\n';
			}
		}
	}

	// Puts the lines into the order given by lines, then rebuilds the text chunks.
	public void removeLines(int[] lines, boolean render_now) {
		// lines must hold size() item indexes. Each one becomes a start/end pair in lineStarts.
		int listSize4 = getSize();
		// start and end offset of every line, plus the trailing entry
		int[] lineStarts   = new int[(listSize4*2)+2];

		flushIfNotEmpty();
		Vector newList4 = new Vector(listSize4);
		for (int k5 = 0; k5 < listSize4; k5++) {
			TextStyleInfo r5 = (TextStyleInfo)(document.pendingItems.elementAt(lines[k5]));

			newList4.addElement(r5);
		}

		document.pendingItems = newList4;

		new Vector(listSize4);
		for(int k5 = 0; k5 < listSize4; k5++) {
			lineStarts[k5 * 2] = lineIndex.getOffset(lines[k5]);
			lineStarts[k5 * 2 + 1] = lineIndex.getOffset(lines[k5] + 1);
		}
		// The trailing entry keeps its place after the reordered lines.
		lineStarts[listSize4 * 2] = lineIndex.getOffset(listSize4);
		lineStarts[listSize4 * 2 + 1] = lineIndex.getOffset(listSize4 + 1);
		lineTables[0].remapIndices(lineStarts);
		breakers[0].remapIndices(lineStarts);
		attrTables[0].remapIndices(lineStarts);

		fontCaches[0].remapIndices(lineStarts);
		attrIndex.remapIndices(lineStarts);
		lineIndex.remapIndices(lineStarts);

		Vector newList6 = new Vector(1);
		StringBuffer strBuf2 = new StringBuffer(32768);
		int z1 = 32768;
		// copy the text of every line, in the new order, into 32768-char chunks
		for(int k5 = 0; k5+1 < listSize4 * 2 + 2; k5 += 2) {
			int offset2 = lineStarts[k5];
			int j7 = lineStarts[k5 + 1] - offset2;
			char[] buf4 = new char[j7];
			readChars(offset2, j7, buf4, 0, 0);
			int c1 = 0;
			while (j7 > c1) {
				if (j7 - c1 > z1) {
					if (z1 > 0) {
						strBuf2.append(buf4, c1, z1);
						c1 += z1;
					}
					newList6.addElement(strBuf2);
					strBuf2 = new StringBuffer(32768);
					z1 = 32768;
				} else
				{
					strBuf2.append(buf4, c1, j7-c1);
					z1 -= j7 - c1;
					c1 = j7;
				}
			}
		}
		newList6.addElement(strBuf2);
		// The new chunk list replaces the old one only after all text has been read.
		document.listeners = newList6;

		if(render_now)
		{
			queueSearchResult(5, 3, true, false, 0);
			ItemListRecord aih1 = (ItemListRecord)(actions.lastElement());
			aih1.setOffsets(0, 1);
			aih1.writeItems(document);
			valueBlock.setValues(lines);
			annotations.setPosition(computeStart(0, 0));
			alignMarker.setFrom(selections[0]);
			flushIfNotEmpty();
		}

		attributes.maxRow = 1;
		int r   = getFlags(0);
		int j5  = lineTables[0].findIndex(0);
		int i5  = lineTables[0].getOffset(j5);
		int j3  = lineTables[0].findIndex(r - 1);
		int l5  = lineTables[0].getOffset(j3 + 1);

		attributes.setRun(0, 0, 0, r, i5, l5);
		attributes.orHeightFlags(0, 0, 16);
		flushPending();
		// The listener notify and resetFrom are skipped while dirty is set.
		if(!dirty) {
			listener.notifyListeners(2, attributes);
		}
		attributes.clear();
		if(!dirty) {
			notifyEdit(0);
		}
	}

	@Override
	public boolean matchesChar(char ch, int pos, int cacheId) {
		// The character must be at or above U+1100 and have width 2. The language at pos must not
		// be 1042, and the alternative language must not be 1042 unless the primary language has
		// width 2.
		DataRecord ls = document.styleRuns[attrTables[cacheId].readShortAt(attrTables[cacheId].findIndex(pos))];

		return ls.x != 1042 &&
		       (ls.y != 1042 || BuiltinFormatTable.getTypeWidth(ls.x) == 2) && ch >= '\u1100' && BuiltinFormatTable.getCharCategory(ch) == 2;
	}

	@Override
	public boolean matchesCharStyle(char ch, int pos, ParagraphProps border, int cacheId) {
		boolean flag = true;

		// Flag 0x100 rejects every character.
		if ((border.y & 0x100) != 0)
			return false;
		else {
			DataRecord ls = document.styleRuns[attrTables[cacheId].readShortAt(attrTables[cacheId].findIndex(pos))];
			int lang = ls.x;

			// check the primary language first, then the alternative one
			for(int m = 0; m <= 1; m++) {
				if (m == 1) {
					lang = ls.y;
				}
				if (lang == 0x412)
				{
					if (ArrayUtils.indexOfInt(document.cellMap[3][1], ch) < 0)
						flag = false;
					return flag;
				}
				if (lang == 0x411)
				{
					if (ArrayUtils.indexOfInt(document.cellMap[2][1], ch) < 0)
						flag = false;
					return flag;
				}
				if (lang == 0x804 || lang == 0x1004)
				{
					if (ArrayUtils.indexOfInt(document.cellMap[0][1], ch) < 0)
						flag = false;
					return flag;
				}
				if (lang == 0x404 || lang == 0x1404 || lang == 0xc04)
				{
					if (ArrayUtils.indexOfInt(document.cellMap[1][1], ch) < 0)
						flag = false;
					return flag;
				}
			}

			return false;
		}
	}

	@Override
	public synchronized boolean containsItem(int i, Interval interval) {
		return false;
	}

	@Override
	public synchronized boolean accepts(int pos, BaseView wi, int cacheId) {
		boolean flag = true;
		int start = 0;
		int end;
		int extra;

		// The break range is refetched only when pos leaves [cachedStart, cachedEnd) or a
		// different cache slot is asked for. Otherwise the stored range is reused.
		if (pos < cachedStart || pos >= cachedEnd || markerLevel != cacheId) {
			int j = breakers[cacheId].findIndex(pos);

			cachedStart = start = breakers[cacheId].getOffset(j);
			cachedEnd = end = breakers[cacheId].getOffset(j + 1);
			extra = cachedExtra = 0;
			cachedValid = flag;
			markerLevel = cacheId;
		} else {
			start = cachedStart;
			end = cachedEnd;
			extra = cachedExtra;
			flag = cachedValid;
		}

		if (wi != null) {
			wi.from = start;
			wi.to = end;
			wi.marker = extra;
		}

		return flag;
	}



    public boolean applyEdit(int screenLine, boolean commit, boolean update) {
        TextStyleInfo activeSheet = document.activeSheet;
        boolean result;
        // Both segment kinds must exist on the active sheet. Otherwise nothing changes,
        // showButtons(1) runs and the result is false.
        if (findChildOfType(activeSheet, true) != null && findSegment(activeSheet, true) != null) {
            Interval range = (Interval) pool.acquire(0);
            int style;
            if (commit) {
                style = baseStyle;
            } else {
                style = lineCache.style;
            }
            // The new paragraphs go in at pos, the start of the entry after screenLine.
            range.from = lineIndex.getOffset(screenLine);
            range.to = lineIndex.getOffset(screenLine + 1);
            int rowIndex = lineIndex.readIntAt(screenLine);
            int pos = range.to;
            if (commit) {
                flushIfNotEmpty();
                queueSearchResult(1, 6, false, false, 0);
                Interval snapshot = new Interval();
                snapshot.to = snapshot.from = range.from;
                // The undo snapshot is a collapsed selection at the start of the edited entry.
                alignMarker.setFrom(snapshot);
            }
            attributes.clear();
            int lineIdx = this.lineTables[0].findIndex(pos);
            int end = this.lineTables[0].getOffset(lineIdx + 1);
            int start = this.lineTables[0].getOffset(lineIdx);
            attributes.setRun(0, 0, pos, pos, start - 1, end);
            TextStyleInfo styleInfo = insertPage(screenLine, document.maxLength);
            MarkedParagraphProps cellRange = new MarkedParagraphProps();
            RunStyle charStyle = new RunStyle();
            DataRecord dataRec = new DataRecord();
            cellRange.zoom = 100;
            cellRange.rotation = 576;
            charStyle.size = 36;
            charStyle.color = styleInfo.getMasterValue(true);
            SlideShapeRecord seg = findSegment(styleInfo, false);
            int segKey;
            if (activeSheet.active) {
                segKey = seg.flags;
            } else {
                segKey = seg.startSheet;
            }
            styleInfo.applyDataStyle(seg.slotCount, segKey, seg.startCol, 0, dataRec);
            styleInfo.applyRunStyle(seg.slotCount, segKey, seg.startCol, 0, charStyle);
            styleInfo.applyStyle(seg.slotCount, segKey, seg.startCol, 0, cellRange);
            // Border flags and the record flags are cleared after the apply calls copy them from
            // the segment. Only a special style type ORs bits back in.
            cellRange.flagsLow = 0;
            cellRange.flagsHigh = 0;
            charStyle.flagsPrimary = 0;
            charStyle.flagsSecondary = 0;
            dataRec.flags = 0;
            if (BuiltinFormatTable.isSpecialType(style)) {
                cellRange.y |= 0x202;
                cellRange.flagsLow |= 0x207;
            }
            dataRec.x = style;
            dataRec.flags |= 1;
            int cellRef = this.lineTables[0].findOrAddRange(cellRange);
            int charRef = breakers[0].findOrAddEntry(charStyle);
            int dataRef = this.attrTables[0].addRecordCopy(dataRec);
            // Only cellRange is reset before the second set. charStyle and dataRec carry over, so
            // any field the second apply calls leave alone keeps its first-set value.
            cellRange.reset();
            SlideShapeRecord seg2 = findChildOfType(styleInfo, false);
            int segKey2;
            if (activeSheet.active) {
                segKey2 = seg2.flags;
            } else {
                segKey2 = seg2.startSheet;
            }
            charStyle.color = styleInfo.getMasterValue(false);
            styleInfo.applyDataStyle(seg2.slotCount, segKey2, seg2.startCol, 0, dataRec);
            styleInfo.applyRunStyle(seg2.slotCount, segKey2, seg2.startCol, 0, charStyle);
            styleInfo.applyStyle(seg2.slotCount, segKey2, seg2.startCol, 0, cellRange);
            cellRange.flagsLow = 0;
            cellRange.flagsHigh = 0;
            charStyle.flagsPrimary = 0;
            charStyle.flagsSecondary = 0;
            dataRec.flags = 0;
            if (BuiltinFormatTable.isSpecialType(style)) {
                cellRange.y |= 0x200;
                cellRange.flagsLow |= 0x200;
            }
            dataRec.x = style;
            dataRec.flags |= 1;
            int cellRef2 = this.lineTables[0].findOrAddRange(cellRange);
            int charRef2 = breakers[0].findOrAddEntry(charStyle);
            int dataRef2 = this.attrTables[0].addRecordCopy(dataRec);
            // Both lineIndex entries are keyed by document.maxLength before it is incremented. The
            // undo entry written on commit uses the same value, so the new entries and the undo
            // record agree.
            lineIndex.insertAt(pos, 2, document.maxLength);
            IntVector rowRefs = new IntVector();
            SlideShapeRecord seg3 = findChildOfType(styleInfo, false);
            int count;
            if (seg3 != null) {
                int key = activeSheet.active ? seg3.flags : seg3.startSheet;
                attrIndex.insertRecord(pos, 1, seg3.slotCount, key, seg3.startCol);
                rowRefs.add(seg3.slotCount);
                // Each inserted paragraph gets exactly one entry in attrIndex, breakers,
                // attrTables, fontCaches and lineTables, and one '\r' below. This keeps every
                // table aligned with the text. When both segments exist, the child-type paragraph
                // sits at pos and the kind-1 one at pos + 1.
                breakers[0].insertEntry(pos, 1, charRef2);
                this.attrTables[0].insertRange(pos, 1, dataRef2);
                fontCaches[0].shiftRecords(pos, 1);
                this.lineTables[0].insertEntry(pos, 1, cellRef2);
                count = 1;
            } else {
                count = 0;
            }
            SlideShapeRecord seg4 = findSegment(styleInfo, false);
            if (seg4 != null) {
                int key = activeSheet.active ? seg4.flags : seg4.startSheet;
                attrIndex.insertRecord(pos + count, 1, seg4.slotCount, key, seg4.startCol);
                rowRefs.add(seg4.slotCount);
                breakers[0].insertEntry(pos + count, 1, charRef);
                this.attrTables[0].insertRange(pos + count, 1, dataRef);
                fontCaches[0].shiftRecords(pos + count, 1);
                this.lineTables[0].insertEntry(pos + count, 1, cellRef);
                count++;
            }
            if (count > 0) {
                // one paragraph mark per inserted section paragraph
                char[] chars = new char[count];
                for (int k = 0; k < count; k++) {
                    chars[k] = '\r';
                }
                // cursor.start selects the text buffer and cursor.end is that buffer's base
                // offset. For example, with base 100 and pos 130, the marks go in at index 30.
                locateCursor(pos, cursor, 0);
                ((StringBuffer) getListForType(0).elementAt(cursor.start)).insert(pos - cursor.end, chars);
                adjustLength(pos, count, 0);
            }
            if (commit) {
                lineCache.setValues(screenLine, document.maxLength, true, baseStyle);
                ((BlockWriterRecord) actions.lastElement()).writeEntry(rowIndex, document.maxLength, rowRefs, baseStyle);
                flushIfNotEmpty();
            }
            // This runs after writeEntry so the undo record saw the value used for the new
            // entries.
            document.maxLength++;
            flushPending();
            attributes.addToHeight(0, 0, count);
            attributes.adjustRun(0, 0, count);
            attributes.orHeightFlags(0, 0, 16);
            if (update) {
                shiftMarksBy(0, 0, false, 0);
            }
            // The pooled Interval is returned on the success path only. The else branch never
            // acquires one.
            pool.release(range);
            result = true;
        } else {
            SlideResourceManager.getInstance().showButtons(1);
            result = false;
        }
        return result;
    }

    public boolean insertText(StringBuffer buffer, int flags, int view, boolean refresh) {
        int unchanged = 0;
        Interval range = new Interval();
        boolean result;
        // Flag 0x100 bypasses the permission check. The same flag marks the recorded action with
        // 0x80 further down.
        if (!isActionEnabled(9, view) && (flags & 0x100) <= 0) {
            result = false;
        } else {
            int story;
            synchronized (this) {
                int length = buffer != null ? buffer.length() : 0;
                boolean extended = false;
                boolean deleteForward = false;
                range.copyFrom(this.selections[view]);
                range.ensureOrdered();
                story = findStory(range.from, false, view);
                // Marks the attribute runs; the actions and the change log (clearPending) keep
                // the edits made so far, which the next save writes.
                clearPendingFlags();
                // A selection end that snapOffset would move forces pending edits to be flushed
                // first.
                if (range.to != adjustForSelection(range.to)) {
                    flushIfNotEmpty();
                }
                // An empty buffer is a delete. Without flag 1 it becomes flag 2, and flag 1 means
                // deleting forward.
                if (buffer.length() == 0) {
                    if ((flags & 1) == 0) {
                        flags |= 2;
                    }
                    if (range.from == range.to) {
                        // A collapsed selection is widened by extendForDelete. If it is still
                        // collapsed afterwards, there is nothing to remove and the call reports no
                        // change.
                        extended = adjustRangeEdge(range, (flags & 1) != 0, view);
                        if (range.from == range.to) {
                            unchanged = 1;
                        }
                        if ((flags & 1) != 0) {
                            deleteForward = true;
                        }
                        if (unchanged == 0 && extended) {
                            setRangeBounds(range.from, range.to, false, view);
                        }
                    }
                } else if (buffer.length() > 1) {
                    unchanged = 0;
                } else if ((flags & 0x60) != 0) {
                    int line = this.lineTables[view].findIndex(range.from);
                    int lineStart = this.lineTables[view].getOffset(line);
                    if (range.from == lineStart) {
                        unchanged = 1;
                    }
                }
                if (unchanged == 0) {
                    // A fresh action is started when the last one carries 0x40, 0x10, 0x400 or
                    // 0x200, so this edit is not merged into it. A forward delete skips this
                    // check.
                    if (!deleteForward && actions.size() > 0) {
                        ChangeRecord last = (ChangeRecord) actions.lastElement();
                        if (((last.flags & 0x40) != 0 ? 1
                                : (last.flags & 0x10) != 0 ? 1 : (last.flags & 0x400) != 0 ? 1 : (last.flags & 0x200) != 0 ? 1 : 0)
                                != 0) {
                            queueSearchResult(1, 0, extended, false, view);
                        }
                    }
                    openBlock(1, 0, deleteForward, extended, view);
                    if ((flags & 0x100) > 0) {
                        ((ChangeRecord) actions.lastElement()).flags |= 0x80;
                    }
                    layoutRange(range, buffer, flags, attributes, extended, view);
                    if (buffer != null) {
                        range.from += length;
                    }
                    range.to = range.from;
                    // A caret left just before the story's final character is stepped back one.
                    // For example, with story length 50 a caret at 49 moves to 48.
                    if (range.to + 1 == getFlags(view)) {
                        range.to = --range.from;
                    }
                    setRangeBounds(range.from, range.to, false, view);
                    HashSearch.clearCache(document);
                    if (deleteForward) {
                        flushIfNotEmpty();
                    }
                }
            }
            // Marks are shifted after the lock is released, and only when something changed.
            if (unchanged == 0 && refresh) {
                shiftMarksBy(story, 0, false, view);
            }
            result = unchanged == 0;
        }
        return result;
    }

    @Override
    public synchronized int getOffset2(int index) {
        return source.lookupValue(index);
    }

    @Override
    public int indexOf(int offset, int view) {
        return fontCaches[view].readFirstByte(offset);
    }

    public int replaceAll(String find, String replacement, int flags, FloatPredicate options, int view) {
        // An empty find string or a null replacement returns 0 without touching the selection or
        // the undo state.
        if (find != null && find.length() > 0 && replacement != null) {
            flushIfNotEmpty();
            readLineText(false, view);
            Interval saved = new Interval();
            Interval current = new Interval();
            matchCount = 0;
            int searchFlags = flags | 4;
            setRange(saved, view);
            ignoreIndex(view);
            int status;
            do {
                int before = matchCount;
                setRange(current, view);
                status = replaceFirst(find, replacement, searchFlags, options, view);
                if (before != matchCount) {
                    // keep the saved selection in place after a replacement before it
                    int delta = replacement.length() - find.length();
                    if (delta != 0) {
                        // current is the selection taken before replaceNext ran. For example,
                        // replacing "ab" with "xyz" gives delta 1, so a saved selection 10..12
                        // with current ending at 5 becomes 11..13.
                        if (saved.from >= current.to) {
                            saved.from += delta;
                        }
                        if (saved.to >= current.to) {
                            saved.to = delta + saved.to;
                        }
                    }
                }
            } while (status != 1 && status != 2 && status != 5);
            setRangeBounds(saved.from, saved.to, false, view);
            notifyEdit(view);
            IntCounter message = (IntCounter) this.pool.acquire(4);
            message.value = 3;
            listener.notifyListeners(3, message);
            this.pool.release(message);
            flushIfNotEmpty();
            return matchCount;
        }
        return 0;
    }

    public SlideShapeRecord findSegment(TextStyleInfo styleInfo, boolean alternate) {
        int size = styleInfo.entries.size();
        int kind = alternate ? 2 : 1;
        SlideShapeRecord segment;
        for (int index = 0; index < size; index++) {
            segment = (SlideShapeRecord) styleInfo.entries.elementAt(index);
            if (segment.startSheet == kind) {
                return segment;
            }
        }
        segment = null;
        return segment;
    }

    void updateNextStyleId() {
        int index = 0;
        int size = this.document.pendingItems.size();
        int maxId = 0;
        for (int styleIndex = 0; styleIndex < size; styleIndex++) {
            maxId = Math.max(maxId, ((TextStyleInfo) this.document.pendingItems.elementAt(styleIndex)).id);
        }
        for (; index < closedDocs.size(); index++) {
            maxId = Math.max(maxId, ((TextStyleInfo) closedDocs.elementAt(index)).id);
        }
        DocumentSettings settings = this.document;
        maxId++;
        // The result is one past the highest id among open and closed styles, never below 256. For
        // example, ids 3 and 300 give 301, and ids all under 255 give 256. Closed styles count, so
        // their ids stay below the result.
        settings.maxLength = Math.max(256, maxId);
    }

    @Override
    public synchronized void clearStyle(int offset, int y, int hint, SlideLineLocation point, int view) {
        int total = 0;
        int lastLine = this.lineTables[view].getOffsetCount() - 1;
        int[] heights = this.lineTables[view].getMarks();
        point.reset();
        int line;
        // This walks down from the line holding offset until y falls inside a line. It stops at
        // lastLine, so the final table entry is never measured.
        for (line = this.lineTables[view].findIndex(offset); line < lastLine; line++) {
            int lineHeight = heights[line];
            // A height of -1 is accepted only for the query at offset 0 and y 0. Any other query
            // throws LocalizedException(-3004).
            if (lineHeight == -1) {
                if (offset != 0 || y != 0) {
                    throw new LocalizedException(-3004);
                }
                break;
            }
            if (total + lineHeight > y) {
                break;
            }
            total += lineHeight;
        }
        point.extra = 0;
        // The offset is relative to the given offset, not absolute.
        point.position = findLineStart(this.lineTables[view].getOffset(line), view) - offset;
        point.top = total;
    }

    @Override
    public synchronized void moveItem(int story, Interval range, int view) {
        int start = getStoryStart(story, view);
        // Bit 1 of fixedMask keeps the caller's from and bit 2 keeps the caller's to.
        if ((range.marker & 1) == 0) {
            range.from = start;
        }
        if ((range.marker & 2) == 0) {
            range.to = computeOffset(story, start, view);
        }
    }

    @Override
    public synchronized void replaceItem(Interval range, int paragraph) {
        int index = lineIndex.findIndex(paragraph);
        range.from = lineHeights.getOffset(index);
        range.to = lineHeights.getOffset(index + 1);
    }

    public void setSourceName(String name) {
        source.openFile(name);
    }

    public synchronized void applyCommands(Vector commands, int view) {
        // Commands run only over a non-empty selection, and only commands of type 0 are applied.
        if (selections[view].from != selections[view].to) {
            for (int index = 0; index < commands.size(); index++) {
                TempFile command = (TempFile) commands.elementAt(index);
                switch (command.priority) {
                    case 0:
                        insertFile(command, view);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean checkCharStyle(char ch, int offset, ParagraphProps input, int view) {
        boolean supported = true;
        // Input flagged 0x100 is never supported.
        if ((input.y & 0x100) == 0) {
            DataRecord language = document.styleRuns[this.attrTables[view].readShortAt(this.attrTables[view].findIndex(offset))];
            int langId = language.x;
            int pass = 0;
            // Windows language ids: Korean, Japanese, simplified and traditional Chinese
            while (pass <= 1) {
                if (pass == 1) {
                    langId = language.y;
                }
                // The primary language is tried first and the secondary on the second pass. If
                // neither id is recognized, the result is false.
                if (langId == 1042) {
                    if (ArrayUtils.indexOfInt(document.cellMap[3][0], ch) < 0) {
                        supported = false;
                    }
                    return supported;
                }
                if (langId == 1041) {
                    if (ArrayUtils.indexOfInt(document.cellMap[2][0], ch) < 0) {
                        supported = false;
                    }
                    return supported;
                }
                // The pair below this test leads to charsets[0]. The inner test leads to
                // charsets[1].
                if (langId != 2052 && langId != 4100) {
                    if (langId != 1028 && langId != 5124 && langId != 3076) {
                        pass++;
                        continue;
                    }
                    if (ArrayUtils.indexOfInt(document.cellMap[1][0], ch) < 0) {
                        supported = false;
                    }
                    return supported;
                }
                if (ArrayUtils.indexOfInt(document.cellMap[0][0], ch) < 0) {
                    supported = false;
                }
                return supported;
            }
            return false;
        }
        return false;
    }

    @Override
    public synchronized int lastIndexOf(int offset, int kind) {
        int index = 0;
        int entry;
        int styleId;
        // Kinds 0 and 2 read lineIndex, kind 1 reads lineHeights with id 0, and any other kind
        // reads lineEnds.
        if (kind != 0 && kind != 2) {
            if (kind == 1) {
                entry = lineHeights.findIndex(offset);
                styleId = 0;
            } else {
                entry = lineEnds.findIndex(offset);
                styleId = lineEnds.readIntAt(entry);
            }
        } else {
            entry = lineIndex.findIndex(offset);
            styleId = lineIndex.readIntAt(entry);
        }
        // An id of 0 returns the table entry itself. An id with the top bit set returns -1. Any
        // other id returns its position in document.pendingItems, or -1 if no style has it.
        if (styleId != 0) {
            if ((0x80000000 & styleId) == 0) {
                int size = document.pendingItems.size();
                for (; index < size; index++) {
                    if (((TextStyleInfo) document.pendingItems.elementAt(index)).id == styleId) {
                        return index;
                    }
                }
                return -1;
            }
            entry = -1;
        }
        return entry;
    }

    @Override
    public synchronized InputStream openStream(int index) {
        return source.openStream(index);
    }

    public void refresh() {
        notifyChanged();
    }

    @Override
    public synchronized void addItem(Interval range, int offset) {
        int index = attrIndex.findIndex(offset);
        range.from = attrIndex.getOffset(index);
        range.to = attrIndex.getOffset(index + 1);
    }

    @Override
    public synchronized boolean hasItemAt(int offset, Interval range, int view) {
        boolean isBreak = false;
        int story = findStory(offset, false, view);
        int start = getStoryStart(story, view);
        int end = computeOffset(story, start, view);
        // Inside the story, the range is widened word break by word break in both directions until
        // findWordBreak reports a boundary. At or past the end the range is end..end+1, and below
        // zero it is start..start+1.
        if (offset < end && offset >= 0) {
            BaseView wordBreak = new BaseView();
            accepts(offset, wordBreak, view);
            // The result is true only when offset itself sits on a break, which is kind 0.
            if (wordBreak.marker == 0) {
                isBreak = true;
            }
            if (range != null) {
                range.from = wordBreak.from;
                range.to = wordBreak.to;
                if (!isBreak) {
                    wordBreak.reset();
                    wordBreak.from = range.from;
                    while (wordBreak.from > start && !accepts(wordBreak.from - 1, wordBreak, view)) {
                        range.from = wordBreak.from;
                    }
                    wordBreak.reset();
                    wordBreak.to = range.to;
                    while (!isBreak && wordBreak.to < end && !accepts(wordBreak.to, wordBreak, view)) {
                        range.to = wordBreak.to;
                    }
                }
            }
        } else if (range != null && offset >= end) {
            range.from = end;
            end++;
            range.to = end;
        } else if (range != null && offset < 0) {
            range.from = start;
            range.to = start + 1;
        }
        return isBreak;
    }

    @Override
    public String getNameAt(int styleIndex) {
        TextStyleInfo styleInfo = null;
        if (styleIndex < document.pendingItems.size()) {
            styleInfo = (TextStyleInfo) document.pendingItems.elementAt(styleIndex);
        }
        // An index past the end of styles, or a style with typeId -1, falls back to the document
        // default. The other font and size getters follow the same rule.
        return styleInfo != null && styleInfo.index != -1 ? styleInfo.name : document.defaultTertiaryFont;
    }

    public void dispose() {}

    public synchronized void adjustIndent(int delta, int view) {
        MarkedParagraphProps paragraph = new MarkedParagraphProps();
        // Indenting works on view 0 only.
        DebugLog.logIf(view == 0, this, "Incorrect viewmode in adjustIndent");
        Interval range = (Interval) pool.acquire(0);
        range.copyFrom(this.selections[view]);
        range.ensureOrdered();
        int line = this.lineTables[view].findIndex(range.from);
        // For a non-empty selection, to - 1 is used so that a selection ending exactly at a line
        // start leaves that next line alone. For example, 10..20, where 20 begins a line, stops at
        // the line holding 19.
        int lastLine = this.lineTables[view].findIndex(range.to == range.from ? range.to : range.to - 1);
        if (!containsPosition(range.from) && isRangeUnstyled(delta, line, lastLine, view)) {
            flushIfNotEmpty();
            for (; line <= lastLine; line++) {
                short styleIndex = this.lineTables[view].readShortAt(line);
                paragraph.copyFrom(document.columnLayouts[styleIndex]);
                paragraph.x += delta;
                // These margins are read before applyIndent. If applyIndent leaves them unchanged,
                // the action stores -1, -1 in place of margins.
                int startMargin = paragraph.startY;
                int endMargin = paragraph.endX;
                alignSpanWidths(line, paragraph, range, delta, view);
                int styleRef = this.lineTables[view].findOrAddRange(paragraph);
                this.lineTables[view].writeEntry(line, styleRef, true);
                queueSearchResult(2, 4, false, false, view);
                int lineStart = this.lineTables[view].getOffset(line);
                int lineEnd = this.lineTables[view].getOffset(line + 1);
                annotations.updateMode2Range(0, 0, lineStart, lineEnd);
                TripleRecord action = (TripleRecord) actions.lastElement();
                action.startOffset = lineStart; action.endOffset = lineEnd;
                annotations.setFlagE(true);
                if (endMargin == paragraph.endX && startMargin == paragraph.startY) {
                    action.writeTriple(delta, -1, -1);
                } else {
                    action.writeTriple(delta, paragraph.startY, paragraph.endX);
                }
                int paragraphStart = this.lineTables[view].getOffset(line);
                applyStyleRun(paragraphStart, false, view);
                applyLineStyle(paragraphStart, false, view);
                applyStyleAt(paragraphStart, false, view);
            }
            flushIfNotEmpty();
            int end = this.lineTables[view].getOffset(lastLine + 1);
            // Nothing is invalidated when the selection starts exactly at the end of the last
            // indented line.
            if (range.from != end) {
                clearStyleRange(range.from, end, view);
            }
            flushPending();
            markSelection(range.from, range.to, view);
            markSpanFootprint(attributes.findRun(0, 0, false), view);
            this.listener.notifyListeners(2, attributes);
            attributes.clear();
            notifyEdit(view);
        }
        // The pooled Interval is released whether or not indenting happened.
        pool.release(range);
    }

    public synchronized void getBufferRange(Interval range, int offset) {
        int index = lineEndReader.findIndex(offset);
        range.from = lineEndReader.getOffset(index);
        range.to = lineEndReader.getOffset(index + 1);
    }

    @Override
    public synchronized int computeValue(int from, int to) {
        int fallback = 0;
        // Heights always come from view 1. Lines from the one holding from up to, but not
        // including, the one holding to are summed, and a negative sum is reported as 0.
        int[] heights = this.lineTables[1].getMarks();
        int line = this.lineTables[1].findIndex(from);
        int lastLine = this.lineTables[1].findIndex(to);
        int total = 0;
        for (; line < lastLine; line++) {
            total = heights[line] + total;
        }
        return total >= 0 ? total : fallback;
    }

    public String getSourceName() {
        return source == null ? null : source.getStatus();
    }

    @Override
    public String getLabelAt(int styleIndex) {
        TextStyleInfo styleInfo = null;
        if (styleIndex < document.pendingItems.size()) {
            styleInfo = (TextStyleInfo) document.pendingItems.elementAt(styleIndex);
        }
        return styleInfo != null && styleInfo.index != -1 ? styleInfo.label : document.defaultSecondaryFont;
    }

    public synchronized void getParagraphRange(Interval range, int offset) {
        int index = lineIndex.findIndex(offset);
        range.from = lineIndex.getOffset(index);
        range.to = lineIndex.getOffset(index + 1);
    }

    @Override
    public synchronized int resolve(int offset, int view) {
        return lineTables[view].getCounter(offset);
    }

    @Override
    public String getValueAt(int styleIndex) {
        TextStyleInfo styleInfo = null;
        if (styleIndex < document.pendingItems.size()) {
            styleInfo = (TextStyleInfo) document.pendingItems.elementAt(styleIndex);
        }
        return styleInfo != null && styleInfo.index != -1 ? styleInfo.text : document.defaultPrimaryFont;
    }

    public boolean isLocked() {
        return (document.rowCount & 4) != 0;
    }

    @Override
    public int getOffset(int styleIndex) {
        TextStyleInfo styleInfo = null;
        if (styleIndex < document.pendingItems.size()) {
            styleInfo = (TextStyleInfo) document.pendingItems.elementAt(styleIndex);
        }
        return styleInfo != null && styleInfo.index != -1 ? styleInfo.baseSize : document.defaultSize;
    }

    @Override
    public synchronized int mapIndex(int offset, int view) {
        return findStory(offset, true, view);
    }

    public boolean canDiscard() {
        return !changeLog.reopen() || !allElementsValid();
    }

    int getStoryStart(int story, int view) {
        return 0;
    }

    public void commitChanges() {
        flushIfNotEmpty();
        // The log is committed before its snapshot is handed to the source.
        changeLog.syncPosition();
        source.queueText(changeLog.getFileName());
    }

    public void removeSection(int index) {
        Interval range = (Interval) pool.acquire(0);
        // The last remaining style is never removed.
        if (document.pendingItems.size() > 1) {
            StringBuffer buffer = new StringBuffer();
            TextStyleInfo styleInfo;
            synchronized (this) {
                flushIfNotEmpty();
                int start = lineIndex.getOffset(index);
                int end = lineIndex.getOffset(index + 1);
                styleInfo = (TextStyleInfo) document.pendingItems.elementAt(index);
                // pendingFont holds the removed style's id for the duration of the deletion and is
                // reset to -1 afterwards.
                pendingFont = styleInfo.id;
                document.pendingItems.removeElementAt(index);
                closedDocs.addElement(styleInfo);
                setRange(range, 0);
                setRangeBounds(start, end, false, 0);
            }
            // This call sits outside the locks so that insertText's own lock and its mark shift
            // run as usual. Flags 258 are 0x100, which bypasses the permission check, plus 2. The
            // empty buffer deletes the selected section.
            insertText(buffer, 258, 0, true);
            synchronized (this) {
                insertPoint.setPosition(styleInfo.id, index);
                // The selection saved before the removal is recorded for undo.
                alignMarker.setFrom(range);
                flushIfNotEmpty();
                pendingFont = -1;
            }
        }
        pool.release(range);
    }

    @Override
    public synchronized int getSize() {
        // Two lineIndex entries are not paragraphs. For example, size 5 gives 3 paragraphs.
        return lineIndex.getOffsetCount() - 2;
    }

    @Override
    public synchronized int getItemAt(int index) {
        return lineIndex.getOffset(index);
    }

    Interval getStoryBounds(int offset, int view) {
        Interval range = new Interval();
        // Only story 0 gets its bounds filled in.
        switch (findStory(offset, false, view)) {
            case 0:
                range.from = 0;
                range.to = getFlags(view);
                break;
            default:
                break;
        }
        return range;
    }

    public synchronized Vector getParagraphTexts() {
        Vector texts = new Vector<>(10);
        int count = lineIndex.getOffsetCount() - 2;
        for (int index = 0; index < count; index++) {
            int start = lineIndex.getOffset(index);
            int line = this.lineTables[0].findIndex(start);
            // paragraph text without its closing mark
            int length = this.lineTables[0].getOffset(line + 1) - start - 1;
            char[] chars = new char[length];
            readChars(start, length, chars, 0, 0);
            texts.addElement(chars);
        }
        return texts;
    }

    @Override
    public synchronized boolean isLocked(int offset) {
        int index = lineIndex.findIndex(offset);
        // This is true only when offset is the exact start of its lineIndex entry.
        return offset == lineIndex.getOffset(index);
    }



	/**
	 * `i` is an action code and `j` a slot. Actions 10 and 11 answer only for slot 0, and the
	 * others only for slots 0 and 1. Unknown codes and other slots give false.
	 */
	public synchronized boolean isActionEnabled(int i, int j) {
		boolean flag = false;

		switch (i) {
			case 10:
				if (j == 0)
					flag = isEditable(1, j);
				break;

			case 11:
				if (j == 0)
					flag = isEditable(-1, j);
				break;

			case 9:
				if (j == 0 || j == 1) {
					int k = attrIndex.findIndex(selections[j].from);

					flag = attrIndex.getOffset(k) != -268435456;
				}
				break;

			case 5:
			case 6:
				if (j == 0 || j == 1)
					flag = selections[j].from != selections[j].to;
				break;

			case 0:
				if (j == 0 || j == 1)
					flag = chunkTable.hasUnsavedChanges() || annotations.isPending();
				break;

			case 1:
				if (j == 0 || j == 1)
					flag = chunkTable.canRedo() && !annotations.isPending();
				break;
		}

		return flag;
	}

	@Override
	public int getTotal() {
		return document.columnCount;
	}

	@Override
	public synchronized int getOffset3(int i) {
		Interval span = new Interval();
		getParagraphRange(span, i);
		int j = attrIndex.findIndex(i);
		if (i == attrIndex.getOffset(j) && attrIndex.findIndex(span.to) - attrIndex.findIndex(span.from) > 2)
			return j - attrIndex.findIndex(span.from);
		else
			return 0;
	}

	@Override
	public int getDepth() {
		return document.rowHeight;
	}

	/**
	 * Maps i to the start of its lineIndex entry, then to the attrIndex entry holding that start.
	 * The test is half-open: i equal to the next entry's position is outside.
	 */
	public synchronized boolean containsPosition(int i) {
		boolean flag = false;
		int j = lineIndex.findIndex(i);
		int k = lineIndex.getOffset(j);
		j = attrIndex.findIndex(k);
		k = attrIndex.getOffset(j);
		int l = attrIndex.getOffset(j + 1);
		if (i >= k && i < l)
			flag = true;
		return flag;
	}

	/**
	 * Must run before the scan loop in selectIndex, which resumes from cachedEnd.
	 */
	void flushPending() {
		caretStart = -1;
		cachedStart = 0;
		cachedEnd = 0;
		cachedExtra = 0;
		cachedValid = false;
		markerLevel = -1;
	}

	@Override
	public synchronized boolean isHidden(int i) {
		Interval range = (Interval) pool.acquire(0);
		int row = lastIndexOf(i, 0);
		TextStyleInfo cell = getCellAt(row);
		boolean flag = false;
		// True only for a nonzero rangeKey whose range spans more than one unit.
		if (cell.notesSlideId != 0 && lineHeights.findPair(range, cell.notesSlideId) && range.to - range.from > 1)
			flag = true;
		pool.release(range);
		return flag;
	}

	public synchronized String describeElement(int i) {
		TextStyleInfo cell = getCellAt(i);
		return readElementText(cell);
	}

	public void pauseWorker() {
		if (source != null)
			source.pause();
	}

	@Override
	public synchronized TextStyleInfo getCellAt(int i) {
		// Indexed by position, not id. An index out of range throws from Vector.elementAt.
		return (TextStyleInfo) document.pendingItems.elementAt(i);
	}

	public void resumeWorker() {
		if (source != null)
			source.close();
	}

	@Override
	public synchronized TextStyleInfo getRowAt(int i) {
		int j = document.cachedItems.size();
		for (int k = 0; k < j; k++) {
			TextStyleInfo cell = (TextStyleInfo) document.cachedItems.elementAt(k);
			if (cell.id == i)
				return cell;
		}

		return null;
	}

	void clearPending() {
		// Actions are emptied even when resetting the change log fails.
		actions.setSize(0);
		try {
			changeLog.reset();
			changeLog.size();
		} catch (IOException ioexception) {
		}
	}

	public int getWorkerProgress() {
		return source.getPercent();
	}

	@Override
	public synchronized void selectIndex(int i) {
		if (i < 0) {
			lineTables[0].attach(document, document.authorAttr, document.authorStream);
			breakers[0].attach(document, document.keywordAttr, document.keywordStream);
			attrTables[0].attach(document, document.commentAttr, document.commentStream);
			fontCaches[0].attach(document, document.categoryAttr, document.categoryStream);
			lineTables[1].attach(document, document.colorAttr, document.colorStream);
			breakers[1].attach(document, document.sizeAttr, document.sizeStream);
			attrTables[1].attach(document, document.styleAttr, document.styleStream);
			fontCaches[1].attach(document, document.weightAttr, document.weightStream);
			lineTables[3].attach(document, document.orientationAttr, document.orientationStream);
			breakers[3].attach(document, document.headerAttr, document.headerStream);
			attrTables[3].attach(document, document.footerAttr, document.footerStream);
			fontCaches[3].attach(document, document.gridAttr, document.gridStream);
			lineTables[4].attach(document, document.imageAttr, document.imageStream);
			breakers[4].attach(document, document.chartAttr, document.chartStream);
			attrTables[4].attach(document, document.tableAttr, document.tableStream);
			fontCaches[4].attach(document, document.shapeAttr, document.shapeStream);
		} else if (i == 0) {
			lineTables[0].attach(document, document.authorAttr, document.authorStream);
			breakers[0].attach(document, document.keywordAttr, document.keywordStream);
			attrTables[0].attach(document, document.commentAttr, document.commentStream);
			fontCaches[0].attach(document, document.categoryAttr, document.categoryStream);
		} else if (i == 1) {
			lineTables[1].attach(document, document.colorAttr, document.colorStream);
			breakers[1].attach(document, document.sizeAttr, document.sizeStream);
			attrTables[1].attach(document, document.styleAttr, document.styleStream);
			fontCaches[1].attach(document, document.weightAttr, document.weightStream);
		}
		// Order matters: lineIndex, lineEnds and annotationIndex are passed into the attrIndex and
		// reader loads, so each must be loaded before the load that receives it.
		lineEnds.attach(document, document.pageSizeAttr, document.pageSizeStream);
		annotationIndex.attach(document, document.linkAttr, document.linkStream);
		lineIndex.attach(document, document.titleAttr, document.titleStream);
		attrIndex.attach(document, document.subtitleAttr, document.subtitleStream, 12, lineIndex, dirtyLines);
		lineEndReader.attach(document, document.marginAttr, document.marginStream, 4, lineEnds, null);
		annotationReader.attach(document, document.noteAttr, document.noteStream, 4, annotationIndex, dirtyLines);
		lineHeights.attach(document, document.fontAttr, document.fontStream);
		flushPending();
		attributes.clear();
		// Repeat from the last scanned end until the pass reports completion
		boolean flag = accepts(0, null, 0);
		while (!flag)
			flag = accepts(cachedEnd, null, 0);
		// Both selections collapse to the scan's start.
		selections[0].from = cachedStart;
		selections[0].to = selections[0].from;
		selections[1].from = cachedStart;
		selections[1].to = selections[1].from;
		trimAndCompact();
	}

	@Override
	public synchronized int getFlags(int i) {
		int j = 0;
		if (i == 0)
			j = document.revision;
		else if (i == 1)
			j = document.pageCount;
		else if (i == 3)
			j = document.zoomLevel;
		else if (i == 4)
			j = document.selectionEnd;
		return j;
	}

	public CaretState getPrimaryStyle() {
		return lineTables[0].saveState();
	}

	public void shutdown() {
		// A reloadState failure only drops the queued actions, and shutdown continues. Failures
		// while resetting are held until the worker has stopped, then rethrown wrapped.
		Exception exception = null;
		try {
			flushIfNotEmpty();
		} catch (Exception exception1) {
			actions.removeAllElements();
		}
		closedDocs.removeAllElements();
		try {
			resetAll();
			changeLog.reset();
			chunkTable.reset();
		} catch (Exception exception2) {
			exception = exception2;
		}
		if (source != null) {
			source.cancel();
			// Interrupt and join repeat until the worker is no longer alive; exceptions from join
			// just cause another try.
			while (source.isAlive())
				try {
					source.interrupt();
					source.join();
				} catch (Exception exception3) {
				}
			// With source cleared, pauseWorker and resumeWorker do nothing.
			source = null;
		}
		if (exception != null)
			throw new LocalizedException(exception);
	}

	/**
	 * Walks change records backwards until a group-start record ends the step, applying each with
	 * applyBackward. It runs only when chunkTable.hasUnsavedChanges(), the same test that enables
	 * action 0. Length deltas here are trim minus add, the reverse of reflowRanges.
	 */
	public void reflowFrom(int slot) {
		Interval range = (Interval) pool.acquire(0);
		Interval anchorRange = (Interval) pool.acquire(0);
		Interval markRange = (Interval) pool.acquire(0);
		try {
			boolean hasInsert = false;
			boolean isInsert = false;
			flushIfNotEmpty();
			if (chunkTable.hasUnsavedChanges()) {
				chunkTable.flush();
				readNext();
				reset2();
				if (3 == annotations.getMode())
					anchorRange.copyFrom(selections[slot]);
				markRange.to = -1;
				markRange.from = -1;
				applyAt(slot);
				do {
					if (annotations.hasStart())
						hasInsert = true;
					int editMode = annotations.getMode();
					int fromRow = annotations.getIndex();
					int fromCol = annotations.getPosition();
					if (annotations.hasStart() && 3 == editMode)
						shiftRange(anchorRange, annotations.getEnd(), annotations.getTrimCount()
								- annotations.getAddCount());
					boolean atGroupStart = annotations.isFlagA();
					if (editMode == 3) {
						// Mode 3 records set bit 0 of minRow and are always treated as a group
						// start for the selection update.
						attributes.minRow |= 0x1;
						atGroupStart = true;
					}
					RECS(fromRow, fromCol, editMode, markRange, true, atGroupStart, slot);
					if (annotations.isFlagA())
						applyRangeMetrics(fromRow, fromCol, editMode, anchorRange, range, slot);
					applyRules(annotations, 0);
					lineTables[0].undoRecords(annotations);
					breakers[0].undoRecords(annotations);
					attrTables[0].undoRecords(annotations);
					attrIndex.undoRecords(annotations);
					lineIndex.undoRecords(annotations);
					fontCaches[0].undoRecords(annotations);
					if (insertPoint.isValid()) {
						// Reinserts the cell whose id matches insertPoint.row at
						// insertPoint.column. reflowRanges moves that same cell into closedDocs,
						// so the two passes must stay paired.
						for (int i2 = 0; i2 < closedDocs.size(); i2++) {
							TextStyleInfo cell = (TextStyleInfo) closedDocs
									.elementAt(i2);
							if (cell.id == insertPoint.row) {
								document.pendingItems.insertElementAt(cell, insertPoint.column);
								closedDocs.removeElementAt(i2);
								break;
							}
						}
					}
					if (valueBlock.hasValues())
						invertMapping(valueBlock.values);
					if (lineCache.isSet()) {
						if (!lineCache.locked) {
							deletePage(lineCache.row, lineCache.col);
							clearPendingFlags();
						} else
							deleteSection(lineCache.row, lineCache.col);
						hasInsert = true;
						isInsert = true;
						mergeFlags();
						attributes.removeAll();
						shiftMarksBy(0, 0, false, slot);
					}
					// Keeps selection 0 inside one attrIndex entry. If `to` lands in another
					// entry, it is pulled back one position. If it is still outside, the selection
					// collapses to `from`.
					if (selections[0].from != -1 && selections[0].to != -1) {
						int char1 = attrIndex.findIndex(selections[0].from);
						int k2 = attrIndex.findIndex(selections[0].to);
						if (k2 != char1) {
							k2 = attrIndex.findIndex(--selections[0].to);
							if (k2 != char1)
								selections[0].to = selections[0].from;
						}
					}
					dirtyLines.removeAllElements();
					touchRuns(fromRow, fromCol, null);
					if (annotations.hasStart() && editMode != 2) {
						int start = computeStart(fromRow, slot);
						adjustLength(start, annotations.getTrimCount() - annotations.getAddCount(), slot);
						// layoutB always adjusts slot 3, whichever slot is being reflowed.
						adjustLength(start, layoutB.getTrimCount() - layoutB.getAddCount(), 3);
					}
					if (editMode == 3) {
						RangeEntry stylerange2 = attributes.findRun(fromRow,
								fromCol, false);
						int l2 = computeStart(stylerange2.kind, slot);
						clearStyleRange(stylerange2.start + l2, stylerange2.end + l2, slot);
						clearPendingFlags();
						shiftMarksBy(fromRow, fromCol, false, slot);
					}
					// A group-start record is the only exit from this loop. Without an earlier
					// hasStart record, the only effects are the edit notice and event 3 with value
					// 2.
					if (annotations.isFlagA()) {
						flushPending();
						changeLog.moveBack();
						if (!hasInsert) {
							notifyEdit(slot);
							// pool kind 4 holds the event counters
							IntCounter contentevent = (IntCounter) pool.acquire(4);
							contentevent.value = 2;
							listener.notifyListeners(3, contentevent);
							pool.release(contentevent);
						} else if (editMode != 3 && !isInsert) {
							// A row of -1 carries no location, so the row is derived from the
							// selection start and column 0 is used.
							if (fromRow == -1) {
								fromRow = findStory(selections[slot].from,
										false, slot);
								fromCol = 0;
							}
							RangeEntry styleRange = attributes.findRun(fromRow, fromCol,
									false);
							// Falls back to the first run when none covers the row and column.
							if (styleRange == null)
								styleRange = attributes.getRun(0);
							int fromStart = computeStart(styleRange.kind, slot);
							clearStyleRange(styleRange.start + fromStart, styleRange.end + fromStart,
									slot);
							mergeFlags();
							clearPendingFlags();
							updateAnchor(fromRow, fromCol, slot);
							attributes.removeAll();
							shiftMarksBy(fromRow, fromCol, false, slot);
						}
						attributes.clear();
						resetAll();
						break;
					}
					resetAll();
					readNext();
				} while (true);
			}
			HashSearch.clearCache(document);
			// Pooled intervals are released on both the normal and the error path, and every
			// failure is rethrown wrapped in LocalizedException.
			pool.release(range);
			pool.release(anchorRange);
			pool.release(markRange);
		} catch (Throwable throwable) {
			pool.release(range);
			pool.release(anchorRange);
			pool.release(markRange);
			throw new LocalizedException(throwable);
		}
	}

	@Override
	public int getVersion() {
		return document.selectedIndex;
	}

	/**
	 * Forward counterpart of reflowFrom. It runs only when chunkTable.canRedo() and applies
	 * records until a group-end record. While `dirty` is set, applyAt, edit notices, the event
	 * dispatch and shiftMarksBy are all skipped.
	 */
	public void reflowRanges(int slot) {
		Interval range = (Interval) pool.acquire(0);
		Interval calcAnchorRange = (Interval) pool.acquire(0);
		Interval markRange = (Interval) pool.acquire(0);
		Interval alignRange = null;
		Interval anchorRange = (Interval) pool.acquire(0);
		int queryX = -1;
		try {
			boolean hasInsert = false;
			flushIfNotEmpty();
			if (chunkTable.canRedo()) {
				chunkTable.flush();
				loadFromInput();
				reset2();
				range.from = -1;
				range.to = -1;
				if (3 == annotations.getMode())
					anchorRange.copyFrom(selections[slot]);
				markRange.to = -1;
				markRange.from = -1;
				if (!dirty)
					applyAt(slot);
				int initialRevision = -1;
				int firstMode = -1;
				do {
					if (annotations.hasStart())
						hasInsert = true;
					int editMode = annotations.getMode();
					int fromRow = annotations.getIndex();
					int fromCol = annotations.getPosition();
					// The first record's mode, row and column are captured once through the -1
					// sentinels. The group-end handling uses them, not the values of the last
					// record.
					if (firstMode == -1)
						firstMode = editMode;
					if (initialRevision == -1)
						initialRevision = fromRow;
					if (queryX == -1)
						queryX = fromCol;
					if (annotations.hasStart() && 3 == editMode)
						shiftRange(anchorRange, annotations.getEnd(), annotations.getAddCount()
								- annotations.getTrimCount());
					boolean atGroupStart = annotations.isFlagA();
					if (editMode == 3) {
						attributes.minRow |= 0x1;
						atGroupStart = true;
					}
					RECS(fromRow, fromCol, editMode, markRange, false, atGroupStart, slot);
					touchRuns(fromRow, fromCol, null);
					if (annotations.isFlagA() && alignMarker.isValid()
							&& alignMarker.dirty) {
						// Obtained only when an aligned marker is pending, so every release of
						// alignRange is guarded by a null check.
						alignRange = (Interval) pool.acquire(0);
						alignRange.from = alignMarker.row;
						alignRange.to = alignMarker.col;
						alignRange.ensureOrdered();
					}
					if (annotations.isFlagB()) {
						if (firstMode == 2)
							setMarksForRange(initialRevision, queryX, markRange.from,
									markRange.to, markRange.from, markRange.to, slot);
						resolveAnchorRange(initialRevision, queryX, firstMode, anchorRange, calcAnchorRange,
								slot);
					}
					applyDecoration(annotations, 0);
					lineTables[0].redoRecords(annotations);
					breakers[0].redoRecords(annotations);
					attrTables[0].redoRecords(annotations);
					attrIndex.redoRecords(annotations);
					lineIndex.redoRecords(annotations);
					fontCaches[0].redoRecords(annotations);
					// Each record is applied to the active slot and, through layoutB, to the slot
					// 3 tables in the same step.
					applyDecoration(layoutB, 3);
					lineTables[3].redoRecords(layoutB);
					breakers[3].redoRecords(layoutB);
					attrTables[3].redoRecords(layoutB);
					lineEndReader.redoRecords(layoutB);
					lineEnds.redoRecords(layoutB);
					fontCaches[3].redoRecords(layoutB);
					if (lineCache.isSet())
						if (lineCache.locked)
							applyEdit(lineCache.row, false, true);
						else
							applyEdit(lineCache.row, false);
					// Moves the cell out of pendingItems into closedDocs so that reflowFrom can
					// put it back.
					if (insertPoint.isValid()) {
						TextStyleInfo cell = (TextStyleInfo) document.pendingItems
								.elementAt(insertPoint.column);
						document.pendingItems.removeElementAt(insertPoint.column);
						closedDocs.addElement(cell);
					}
					if (valueBlock.hasValues())
						removeLines(valueBlock.values, false);
					dirtyLines.removeAllElements();
					if (annotations.hasStart() && editMode != 2)
						adjustLength(computeStart(fromRow, slot), annotations.getAddCount()
								- annotations.getTrimCount(), slot);
					// An end equal to getFlags(0) - 1 steps back by one. For example, with
					// getFlags(0) = 100, an end of 99 becomes 98.
					if (selections[0].to + 1 == getFlags(0))
						selections[0].to--;
					if (selections[0].from + 1 == getFlags(0))
						selections[0].from--;
					if (annotations.isFlagB() && selections[0].from != -1
							&& selections[0].to != -1) {
						int char1 = attrIndex.findIndex(selections[0].from);
						int i2 = attrIndex.findIndex(selections[0].to);
						if (i2 != char1) {
							i2 = attrIndex.findIndex(--selections[0].to);
							if (i2 != char1)
								selections[0].to = selections[0].from;
						}
					}
					if (annotations.hasStart() && annotations.isFlagF()) {
						RangeEntry drange = attributes.findRun(fromRow, fromCol, false);
						int fromStart = computeStart(fromRow, slot);
						int fromEnd = computeOffset(fromRow, fromStart, slot);
						int leftPos = drange.end + fromStart;
						// When the first line end found lies before fromEnd, findLineEnd is
						// applied once more from that point.
						int to = findLineEnd(leftPos - 1, slot);
						if (to < fromEnd)
							to = findLineEnd(to, slot);
						clearStyleRange(leftPos, to, slot);
					}
					if (editMode == 3) {
						RangeEntry stylerange1 = attributes.findRun(fromRow,
								fromCol, false);
						int l1 = computeStart(stylerange1.kind, slot);
						clearStyleRange(stylerange1.start + l1, stylerange1.end + l1, slot);
						clearPendingFlags();
						if (!dirty)
							shiftMarksBy(fromRow, fromCol, false, slot);
					}
					// Only records on the first record's row move `range`, and it is collapsed to
					// a single point.
					if (fromRow == initialRevision && editMode != 2) {
						if (annotations.hasStart())
							range.from = annotations.getEnd();
						range.to = range.from;
					}
					if (annotations.isFlagB()) {
						flushPending();
						if (alignRange != null) {
							alignLineSegment(initialRevision, queryX, alignRange.from,
									alignRange.to, false, slot);
						}
						changeLog.moveForward();
						if (!hasInsert) {
							if (!dirty)
								notifyEdit(slot);
							// pool kind 4 holds the event counters
							IntCounter contentevent = (IntCounter) pool.acquire(4);
							contentevent.value = 2;
							if (!dirty)
								listener.notifyListeners(3, contentevent);
							pool.release(contentevent);
						} else if (editMode != 3) {
							RangeEntry stylerange = attributes.findRun(initialRevision,
									queryX, false);
							if (stylerange == null)
								stylerange = attributes.getRun(0);
							int fromStart = computeStart(stylerange.kind, slot);
							clearStyleRange(stylerange.start + fromStart, stylerange.end + fromStart,
									slot);
							mergeFlags();
							clearPendingFlags();
							attributes.removeAll();
							if (!dirty)
								shiftMarksBy(initialRevision, queryX, false, slot);
						}
						attributes.clear();
						resetAll();
						break;
					}
					resetAll();
					loadFromInput();
				} while (true);
			}
			HashSearch.clearCache(document);
			pool.release(range);
			pool.release(calcAnchorRange);
			if (alignRange != null)
				pool.release(alignRange);
			pool.release(anchorRange);
			pool.release(markRange);
		} catch (Throwable throwable) {
			pool.release(range);
			pool.release(calcAnchorRange);
			if (alignRange != null)
				pool.release(alignRange);
			pool.release(anchorRange);
			pool.release(markRange);
			throw new LocalizedException(throwable);
		}
	}

	public synchronized void setDisplayWidth(int width) {
		// State is reloaded before the new width is stored.
		flushIfNotEmpty();
		baseStyle = width;
	}
}
