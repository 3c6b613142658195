package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Per-subdocument state lives in arrays of length 5 indexed by subdoc, so subdoc must lie in 0..4.
 */
public class TextLayoutEngine implements GridModel, RectCallback {

    public static String charsetName = "UTF-16BE";
    private int cachedValue;
    private int cachedStart;
    private DefaultConfig pendingBlock;
    private StreamContext source;
    private DocumentSettings document;
    private Interval[] selections = new Interval[5];
    private OffsetRange cursor = new OffsetRange();
    private ListStateTracker[] lineTables = new ListStateTracker[5];
    private PageBreakTable[] breakers = new PageBreakTable[5];
    private SpanTableEditor[] attrTables = new SpanTableEditor[5];
    private IndexedIntTable lineIndex = new IndexedIntTable();
    private LineMap attrIndex = new LineMap();
    private TableLookup lineHeights = new TableLookup();
    private ByteFieldReader[] fontCaches = new ByteFieldReader[5];
    private SearchCursor fontMetrics = new SearchCursor();
    private boolean dirty = false;
    private boolean dirty2 = false;
    private int currentIndex = -1;
    private String label = null;
    private StringBuffer textBuffer = new StringBuffer();
    private Interval hitRange = new Interval();
    private int caretStart = -1;
    private int caretEnd = -1;
    private int activeIndex = -1;
    private ElementTable attributes = new ElementTable();
    private Vector actions = new Vector<>();
    private ChangeLog3 changeLog = new ChangeLog3();
    private UndoLog chunkTable = new UndoLog();
    private RecordEntry annotations = new RecordEntry();
    private StreamedRecord rangeRecord = new StreamedRecord(19);
    private int baseStyle = 0;
    /**
     * Shared scratch buffer for readFromStream and fillLineText. Both cap each read at its length.
     */
    private char[] charBuffer2 = new char[10240];
    /**
     * -1 means no forced offset. Any other value pins the selection in setRangeBounds.
     */
    private int forcedOffset = -1;
    private ListenerRegistry listener;
    private ObjectTypeCodec pool;
    private ErrorCallback errorCallback;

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
                height = range.height;
            } else {
                height = range.height * -1;
            }
            // Example: lineStart 100, lineEnd 150 and height 20 give lineTopEnd (150 - 100 - 20) +
            // 100 = 130. A height of zero or less leaves lineTopEnd at lineStart, so a backward
            // pass with a positive range.height collapses that bound.
            int lineTopEnd = (height > 0 ? lineEnd - lineStart - height : delta) + lineStart;
            if (forward) {
                range.lineStartX = lineStart - lineTopStart;
                range.lineEndX = lineEnd - lineTopStart;
                range.startX = lineStart - lineTopStart;
                range.endX = lineTopEnd - lineTopStart;
                range.cachedStartX = range.startX;
                range.cachedEndX = range.endX;
            } else {
                range.startX = lineStart - lineTopStart;
                range.endX = lineEnd - lineTopStart;
                range.cachedStartX = range.startX;
                range.cachedEndX = range.endX;
                range.lineStartX = lineStart - lineTopStart;
                range.lineEndX = lineTopEnd - lineTopStart;
            }
        }
    }

    private void applyRangeMetrics(int row, int column, int which, Interval range1, Interval range2,
            int subdoc) {
        if (rangeRecord.isValid()) {
            range2.from = rangeRecord.row;
            range2.to = rangeRecord.col;
            // The selection receives the record's bounds before range2 is ordered, so it keeps
            // their original order.
            setRangeBounds(range2.from, range2.to, false, subdoc);
            range2.ensureOrdered();
            if (rangeRecord.dirty) {
                alignLineSegment(row, column, range2.from, range2.to, true, subdoc);
            }
        } else if (which != 3) {
            // The run is dereferenced, so a run must exist at (row, column) on this path.
            RangeEntry range = attributes.findRun(row, column, false);
            int base = computeStart(row, subdoc);
            range2.from = range.lineStartX + base;
            range2.to = range.lineEndX + base;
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
                    applyRunState(row, column, range1.from, range1.to, range1.from,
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
                    applyRunState(row, column, delta,
                            range.endX == -1 ? delta + annotations.getAddCount() : -1, -1, -1, subdoc);
                    int delta2 = Math.min(annotations.getAddCount(), range.pendingCount);
                    range.pendingCount -= delta2;
                    range.pendingCount += annotations.getTrimCount();
                    int delta3 = annotations.getStart();
                    range.lineStartX = delta3 - range.pendingCount - base;
                    range.lineEndX = delta3 - base;
                } else {
                    int delta = range.startX != -1 ? range.startX + base
                            - Math.max(0, annotations.getTrimCount() - range.pendingCount)
                            : annotations.getStart() - annotations.getTrimCount();
                    applyRunState(row, column, delta, range.startX != -1 ? -1 : annotations.getStart(),
                            -1, -1, subdoc);
                    // Backward pass: trim is subtracted with a floor of 0, then add is added.
                    // Example: pending 3, trim 5, add 2 gives 0 + 2 = 2.
                    int newCount = range.pendingCount - annotations.getTrimCount();
                    range.pendingCount = newCount > 0 ? newCount : 0;
                    range.pendingCount += annotations.getAddCount();
                    range.lineStartX = range.startX;
                    range.lineEndX = annotations.getEnd() - base;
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
            BlockRecord rec = (BlockRecord) actions.lastElement();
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
        // Acts only on runs whose startX is still -1, so bounds already recorded are kept.
        if (rs2 != null && -1 == rs2.findRun(row, column, true).startX) {
            int lineStart = findLineStart(range1.from, subdoc);
            int base = computeStart(row, subdoc);
            // A non-empty range looks up the line of its last character (to - 1), not the line
            // after it. Example: [10, 20] uses 19. An empty range uses to, and the value never
            // drops below 0.
            int lineEnd = findLineEnd(range1.from == range1.to ? range1.to
                    : range1.to > 0 ? range1.to - 1 : 0, subdoc);
            rs2.setRun(row, column, range1.from - base, range1.to - base,
                    lineStart - base, lineEnd - base);
            int start = lineTables[subdoc].indexFor(lineStart);
            int end = lineTables[subdoc].indexFor(lineEnd);
            // Marks every line entry from start inclusive to end exclusive for this row.
            for (int i = start; i < end; i++) {
                lineTables[subdoc].setLineEntry(row, lineTables[subdoc].offsetAt(i), -1);
            }
        }
    }

    private void touchRuns(int row, int column, IntVector positions) {
        if (row == 4 && annotations.hasStart()
                && attributes.findRun(row, column, false) != null) {
            int lookupCount = attributes.runCount();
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
                if ((part.to - lineSplit) > charBuffer2.length) {
                    part.to = charBuffer2.length + lineSplit;
                }
                if ((part.to - lineSplit) + wordString.length() > pageWidth) {
                    part.to = pageWidth - wordString.length() + lineSplit;
                }
                int count = readChars(lineSplit, part.to - lineSplit, charBuffer2, 0, subdoc);
                charCount = charCount + count;
                wordString.append(charBuffer2, 0, count);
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
            refreshAll();
        }
    }

    private void emitStyledRun(int rangeFrom, int rangeTo, boolean style, int index, int subdoc) {
        StyleRun settings = document.styleRuns[index];
        StyleRun record2 = null;
        if (settings.startStyle == 0 && settings.endStyle == 0) {
            record2 = new StyleRun();
            record2.startStyle = baseStyle;
            record2.endStyle = baseStyle;
        } else if (settings.startStyle != baseStyle) {
            record2 = new StyleRun();
            if (BuiltinFormatTable.getTypeWidth(baseStyle) == 2) {
                if (BuiltinFormatTable.getTypeWidth(settings.startStyle) != 2) {
                    record2.endStyle = settings.startStyle;
                    record2.startStyle = baseStyle;
                } else if (BuiltinFormatTable.getTypeWidth(settings.endStyle) != 2) {
                    record2.endStyle = settings.endStyle;
                    record2.startStyle = baseStyle;
                } else {
                    record2.endStyle = baseStyle;
                    record2.startStyle = settings.startStyle;
                }
            } else {
                if (settings.startStyle != 0) {
                    if (BuiltinFormatTable.getTypeWidth(settings.startStyle) != BuiltinFormatTable.getTypeWidth(baseStyle)) {
                        record2.startStyle = baseStyle;
                        record2.endStyle = settings.startStyle;
                    } else {
                        record2.startStyle = baseStyle;
                        record2.endStyle = settings.endStyle;
                    }
                } else if (BuiltinFormatTable.getTypeWidth(settings.endStyle) != BuiltinFormatTable.getTypeWidth(baseStyle)) {
                    record2.startStyle = baseStyle;
                    record2.endStyle = settings.endStyle;
                } else {
                    record2.startStyle = baseStyle;
                    record2.endStyle = baseStyle;
                }
            }
        } else {
            // Searched from the newest action back, so the most recent flagged TextData supplies
            // the pair.
            for (int i = actions.size() - 1; i >= 0; --i) {
                if (actions.elementAt(i) instanceof TextData) {
                    TextData data = (TextData) actions.elementAt(i);
                    if ((data.flags & 0x100) != 0) {
                        record2 = new StyleRun();
                        record2.startStyle = data.runStart;
                        record2.endStyle = data.runEnd;
                        break;
                    }
                }
            }
        }
        // With baseStyle 0 the computed pair is discarded and the run keeps its original index.
        // Zero ends are then filled from baseStyle.
        if (record2 != null && baseStyle != 0) {
            if (record2.startStyle == 0) {
                record2.startStyle = baseStyle;
            }
            if (record2.endStyle == 0) {
                record2.endStyle = baseStyle;
            }
            record2.flags |= 3;
            int added = attrTables[subdoc].addRecordCopy(record2);
            attrTables[subdoc].shiftRange(rangeFrom, rangeTo, added, annotations);
            // The last action must be a TextData here, or the cast throws.
            TextData wiAdd = (TextData) actions.lastElement();
            wiAdd.runStart = record2.startStyle;
            wiAdd.runEnd = record2.endStyle;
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
            } else if ((((BlockRecord) actions.lastElement()).type != fontfamily)
                    || (annotations.getMode() != paperType)) {
                queueSearchResult(paperType, fontfamily, forceNewBlock, false, subdoc);
            }
        }
        // Checked again instead of in an else, so a new block starts whenever the list is empty at
        // this point, including after the calls above.
        if (actions.isEmpty()) {
            if (pendingBlock != null) {
                // pendingBlock goes in first so that the new record ends up as lastElement.
                actions.addElement(pendingBlock);
                pendingBlock = null;
            }
            BlockRecord rec = createElement(fontfamily);
            if (rec instanceof TextData) {
                ((TextData) rec).setRichText(forceNewBlock);
            }
            actions.addElement(rec);
            startBlockLayout(paperType, true, subdoc);
        }
    }

    private void alignSpanWidths(int anchor, CellRange2 span,
            Interval range2, int delta, int subdoc) {
        boolean boundaryFound = false;
        boolean border = false;
        RenderState2 currentState = new RenderState2();
        Interval undoRange = new Interval();
        IndexedState state = new IndexedState();
        int lineStart = lineTables[subdoc].offsetAt(anchor);
        addItem(undoRange, lineStart);
        // Scans backward from the anchor's line and jumps to lowIndex - 1 to skip whole entries.
        // It stops at a lower level or an unflagged line, copying refA and refB when an unpinned
        // match of equal level is found.
        for (int i = lineStart - 1; !boundaryFound && i >= undoRange.from; ) {
            readLineState(i, state, currentState, subdoc);
            if (((currentState.flags & 0x100000) > 0)
                    && ((span.attributes & 0x100000) > 0)
                    && (currentState.level == span.position) && !span.pinned) {
                boundaryFound = true;
                border = true;
                span.refB = currentState.refB;
                span.refA = currentState.refA;
            } else if (currentState.level < span.position) {
                boundaryFound = true;
            } else {
                if ((currentState.flags & 0x100000) != 0 && !span.pinned) {
                    i = state.lowIndex - 1;
                } else {
                    boundaryFound = true;
                }
            }
        }
        if (border == true) {
            for (int i = lineTables[subdoc].offsetAt(anchor + 1); !border && i < undoRange.to; ) {
                readLineState(i, state, currentState, subdoc);
                if (i < range2.to) {
                    currentState.level += delta;
                }
                if (!((((currentState.flags & 0x100000) > 0)
                        && (currentState.level == span.position))
                        || ((currentState.flags & 0x100000) == 0))) {
                    i = state.lowIndex - 1;
                }
            }
        } else {
            boolean end = false;
            for (int i = lineTables[subdoc].offsetAt(anchor + 1); !end && i < undoRange.to; ) {
                readLineState(i, state, currentState, subdoc);
                // Only the local copy of the level is shifted by delta, for lines before
                // range2.to. Stored state is not changed here.
                if (i < range2.to) {
                    currentState.level += delta;
                }
                if ((((currentState.flags & 0x100000) > 0)
                        && ((span.attributes & 0x100000) > 0)
                        && (currentState.level == span.position)
                        && !span.pinned)) {
                    end = true;
                    span.refB = currentState.refB;
                    span.refA = currentState.refA;
                } else if (currentState.level < span.position) {
                    end = true;
                } else {
                    if ((currentState.flags & 0x100000) != 0 && !span.pinned) {
                        i = state.highIndex;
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
        if (span.lineEndX == span.lineStartX) {
            cursor = span.lineEndX;
        } else {
            cursor = span.lineEndX - 1;
        }
        int lineMin = lineTables[subdoc].indexFor(cursor) + 1;
        int lineTableEnd = lineTables[subdoc].indexFor(
                attrIndex.startOfLine(attrIndex.lineOf(cursor) + 1) - 1);
        RenderState2 currentState = new RenderState2();
        IndexedState state = new IndexedState();
        readLineState(cursor, null, currentState, subdoc);
        int level = currentState.level;
        int refA = currentState.refA;
        int refB = currentState.refB;
        if (span.breakPoints == null) {
            // Created lazily and never cleared here, so repeated calls append further break
            // points.
            span.breakPoints = new IntVector();
        }
        boolean done = false;
        // Stops at the first entry more than one level below the span's level. Entries within one
        // level that share refA and refB are cleared and recorded.
        for (int i = lineMin; !done && i < lineTableEnd; i++) {
            readLineState(lineTables[subdoc].offsetAt(i), state, currentState, subdoc);
            if (currentState.level + 1 < level) {
                done = true;
            } else if ((currentState.level - level >= -1) && (currentState.level - level <= 1)
                    && (currentState.refA == refA) && currentState.refB == refB) {
                clearStyleRange(state.lowIndex, state.highIndex, subdoc);
                span.breakPoints.add(state.lowIndex);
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

    private void adjustLineHeight(CellRange2 span, int delta, Interval range2, int subdoc) {
        if ((span.flagsHigh & 1) != 0) {
            int wide = spanWidthShift(range2, span.position - delta, delta, subdoc);
            // Integer.MIN_VALUE means no width was computed. The fixed steps then depend on the
            // level before the change and on the sign of delta. Example: level 2 adds 288 for a
            // positive delta and subtracts 252 for a negative one.
            if (wide == Integer.MIN_VALUE) {
                switch (span.position - delta) {
                    case 0:
                        span.extent += 252;
                        break;
                    case 1:
                        span.extent = delta < 0 ? span.extent - 252 : span.extent + 252;
                        break;
                    case 2:
                        span.extent = delta < 0 ? span.extent - 252 : span.extent + 288;
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        span.extent = delta < 0 ? span.extent - 288 : span.extent + 288;
                        break;
                    case 8:
                        span.extent -= 288;
                        break;
                    default:
                        break;
                }
            } else {
                span.extent = wide + span.extent;
            }
            // Extent is floored at 0, so a shrink never leaves it negative.
            if (span.extent < 0) {
                span.extent = 0;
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
                    resetLayout();
                    chars = 0;
                    int offset = start;
                    int read;
                    // Each chunk of up to charBuffer2.length characters is sanitized, laid out at
                    // the current selection, and the selection is then collapsed after it. offset
                    // follows the selection, so a forcedOffset pins every chunk to one place.
                    do {
                        read = reader.read(charBuffer2, 0, charBuffer2.length);
                        if (read > 0) {
                            localBuffer.setLength(0);
                            localBuffer.append(charBuffer2, 0, read);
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
            int move = stubStep(selections[subdoc].from, false, subdoc);
            attributes.minRow |= 0x20;
            attributes.orHeightFlags(move, 0, 16);
            shiftMarksBy(move, 0, false, subdoc);
        } else {
            // Without action 9 nothing is read from the path.
            ResourceManager.getInstance().showButtons(0);
        }
    }

    private void reportError(Throwable result) {
        // A null result means success. Only then are both logs cleared, and the callback is
        // notified in every case.
        if (result == null) {
            changeLog.reset();
            chunkTable.clearLog();
        }
        errorCallback.onWarning(result);
    }

    private void completeParse(DocumentSettings tree, Throwable result) {
        if (result == null) {
            this.document = tree;
            selectIndex(-1);
            resetDocument();
            if (dirty) {
                // Example: line counts 5 and 3 give 3 reflows.
                int j = Math.min(lineCountA(), lineCountB());
                while (j-- > 0) {
                    reflowRanges(0);
                }
                changeLog.skipRecord();
                chunkTable.trimLog();
            } else {
                clearPending();
                clearCaret();
                if (dirty2) {
                    // baseStyle is swapped for the inserted resource strings and restored
                    // afterwards, so later text keeps the previous style.
                    int i = baseStyle;
                    baseStyle = BuiltinFormatTable.getSymbolCount();
                    applyEdit(0, true, false);
                    onBoundsChanged(3, 3, 0, 0, false);
                    appendSegment(new StringBuffer(ResourceManager.getInstance().getString(7)), 0, 0, false);
                    onBoundsChanged(2, 2, 0, 0, false);
                    appendSegment(new StringBuffer(ResourceManager.getInstance().getString(6)), 0, 0, false);
                    onBoundsChanged(1, 1, 0, 0, false);
                    appendSegment(new StringBuffer(ResourceManager.getInstance().getString(5)), 0, 0, false);
                    onBoundsChanged(0, 0, 0, 0, false);
                    appendSegment(new StringBuffer(ResourceManager.getInstance().getString(4)), 0, 0, false);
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
}
