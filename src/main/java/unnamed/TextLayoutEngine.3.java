package unnamed;
import java.util.Vector;

public class TextLayoutEngine
        implements GridModel, RectCallback {
    public static String encoding = "UTF-16BE";
    private DefaultConfig pendingBlock;
    private StreamContext source;
    private DocumentSettings document;
    /**
     * Per-story arrays hold 5 entries, so story must be 0..4.
     */
    private Interval[] selections = new Interval[5];
    private OffsetRange cursor = new OffsetRange();
    private ListStateTracker[] lineTables = new ListStateTracker[5];
    private PageBreakTable[] breakers = new PageBreakTable[5];
    private SpanTableEditor[] attrTables = new SpanTableEditor[5];
    private IndexedIntTable lineIndex = new IndexedIntTable();
    private IndexedIntTable annotationIndex = new IndexedIntTable();
    private LineMap lineEnds = new LineMap();
    private boolean dirty = false;
    private int activeSlot = -1;
    private String searchText = null;
    private int searchFlags = 0;
    private int scanCount = 0;
    private int searchStart = -1;
    private int focusOffset = -1;
    private int focusIndex = -1;
    private StringBuffer textBuffer = new StringBuffer();
    private Vector matchRanges = new Vector<>();
    private int currentStyle = 0;
    private int wordBoundaryPrev = 0;
    private int wordBoundaryNext = 0;
    private ElementTable attributes = new ElementTable();
    private Vector actions = new Vector<>();
    private RecordEntry annotations = new RecordEntry();
    private CharTable opcodeA = new CharTable(1);
    private CharTable boldPool = new CharTable(41);
    private CharTable italicPool = new CharTable(53);
    private StreamedRecord savedSelection = new StreamedRecord(19);
    private NamedValue charBuffer = new NamedValue();
    private char[] charBuf = new char[200];
    private ListenerRegistry listener;
    private ObjectTypeCodec pool;
    private ErrorCallback errorCallback;

    private void applyRules(RecordEntry entry, int table) {
        int addCount = entry.getAddCount();
        int trimCount = entry.getTrimCount();
        int end = entry.getEnd();
        // pos is where the added text begins, addCount characters before end.
        int pos = end - addCount;
        int mode = entry.getMode();
        CharTable chars = null;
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
                this.charBuffer.id = 0;
                while (trimCount > this.charBuffer.id) {
                    chars.fill(this.charBuffer);
                    insertText(pos, this.charBuffer.name, table);
                    pos += this.charBuffer.name.length();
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
                table.flags |= 2;
            } else {
                // -3 is ~2, so only bit 2 is cleared.
                table.flags &= -3;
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
        int level = this.document.docType == 10 ? 8 : 4;
        for (; from <= to; from++) {
            short style = this.lineTables[story].styleAt(from);
            // Any matching style makes the result false. Directions other than 1 and -1 never
            // match, and an empty range (from > to) gives true.
            if (((direction == 1) && (this.document.paragraphStyles[style].kind == level)) || ((direction == -1) && (this.document.paragraphStyles[style].kind == 0))) {
                return result;
            }
        }
        result = true;
        return result;
    }

    private boolean layoutRange(Interval range, StringBuffer text, int flags, ElementTable table, boolean richText, int story) {
        int paragraph = stubStep(range.start, false, story);
        boolean deferred = (flags & 0x8) != 0;
        boolean hasText = (text != null) && (text.length() > 0);
        int oldLength = textLength(story);
        // actions must be non-empty, since lastElement throws on an empty Vector.
        TextBlockBox block = (TextBlockBox) this.actions.lastElement();
        // Reset to -1; updateWordBounds refills them only when there is text or flags & 0x3 is
        // set.
        this.wordBoundaryNext = -1;
        this.wordBoundaryPrev = -1;
        this.currentStyle = -1;
        boolean trimmed;
        if (range.end != range.start) {
            trimmed = trimRange(range, hasText, deferred, story);
        } else {
            trimmed = false;
        }
        // text must be non-null here, because isCarriageReturnAt and the length test below
        // dereference it.
        boolean endsWithReturn = isCarriageReturnAt(text, range.start, range.end, story);
        boolean joinsParagraph = endsParagraph(range, story) & !endsWithReturn;
        // An edit spanning lines needs a finished block. queueSearchResult appends a new one, so
        // the last element is read again.
        if ((this.lineTables[story].lineAt(range.start) != this.lineTables[story].lineAt(range.end)) && (!block.isFinished())) {
            queueSearchResult(1, 0, richText, false, story);
            block = (TextBlockBox) this.actions.lastElement();
        }
        if (joinsParagraph) {
            block.flags |= 16;
        }
        if (endsWithReturn) {
            block.flags |= 512;
        }
        if ((text.length() == 0) && (this.lineTables[story].lineAt(range.start) != this.lineTables[story].lineAt(range.end)) && (block.isFinished())) {
            block.flags |= 1024;
        }
        clearRangeMarks(paragraph, 0, range, table, story);
        if (hasText) {
            markRange(range.start, range.end, story);
        }
        if ((hasText) || ((flags & 0x3) != 0)) {
            updateWordBounds(range, flags, story);
        }
        if (range.end != range.start) {
            if ((trimmed) && (!this.annotations.hasStart())) {
                this.savedSelection.setFrom(this.selections[story]);
            }
            applyRunRange(paragraph, 0, range.start, range.end, table, flags, story);
            // Collapses the range to its start so the inserted text lands where the removed text
            // began.
            range.end = range.start;
        } else if ((trimmed) && (this.annotations.isFlagA())) {
            this.savedSelection.setFrom(this.selections[story]);
        }
        if (joinsParagraph) {
            if (adjustLine(range.start, story)) {
                setFlagOn(false, this.annotations, this.attributes);
                setBitFlag(true, this.annotations, this.attributes);
            }
            if (story == 0) {
                applyLineStyle(range.start, false, story);
                applyStyleAt(range.start, false, story);
            }
        }
        if (hasText) {
            emitRunText(paragraph, 0, range.start, range.end, text, table, story);
        }
        // While a search is active, the text length change shifts the scan bookkeeping. The cached
        // chunk and match ranges are dropped because their offsets are stale.
        if (this.activeSlot != -1) {
            int delta = textLength(story) - oldLength;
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
            Interval current = getOffset(range.start, story);
            // Extends backward only when start is inside its range. In story 0, start-1 must also
            // lie in the same segment.
            extendBack = (range.start != current.start) && ((story != 0) || (this.lineEnds.segmentAt(range.start) == this.lineEnds.segmentAt(range.start - 1)));
            extendForward = false;
        } else {
            int limit = resolveAnchorRangeEnd(stubStep(range.start, false, story), -1, story);
            extendForward = range.end < limit;
            // In story 0 the range never grows across a segment boundary.
            if ((story == 0) && (this.lineEnds.segmentAt(range.start) != this.lineEnds.segmentAt(range.start + 1))) {
                extendForward = false;
            }
            extendBack = false;
        }
        if ((extendForward) || (extendBack)) {
            Interval probe = new Interval();
            if (extendForward) {
                if (setRange(range.end, probe, story)) {
                    range.end += 1;
                    extendRange(range, story);
                    changed = true;
                }
            } else if (setRange(range.start - 1, probe, story)) {
                range.start -= 1;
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
            snapToLines(range, story);
            if (range.end != range.start) {
                int line = this.lineTables[story].lineAt(range.end - 1);
                int lineStart = this.lineTables[story].lineStartOf(line);
                int nextLineStart = this.lineTables[story].lineStartOf(line + 1);
                if ((range.end == nextLineStart) && (hasText || ((range.start > lineStart) && (range.end - range.start != 1)))) {
                    range.end -= 1;
                }
            }
            if ((original.start != range.start) || (original.end != range.end)) {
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
        return (buffer.length() > 0) && (buffer.charAt(buffer.length() - 1) == '\r') && (this.lineTables[story].lineAt(start) != this.lineTables[story].lineAt(end));
    }

    private int nextSearchStep(int direction, ProgressListener progress, int story) {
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
                    this.focusOffset = Math.min(this.searchStart + this.searchText.length() - 1, textLength(story) - 1);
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
                this.focusOffset = textLength(story);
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

    private int stubStep(int offset, boolean flag, int story) {
        return 0;
    }

    private int searchForward(String text, int flags, ProgressListener progress, int story) {
        boolean found = false;
        Interval line = new Interval();
        int result = 1;
        int matchEnd = 0;
        if (this.activeSlot == -1) {
            resetBookkeeping(false, story);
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
            setRangeToLine(lineStartOf(pos, story), line, story);
            layoutWindow(pos, Math.min(10240, limit - pos), this.textBuffer, this.matchRanges, story);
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
                    int matchStart = offsetForward(index, false, this.matchRanges);
                    matchEnd = offsetForward(index + length, true, this.matchRanges);
                    if ((flags & 0x1) != 0) {
                        boolean checkedByScript;
                        if (BuiltinFormatTable.wordBreakingEnabled()) {
                            char[] first = new char[1];
                            copyChars(matchStart, 1, first, 0, story);
                            // Thai is written without spaces, so whole-word matching uses word
                            // bounds instead of the neighbouring character classes.
                            if (ScriptChars.isThai(first[0])) {
                                checkedByScript = true;
                                Interval word = new Interval();
                                matchesAt(matchStart, false, word, story);
                                if ((matchStart != word.start) || (matchEnd != word.end)) {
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
                        getSelection(selection, story);
                        // A match identical to the current selection is skipped so that repeating
                        // a search advances. In slot 2 this also moves to slot 1 and extends the
                        // limit to the end of the text.
                        if ((selection.start == matchStart) && (selection.end == matchEnd)) {
                            if (this.activeSlot == 2) {
                                this.activeSlot = 1;
                                this.focusOffset = textLength(story);
                                limit = this.focusOffset;
                            }
                            found = false;
                        } else {
                            if ((flags & 0x4) == 0) {
                                applyStyleRun(matchStart, matchEnd, 0, story, true);
                                IntCounter event = (IntCounter) this.pool.acquire(4);
                                event.kind = 3;
                                this.listener.addListener(3, event);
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
                    stop = ((Interval) this.matchRanges.lastElement()).end;
                }
                if (stop < line.end) {
                    // Starting the next window length-1 characters before the stop lets a match
                    // that straddles the 10240-character window edge still be found. For example,
                    // stop 10240 and length 5 give next 10236.
                    next = stop - length + 1;
                } else {
                    next = textLength(story);
                }
            } else {
                next = textLength(story);
            }
            this.scanCount += next - pos;
            if (progress == null) {
                pos = next;
                continue;
            }
            // A true return from accept cancels the search, giving result 2.
            if (progress.accept((float) this.scanCount / textLength(story))) {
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
        return upperCase ? LocaleUtil.toUpper(buffer.toString()) : buffer.toString();
    }

    private void fillRunMarks(int from, int to, int story) {
        Interval run = new Interval();
        int target = to;
        while (from < to) {
            int index = this.attrTables[story].lineAt(from);
            short value = this.attrTables[story].valueAt(index);
            this.attrTables[story].getRun(from, run);
            if (run.start < from) {
                run.start = from;
            }
            if (run.end > to) {
                run.end = to;
            }
            int runLength = run.end - run.start;
            // Copies the run values of [from, to) to the positions starting at to, duplicating the
            // span right after itself. For example, from 5 and to 9 copy 5..8 onto 9..12. Nothing
            // happens when from >= to.
            this.attrTables[story].setValue(target, runLength, value);
            from += runLength;
            target += runLength;
        }
    }

    private void resolveAnchorRange(int from, int to, int mode, Interval fallback, Interval out, int story) {
        boolean hasSaved = this.savedSelection.isValid();
        boolean resolved;
        // Mode 2 with a saved selection uses the saved selection and skips the run lookup. Other
        // modes collapse the result to a caret at its end.
        if ((!hasSaved) || (mode != 2)) {
            RangeEntry entry = this.attributes.findRun(from, to, false);
            if (entry != null) {
                resolved = true;
                int offset = storyOffset(from, story);
                out.end = entry.end + offset;
                if (mode != 2) {
                    out.start = out.end;
                } else {
                    out.start = entry.start + offset;
                }
            } else {
                resolved = false;
            }
        } else {
            resolved = false;
        }
        if ((hasSaved) && (!resolved)) {
            out.start = this.savedSelection.start;
            out.end = this.savedSelection.end;
            out.ensureOrdered();
            if (mode != 2) {
                out.end = out.start;
            }
        }
        if (mode != 3) {
            setRangeBounds(out.start, out.end, false, story);
        }
        // Mode 3 selects the fallback range instead of the resolved one.
        if (mode == 3) {
            setRangeBounds(fallback.start, fallback.end, false, story);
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
                int shift = absoluteOffset(entry.paragraph, story);
                entry.absStart += shift;
                entry.absEnd += shift;
                entry.markStart += shift;
                entry.markEnd += shift;
                int localShift = storyOffset(entry.paragraph, story);
                entry.start += localShift;
                entry.end += localShift;
                if ((entry.flags & 0x8) != 0) {
                    applyRangeStyle(entry, story);
                }
            }
        }
        if ((this.attributes.flags & 0x2) != 0) {
            RangeEntry entry = this.attributes.findRun(from, to, true);
            // Flag bit 2, set by setFlagOn(true), snaps the run start back to its line start. For
            // example, start 17 on a line starting at 10 moves back 7 to 10.
            int start = entry.start;
            int line = this.lineTables[story].lineAt(start);
            int lineStart = this.lineTables[story].lineStartOf(line);
            this.lineTables[story].lineStartOf(line + 1);
            int delta = start - lineStart;
            entry.start -= delta;
            entry.absStart -= delta;
        }
        if ((this.attributes.flags & 0x4) != 0) {
            RangeEntry entry = this.attributes.findRun(from, to, true);
            int end = entry.end;
            int line = this.lineTables[story].lineAt(end);
            this.lineTables[story].lineStartOf(line);
            // Flag 0x4 extends the run end to the next line start.
            int delta = this.lineTables[story].lineStartOf(line + 1) - end;
            entry.end += delta;
            entry.absEnd += delta;
        }
        RangeEntry first = this.attributes.findRun(0, 0, false);
        if ((first != null) && (first.payload != null)) {
            ByteWiper.clearBytes(first.payload.getData(), 0, first.payload.getSize());
        }
        if (finish) {
            this.attributes.markDeleted();
        }
        this.attributes.setCount(story);
        // While dirty, listeners are not notified and the view is not refreshed.
        if (!this.dirty) {
            this.listener.addListener(2, this.attributes);
        }
        this.attributes.clear();
        if (!this.dirty) {
            refreshView(0);
        }
    }

    private void queueSearchResult(int kind, int type, boolean richText, boolean skipCreate, int story) {
        if (!this.actions.isEmpty()) {
            allElementsValid();
            if (!skipCreate) {
                if (this.pendingBlock != null) {
                    // Any pending block is appended first, so it precedes the new block in
                    // actions.
                    this.actions.addElement(this.pendingBlock);
                    this.pendingBlock = null;
                }
                TextBlockBox block = createElement(type);
                if ((block instanceof TextData)) {
                    ((TextData) block).setRichText(richText);
                }
                this.actions.addElement(block);
            }
            setModified(false);
            applyEdit(kind, false, story);
        } else {
            // With no actions yet, a new edit is started instead of extending one.
            startEdit(kind, type, true, richText, story);
        }
    }

    private void wrapLineRange(int offset, boolean skipSpaces, Interval out, int story) {
        ScanResult run = (ScanResult) this.pool.acquire(11);
        WordSpan span = new WordSpan();
        int line = this.lineTables[story].lineAt(offset);
        int lineStart = this.lineTables[story].lineStartOf(line);
        int lineEnd = this.lineTables[story].lineStartOf(line + 1);
        IntVector gapPositions = new IntVector();
        IntVector gapLengths = new IntVector();
        int count = 0;
        boolean inGap = false;
        for (int pos = lineStart; pos < lineEnd; pos = run.end) {
            boolean isText = scanRun(pos, run, story);
            int runLength = run.end - Math.max(pos, run.start);
            if (isText) {
                int size = this.charBuf.length;
                // Doubles the capacity until the run fits; the initial 200 therefore grows to 400,
                // 800 and so on.
                while (size < count + runLength) {
                    size *= 2;
                }
                if (size != this.charBuf.length) {
                    char[] grown = new char[size];
                    System.arraycopy(this.charBuf, 0, grown, 0, this.charBuf.length);
                    this.charBuf = grown;
                }
                count += copyChars(pos, runLength, this.charBuf, count, story);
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
        BuiltinFormatTable.findWordBounds(this.charBuf, 0, count, target, span);
        // out.flags is read before out is written. Bit 2 suppresses absorbing trailing spaces into
        // the word.
        if (skipSpaces && (out.flags & 2) == 0) {
            while (span.end < count && this.charBuf[span.end] == ' ') {
                span.end++;
            }
        }
        int index = 0;
        out.start = span.start;
        out.end = span.end;
        boolean empty = out.start == out.end;
        // Maps the word span back to line offsets by adding every gap length that lies before the
        // span start or inside it. An empty span stops at the first gap past it, a non-empty one
        // at the first gap at or after its end.
        for (; index < gapLengths.size(); index++) {
            if (gapPositions.elementAt(index) <= span.start) {
                out.start += gapLengths.elementAt(index);
            }
            if ((!empty || gapPositions.elementAt(index) > span.end) && (empty || gapPositions.elementAt(index) >= span.end)) {
                break;
            }
            out.end += gapLengths.elementAt(index);
        }
        // Converts from line-relative to absolute offsets.
        out.start += lineStart;
        out.end += lineStart;
        this.pool.release(run);
    }

    private void updateWordBounds(Interval range, int flags, int story) {
        int anchor = anchorOf(range.start, range.end, story);
        // The range is widened to the word only when it is non-empty or flags & 0x3 is set.
        if ((range.start != range.end) || ((flags & 0x3) != 0)) {
            expandToWord(anchor, range, story);
        }
        int line = this.breakers[story].lineAt(anchor);
        this.wordBoundaryPrev = this.breakers[story].readShortAt(line);
        int run = this.attrTables[story].lineAt(anchor);
        this.wordBoundaryNext = this.attrTables[story].valueAt(run);
    }
}
