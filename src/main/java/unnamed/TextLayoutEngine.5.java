package unnamed;

import java.io.IOException;
import java.util.Vector;

public class TextLayoutEngine implements GridModel, RectCallback
{
    public static String charsetName;
    private int cachedValue;
    private StreamContext source;
    private Document4 document;
    private Interval[] selections = new Interval[5];
    private TextCursor charCursor = new TextCursor();
    private ListStateTracker[] lineTables = new ListStateTracker[5];
    private PageBreakTable[] breakers = new PageBreakTable[5];
    private SpanTableEditor[] attrTables = new SpanTableEditor[5];
    private IndexedIntTable lineIndex = new IndexedIntTable();
    private IndexedIntTable lineEnds = new IndexedIntTable();
    private IndexedIntTable annotationIndex = new IndexedIntTable();
    private LineMap attrIndex = new LineMap();
    private IndexedStreamReader bufferN = new IndexedStreamReader();
    private IndexedStreamReader bufferO = new IndexedStreamReader();
    private TableLookup lineHeights = new TableLookup();
    private ByteFieldReader[] fontCaches = new ByteFieldReader[5];
    private SearchCursor searchState = new SearchCursor();
    private boolean dirty = false;
    private boolean pendingDirty = false;
    private int currentIndex = -1;
    private String label = null;
    private int nestLevel = 0;
    private int activeSlot = 0;
    private int anchorOffset = -1;
    private int focusOffset = -1;
    private int focusIndex = -1;
    private Interval hitRange = new Interval();
    private int caretStart = -1;
    private int caretEnd = -1;
    private int lastEndC = -1;
    private int lastLevel = -1;
    private ElementTable attributes = new ElementTable();
    private ItemVector dirtyLines = new ItemVector();
    private Vector actions = new Vector<>();
    private ChangeLog3 changeLog = new ChangeLog3();
    private UndoLog chunkTable = new UndoLog();
    private RecordEntry annotations = new RecordEntry();
    private RecordEntry layoutB = new RecordEntry();
    private IntIndexTable opcodeA = new IntIndexTable(1);
    private IntIndexTable boldPool = new IntIndexTable(41);
    private IntIndexTable italicPool = new IntIndexTable(53);
    private StreamedRecord streamedRecord = new StreamedRecord(19);
    private CursorMarker insertPoint = new CursorMarker(38);
    private EndianByteBuffer scratchStream = new EndianByteBuffer();
    private ChunkReader inputStream = new ChunkReader();
    private ValueBlock valueBlock = new ValueBlock(39);
    private CellRecord2 lineCache = new CellRecord2(40);
    private ListenerRegistry listener;
    private ObjectTypeCodec pool;
    private ErrorCallback errorCallback;
    
    private boolean isEditable(final int n, final int n2) {
        final Interval interval = (Interval)this.pool.obtain(0);
        interval.copyFrom(this.selections[n2]);
        interval.ensureOrdered();
        final int n3 = this.lineTables[n2].lineAt(interval.from);
        // A non-empty selection uses to - 1, so the last line counted is the one holding the last
        // selected char and not the line that starts at to.
        final int n4 = this.lineTables[n2].lineAt((interval.to == interval.from) ? interval.to : (interval.to - 1));
        final boolean b = !this.containsPosition(interval.from) && this.isRangeUnstyled(n, n3, n4, n2);
        // The pooled interval goes back to the pool before returning and must not be kept.
        this.pool.release(interval);
        return b;
    }
    
    private int unsetValue(final int n, final int n2) {
        return 0;
    }
    
    private int findLineStart(final int n, final int n2) {
        int n3 = this.lineTables[n2].lineAt(n);
        int n4 = this.lineTables[n2].lineStart(n3);
        boolean atBlockEnd = false;
        // Moves back over lines until the preceding line ends a block. The result is never before
        // the start of the wrapped range.
        while (!atBlockEnd && n3 != 0) {
            --n3;
            final int e = this.lineTables[n2].lineStart(n3);
            atBlockEnd = this.isBlockEnd(this.lineTables[n2].lineStart(n3 + 1) - 1, null, n2);
            if (!atBlockEnd) {
                n4 = e;
            }
        }
        final int start = this.computeStart(this.wrapLineRange(n, false, n2), n2);
        return (n4 >= start) ? n4 : start;
    }
    
    private int findLineEnd(final int n, final int n2) {
        int n3 = this.lineTables[n2].lineAt(n);
        int a = this.lineTables[n2].lineStart(n3 + 1);
        // Moves forward until a line ends a block, stopping at the second-to-last line. The result
        // is capped at the wrapped range's end offset.
        for (boolean b = this.isBlockEnd(a - 1, null, n2); !b; b = this.isBlockEnd(a - 1, null, n2)) {
            ++n3;
            if (n3 >= this.lineTables[n2].lineCount() - 1) {
                break;
            }
            a = this.lineTables[n2].lineStart(n3 + 1);
        }
        final int offset = this.computeOffset(this.wrapLineRange(n, false, n2), -1, n2);
        return (a <= offset) ? a : offset;
    }
    
    private void reset2() {
        this.currentIndex = -1;
        this.anchorOffset = -1;
        this.focusOffset = -1;
        this.focusIndex = -1;
        this.activeSlot = 0;
    }
    
    private boolean adjustLine(final int n, final int n2) {
        boolean b = true;
        final int wrapLineRange = this.wrapLineRange(n, false, n2);
        final int computeStart = this.computeStart(wrapLineRange, n2);
        final int offset = this.computeOffset(wrapLineRange, computeStart, n2);
        final int position = this.searchState.position;
        final int n3 = offset - computeStart - this.searchState.total + position - 1;
        final int g = this.breakers[n2].breakAt(n3);
        this.breakers[n2].markDirty(g);
        final int g2 = this.lineTables[n2].lineAt(n3);
        // Returns false, with nothing changed, when the line already holds searchState.end.
        // Otherwise it stores the value, marks annotations changed and reloads the style snapshot.
        if (this.lineTables[n2].valueAt(g2) != this.searchState.end) {
            this.lineTables[n2].setValue(g2, this.searchState.end, false);
            this.annotations.setChanged(true);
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
        final RangeEntry target = this.attributes.find(0, 0, false);
        final RangeEntry entry1 = this.attributes.find(1, 0, false);
        if (entry1 != null && (entry1.flags & 0x1) != 0x0) {
            target.flags |= 0x1;
        }
        final RangeEntry entry3 = this.attributes.find(3, 0, false);
        if (entry3 != null && (entry3.flags & 0x2) != 0x0) {
            target.flags |= 0x2;
        }
        final RangeEntry entry2 = this.attributes.find(2, 0, false);
        if (entry2 != null && (entry2.flags & 0x4) != 0x0) {
            target.flags |= 0x4;
        }
    }
    
    private void notifyEdit(final int n) {
        final PairStore pairStore = (PairStore)this.pool.obtain(3);
        pairStore.index = 0;
        pairStore.setPair(0, -1, -1);
        pairStore.setPair(0, this.selections[n].from, this.selections[n].to);
        pairStore.type = 2;
        pairStore.setSelection(n);
        this.listener.dispatch(1, pairStore);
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
        for (int b = this.attributes.count(), i = 0; i < b; ++i) {
            // Sets bit 0x10 on every attribute entry and leaves the other bits untouched.
            this.attributes.get(i).flags |= 0x10;
        }
    }

    private void flushPending2() {
        this.setInsertMode(true);
        this.prepareCommit();
        this.changeLog.write(this.actions);
        // The actions are cleared after being written, so the next flush does not write them
        // again.
        this.actions.setSize(0);
    }

    private void applyAt(final int n) {
        applyRange(-1, -1, 0, n, true);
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
        this.lineTables[0].save(this.inputStream);
        this.breakers[0].writeRecords(this.inputStream);
        this.attrTables[0].save(this.inputStream);
        this.lineTables[1].save(this.inputStream);
        this.breakers[1].writeRecords(this.inputStream);
        this.attrTables[1].save(this.inputStream);
        this.lineTables[3].save(this.inputStream);
        this.breakers[3].writeRecords(this.inputStream);
        this.attrTables[3].save(this.inputStream);
        this.lineTables[4].save(this.inputStream);
        this.breakers[4].writeRecords(this.inputStream);
        this.attrTables[4].save(this.inputStream);
        this.fontCaches[0].save(this.inputStream);
        this.fontCaches[1].save(this.inputStream);
        this.fontCaches[3].save(this.inputStream);
        this.fontCaches[4].save(this.inputStream);
        this.lineIndex.save(this.inputStream);
        this.lineEnds.save(this.inputStream);
        this.annotationIndex.save(this.inputStream);
        this.attrIndex.save(this.inputStream);
        this.bufferN.save(this.inputStream);
        this.bufferO.save(this.inputStream);
        this.lineHeights.save(this.inputStream);
        this.streamedRecord.save(this.inputStream);
        this.insertPoint.save(this.inputStream);
        this.valueBlock.save(this.inputStream);
        this.lineCache.save(this.inputStream);
        this.chunkTable.finishEntry(this.inputStream);
    }

    // Reads tagged records until n bytes are consumed; the tag byte selects the target table.
    private void readRecords(final int n) throws IOException {
        // n2 is the absolute end position of this chunk. The loop reads tagged records until the
        // stream position reaches it.
        final int n2 = n + this.inputStream.position();
        // annotations and layoutB carry no tag byte. They must be read first, in this order, to
        // match the order attachAll writes them.
        this.annotations.read(this.inputStream);
        this.layoutB.read(this.inputStream);
        while (this.inputStream.position() < n2) {
            this.inputStream.fill(this.scratchStream, 1, false);
            final byte byte1 = this.scratchStream.readByte();
            switch (byte1) {
                case 1: {
                    this.opcodeA.load(this.inputStream);
                    continue;
                }
                case 2:
                case 17: {
                    // Tables that accept two tags receive the tag byte so they can tell the two
                    // record forms apart.
                    this.lineTables[0].load(byte1, this.inputStream);
                    continue;
                }
                case 3:
                case 18: {
                    this.breakers[0].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 19: {
                    this.streamedRecord.load(this.inputStream);
                    continue;
                }
                case 22:
                case 24: {
                    this.lineTables[1].load(byte1, this.inputStream);
                    continue;
                }
                case 23:
                case 25: {
                    this.breakers[1].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 26: {
                    this.attrIndex.load(byte1, this.inputStream);
                    continue;
                }
                case 27: {
                    this.lineIndex.load(byte1, this.inputStream);
                    continue;
                }
                case 30: {
                    this.fontCaches[0].load(byte1, this.inputStream);
                    continue;
                }
                case 31: {
                    this.fontCaches[1].load(byte1, this.inputStream);
                    continue;
                }
                case 32: {
                    this.fontCaches[3].load(byte1, this.inputStream);
                    continue;
                }
                case 33: {
                    this.lineEnds.load(byte1, this.inputStream);
                    continue;
                }
                case 34: {
                    this.bufferN.load(byte1, this.inputStream);
                    continue;
                }
                case 35: {
                    this.lineHeights.load(byte1, this.inputStream);
                    continue;
                }
                case 36: {
                    this.breakers[3].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 37: {
                    this.lineTables[3].load(byte1, this.inputStream);
                    continue;
                }
                case 38: {
                    this.insertPoint.load(this.inputStream);
                    continue;
                }
                case 39: {
                    this.valueBlock.load(this.inputStream);
                    continue;
                }
                case 40: {
                    this.lineCache.load(this.inputStream);
                    continue;
                }
                case 41: {
                    this.boldPool.load(this.inputStream);
                    continue;
                }
                case 42: {
                    this.lineTables[4].load(byte1, this.inputStream);
                    continue;
                }
                case 43: {
                    this.breakers[4].readRecords(byte1, this.inputStream);
                    continue;
                }
                case 44: {
                    this.fontCaches[4].load(byte1, this.inputStream);
                    continue;
                }
                case 47:
                case 48: {
                    this.attrTables[0].load(byte1, this.inputStream);
                    continue;
                }
                case 49:
                case 50: {
                    this.attrTables[1].load(byte1, this.inputStream);
                    continue;
                }
                case 51: {
                    this.attrTables[3].load(byte1, this.inputStream);
                    continue;
                }
                case 52: {
                    this.attrTables[4].load(byte1, this.inputStream);
                    continue;
                }
                case 53: {
                    this.italicPool.load(this.inputStream);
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
            this.updateAttributes(range, null, 8, this.attributes, false, n);
        }
        // The list is emptied after every pass, so no entry is handled twice.
        this.dirtyLines.removeAllElements();
    }
    
    @Override
    public synchronized int size5() { return this.document.history.size(); }

    @Override
    public synchronized int getSize(final int n) { return this.source.sizeOf(n); }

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
            this.lineTables[kind].findRange(n, from, to, interval);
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
        final int wrapLineRange = this.wrapLineRange(n, false, kind);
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
        GlyphInfo startInfo = new GlyphInfo();
        GlyphInfo probeInfo = new GlyphInfo();
        GlyphPosition glyphPosition = new GlyphPosition();
        final StringBuffer sb = new StringBuffer();

        if (n == 2 || n == 0) {
            this.addItem(interval, position);
        }else if (n == 3) {
        	this.getBlockRange(interval, position);
        }
        this.setCellStyle(position, glyphPosition, startInfo, n);
        final int baseLevel = startInfo.level;
        final int flags = startInfo.flags;
        final int scale = startInfo.scale;
        int n2 = glyphPosition.start - 1;
        int n3 = 0;
        // count preceding multi-glyph runs at the same level and style
        while (!b && n2 >= interval.from) {
            this.setCellStyle(n2, glyphPosition, probeInfo, n);
            if (probeInfo.level > baseLevel) {
                n2 = glyphPosition.start - 1;
            }else {
                if (probeInfo.level < baseLevel) {
                    b = true;
                }else if (probeInfo.level == baseLevel && (probeInfo.flags != flags || probeInfo.scale != scale)) {
                    b = true;
                }
                if (!b) {
                    if (glyphPosition.end - glyphPosition.start > 1) {
                        ++n3;
                    }
                    n2 = glyphPosition.start - 1;
                }
            }
        }
        // The marker uses the base scale plus the number of multi-glyph runs counted above.
        this.appendMarker(scale + n3, flags, sb);
        return sb.toString();
    }

    @Override
    public int insertText(final int n, final AbstractRecord abstractRecord, final int n2, final int n3) {
        final int byte1 = this.fontCaches[n2].readFirstByte(n);
        final TextStyleInfo textStyleInfo = (n3 < this.document.docData.size()) ? ((TextStyleInfo)this.document.docData.elementAt(n3)) : null;
        // A style whose options are -1, or a missing style (n3 out of range), falls back to the
        // document's redoDepth bits.
        final int n5 = (textStyleInfo != null && textStyleInfo.options != -1) ? textStyleInfo.options : this.document.redoDepth;
        int n4 = -1;
        // Returns the glyph kind only when its option bit allows it or the record doesn't exclude
        // it, and -1 otherwise. Kind 1 becomes 5 when bit 0x4 is also set. A non-null record must
        // be a CellBounds3.
        switch (byte1) {
            case 0: {
                if ((n5 & 0x8) != 0x0 || abstractRecord == null || ((CellBounds3)abstractRecord).startSheet != 8) {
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
                if (((n5 & 0x1) != 0x0 && (n5 & 0x2) != 0x0) || abstractRecord == null || ((CellBounds3)abstractRecord).startSheet != 7) {
                    n4 = byte1;
                }
                break;
            }
            case 3: {
                if ((n5 & 0x10) != 0x0 || abstractRecord == null || ((CellBounds3)abstractRecord).startSheet != 10) {
                    n4 = byte1;
                }
                break;
            }
            case 4: {
                if ((n5 & 0x20) != 0x0 || abstractRecord == null || ((CellBounds3)abstractRecord).startSheet != 9) {
                    n4 = byte1;
                }
                break;
            }
        }
        return n4;
    }
    
    public int resolveFor(final int n, final SearchOptions searchOptions, final int n2) {
        return this.nextSearchStep(n, searchOptions, n2);
    }
    
    public int resolveNamed(final String anObject, final int n, final SearchOptions searchOptions, final int n2) {
        int n3 = 1;
        // A null or empty search string returns 1 without searching.
        if (anObject != null && anObject.length() > 0) {
            n3 = this.searchForward(anObject, n, searchOptions, n2);
        }
        return n3;
    }
    
    public int resolveQualified(final String s, final String s2, final int n, final SearchOptions searchOptions, final int n2) {
        int replaceFirst = 1;
        // The replacement may be empty but not null. Otherwise 1 is returned with no replacement.
        if (s != null && s.length() > 0 && s2 != null) {
            replaceFirst = this.replaceFirst(s, s2, n, searchOptions, n2);
        }
        return replaceFirst;
    }

    @Override
    public int insertRange(final TextStyleInfo textStyleInfo, final AbstractRecord abstractRecord, int i, int n) {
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
                    i = this.resolveColor(textStyleInfo, i);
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
                            if (abstractRecord != null && abstractRecord.has(14)) {
                                n7 = abstractRecord.get(14);
                            }
                            i = n7;
                            n = 14;
                            break;
                        }
                        case 245: {
                            int n8 = -1;
                            if (abstractRecord != null && abstractRecord.has(6)) {
                                n8 = abstractRecord.get(6);
                            }
                            i = n8;
                            n = 6;
                            break;
                        }
                        case 246: {
                            int n9 = -16777216;
                            if (abstractRecord != null && abstractRecord.has(15)) {
                                n9 = abstractRecord.get(15);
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
                            if (abstractRecord != null && abstractRecord.has(5)) {
                                n10 = abstractRecord.get(5);
                            }
                            i = n10;
                            n = 5;
                            break;
                        }
                        case 241: {
                            // A record whose attribute 27 has bit 0x8 set takes attribute 14. Any
                            // other record takes attribute 5, the same as 240/244/247/255.
                            if (abstractRecord != null && abstractRecord.has(27) && (abstractRecord.get(27) & 0x8) != 0x0) {
                                int n11 = -16777216;
                                if (abstractRecord.has(14)) {
                                    n11 = abstractRecord.get(14);
                                }
                                i = n11;
                                n = 14;
                                break;
                            }
                            int n12 = -1;
                            if (abstractRecord != null && abstractRecord.has(5)) {
                                n12 = abstractRecord.get(5);
                            }
                            i = n12;
                            n = 5;
                            break;
                        }
                        case 243: {
                            // -8355712 is 0xFF808080, opaque with each channel at 0x80.
                            int n6 = -8355712;
                            if (abstractRecord != null && abstractRecord.has(28)) {
                                n6 = abstractRecord.get(28);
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
                i = this.resolveColor(textStyleInfo, n2);
            }
        }
        return i;
    }
    
    public synchronized String readElementText(final TextStyleInfo textStyleInfo) {
        final Interval interval = (Interval)this.pool.obtain(0);
        String s = "";
        // Acts as a single lookup: the loop always breaks after the first match. A nameKey of 0
        // means no name. Results of one char or less become "".
        while (0x0 != textStyleInfo.nameKey && this.lineHeights.findPair(interval, textStyleInfo.nameKey)) {
            final char[] array = new char[interval.to - interval.from];
            this.readChars(interval.from, interval.to - interval.from, array, 0, 1);
            this.normalizeChars(array);
            s = new String(array);
            if (s.length() <= 1) {
                s = "";
            }
            break;
        }
        this.pool.release(interval);
        return s;
    }
    
    public CellBounds3 findChildOfType(final TextStyleInfo textStyleInfo, final boolean b) {
        CellBounds3 cellBounds3 = null;
        for (int size = textStyleInfo.children.size(), i = 0; i < size; ++i) {
            final CellBounds3 cellBounds4 = (CellBounds3)textStyleInfo.children.elementAt(i);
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
        this.lineTables[n3].setRange(this.wrapLineRange(n, false, n3), n, n2);
    }
    
    static {
        TextLayoutEngine.charsetName = "UTF-16BE";
    }
}
