package unnamed;

public final class TextEditor3 implements ValueListener {
    RangeShiftMap cache = new RangeShiftMap();
    private TaggedValue lineBuffer = new TaggedValue();
    private IntRange4 cursor = new IntRange4();
    private IntRange4 anchorRange = new IntRange4();
    private int depth = -1;
    private Rect3[] boxes = { new Rect3(), new Rect3(), new Rect3() };
    private boolean dirty2 = false;
    private int lineLimit = 1000;
    private boolean fastMode = false;
    TypedObjectFactory pool = null;
    private boolean autoScroll = true;
    private boolean dragging = false;
    private int editMode = 1;
    private int lastRow = -1;
    private int lastCol = -1;
    private int lastX = -1;
    private int lastY = -1;
    private Runnable[] callbacks = null;
    private FlagPair history = new FlagPair();
    private RunProperties boundsA = new RunProperties();
    private RunProperties boundsB = new RunProperties();
    private RunProperties baseline = new RunProperties();
    private RunProperties boundsD = new RunProperties();
    private IntVector historyE = new IntVector();
    private IntVector historyF = new IntVector();
    private IntVector historyG = new IntVector();
    private IntVector extents = new IntVector();
    private int cacheOffset = 0;
    private int cacheLine = 0;
    private int cacheIndex = 0;
    private int cellWidth = 5;
    private int cellHeight = 5;
    private boolean changed = false;
    private CounterState2 metrics = new CounterState2();
    private CopyableTriple probeP = new CopyableTriple();
    private CopyableTriple probeQ = new CopyableTriple();
    private IntRange4 scratchRange = new IntRange4();
    private IntRange4 lineRange = new IntRange4();
    private IndexTable lineInfo = new IndexTable();
    private Rect3 caretRect = new Rect3();
    private Anchor caretPos = new Anchor();
    private int overflow = 0;
    private boolean changed2 = false;
    private int[] deltas = new int[10];
    private CounterState2 bufferZ = new CounterState2();
    private IntRange4 lineRange2 = new IntRange4();
    private CopyableTriple probeAb = new CopyableTriple();
    private CopyableTriple bounds = new CopyableTriple();
    private IntRange4 rangeAd = new IntRange4();
    private IntRange4 rangeAe = new IntRange4();
    private PackedTimestamp dragState = new PackedTimestamp();
    private Rect3 anchorRect = new Rect3();
    private int currentPanel = -1;
    private int bottomIndex = -1;
    private DrawingAnchor activeLine = null;
    private DrawingAnchor[] layouts = new DrawingAnchor[2];
    private Rect3 activeStart = null;
    private Rect3 activeEnd = null;
    private int scrollOffset = 0;
    private int lastScrollOffset = 0;
    private int viewWidth;
    private int bottomLimit;
    private int height;
    private int scrollX = 0;
    private int anchorIndex = -1;
    private int firstPos = -1;
    private int minCross = 0;
    private int colCount = 0;
    private boolean hasOverflow = false;
    private boolean aborted = false;
    private boolean cachedFlag = false;
    private boolean fitFlag = false;
    private boolean dirty;
    private RenderThread canvas2;
    Document2 document;
    private RangeListener highlighter;
    private ListenerRegistry dispatcher;
    private DrawingContext canvas;
    DrawingContext buffer;
    private TextLayout layouter;

    public TextEditor3(SessionState session) {
        document = session.document;
        highlighter = session.highlighter;
        pool = session.pool;
        dispatcher = session.dispatcher;
        lineLimit = session.lineLimit;
        fastMode = session.fastMode;
        canvas = session.canvas;
        buffer = session.buffer;
        // The default baseline is kept when the session supplies none.
        if (session.baseline != null) baseline = session.baseline;
        layouter = new TextLayout(canvas);
        layouter.reset(fastMode);
        layouter.setStyleConfig(session.styleConfig);
    }

    private void resetDirty() {
        dirty = false;
    }

    private void finish() {
        registerListeners2();
        while (depth > 0) stepBack();
        registerListeners();
    }

    private void drawHighlight() {
        // The origin moves by the active line's offset here, and clearHighlight moves it back by
        // the same amount. The two calls must be paired.
        canvas.fillTriangle(activeLine.lineSet.start, activeLine.lineSet.offset, activeLine.lineSet.width + activeStart.width, activeLine.lineSet.extent + activeEnd.extent);
        canvas.lineTo(activeLine.lineSet.start, activeLine.lineSet.offset);
    }

    private void clearHighlight() {
        canvas.lineTo(-activeLine.lineSet.start, -activeLine.lineSet.offset);
        canvas.flush();
    }

    private void findBounds() {
        IntRange4 outer = (IntRange4) pool.createObject(0);
        IntRange4 inner = (IntRange4) pool.createObject(0);
        document.seekRange(cursor);
        anchorRange.copyFrom(cursor);
        anchorRange.normalize();
        depth = 0;
        dirty2 = false;
        // The inner range is passed as the parent only from depth 1 on. On each pass it holds the
        // range fetched one level deeper on the previous pass. The walk stops when the outer range
        // no longer contains the anchor, or when the inner range equals it (which sets dirty2) or
        // fails to contain it.
        for (; queryRange(endIndexOf(cursor), depth, depth > 0 ? inner : null, outer) != 0; depth++) {
            if (anchorRange.start < outer.start || anchorRange.end > outer.end) break;
            document.fetchRange(endIndexOf(cursor), depth + 1, inner);
            if (anchorRange.start == inner.start && anchorRange.end == inner.end) {
                dirty2 = true;
                break;
            }
            if (anchorRange.start < inner.start || anchorRange.end > inner.end) break;
        }
        pool.destroyObject(outer);
        pool.destroyObject(inner);
    }

    private void reset() {
        layouter.release(lineLimit);
        layouter.reset(fastMode);
        resetCounters();
        flushLayouter();
        document.refresh();
        cache.clear();
        resetAt();
        resetAu();
        scrollX = -1;
        scrollOffset = -1;
        // findBounds must run after the document refresh and before the first layout item is
        // created.
        findBounds();
        for (int i = 0; i < layouts.length; i++) layouts[i] = null;
        currentPanel = -1;
        bottomIndex = -1;
        layouts[0] = createLayoutItem(0, 0, 0, 0, canvas.getAscent(), canvas.getTextHeight());
        resizeViews(layouts[0]);
        setCurrentPanel(0);
        setActivePanel(0);
        dirty = false;
    }

    private void expandForward() {
        IntRange4 span = (IntRange4) pool.createObject(0);
        // Descent happens only when the anchor start has a positive span one level deeper.
        // Otherwise depth and cursor are unchanged.
        if (computeSpan(anchorRange.start, depth + 1, null) > 0) {
            resetAt();
            cursor.start = anchorRange.start;
            // The cursor collapses to the anchor start before descending.
            cursor.end = cursor.start;
            ++depth;
            span.start = 0;
            span.end = -1;
            int kind = document.lookupSpan(cursor.start, depth, span);
            dirty2 = false;
            // Kind 1 widens the cursor to the range one level deeper and marks dirty2.
            if (kind == 1) {
                dirty2 = true;
                document.fetchRange(cursor.start, depth + 1, cursor);
            }
            highlighter.onChange(cursor.start, cursor.end, 1);
            sendSpanEvent(5);
        }
        pool.destroyObject(span);
    }

    private void stepBack() {
        resetAt();
        // The range is fetched at the current depth before the decrement, so the cursor becomes
        // the enclosing range.
        document.fetchRange(anchorRange.start, depth, cursor);
        anchorRange.copyFrom(cursor);
        --depth;
        highlighter.onChange(cursor.start, cursor.end, 1);
        dirty2 = true;
        sendSpanEvent(5);
    }

    private void clearAllSlots() {
        for (int i = 0; i < layouts.length; i++) paintSpan(i);
    }

    private void resetCounters() {
        historyE.clear();
        extents.clear();
        historyF.clear();
        historyG.clear();
        cacheOffset = 0;
        cacheLine = 0;
        cacheIndex = 0;
    }

    private void unwindAll() {
        while (depth > 0) stepBack();
    }

    private void flushLayouter() {
        layouter.invalidate();
    }

    private void resetAt() {
        anchorIndex = -1;
    }

    private void resetAu() {
        firstPos = -1;
    }

    // Returns the value of the first flagged entry within 10 units of the target, or 0xFFFFFF if none.
    private int findBreakPoint(int startPos, int indent, int level, int target, int extra) {
        IndexTable table = (IndexTable) pool.createObject(8);
        IntRange4 range = (IntRange4) pool.createObject(0);
        int position = 16777215;
        boolean found = false;
        range.start = startPos;
        // Scanning ends at the first flagged entry or when advanceRange finds no further range one
        // level up.
        while (!found && advanceRange(range.start, level - 1, range, table)) {
            adjustPositions(layouter, indent, level, table);
            for (int k = 0; k < table.count; k++) {
                if (target >= table.starts[k] - 10 && target <= table.starts[k] + 10 && (table.entryFlags[k] & 2) != 0) {
                    position = table.entryValues[k];
                    found = true;
                    break;
                }
            }
        }
        pool.destroyObject(table);
        pool.destroyObject(range);
        return position;
    }

    private int queryRange(int index, int level, IntRange4 parent, IntRange4 result) {
        if (parent != null) {
            result.start = parent.start;
            result.end = parent.end;
        } else {
            result.start = 0;
            result.end = -1;
        }
        return document.lookupSpan(index, level, result);
    }

    private int adjustPosition(int pos, int length, boolean toStart) {
        IntRange4 range = (IntRange4) pool.createObject(0);
        // One position back is probed, except at activeLine.startCol.
        int candidate = (pos == activeLine.startCol) ? pos - 1 : pos;
        if (!document.hasRangeAt(candidate, range)) {
            // Without a range at the probe, a position inside a range snaps to its start or end
            // according to toStart. A position already at the range start is left unchanged.
            if (pos != range.start) pos = toStart ? range.start : range.end;
        } else pos = candidate;
        // A negative length means the length is read from the document at pos.
        if (length < 0) length = document.lengthAt(pos);
        // The previous row is pos itself at activeLine.startRow, otherwise pos - 1.
        int prevRow = pos - ((pos == activeLine.startRow) ? 0 : 1);
        if (length == 0 || document.lengthAt(prevRow) == length) {
            if (length > 0) document.fetchSpan(prevRow, length, range, null);
            if (length == 0 || pos != range.end - 1) {
                CopyableTriple entry = (CopyableTriple) pool.createObject(9);
                cache.lookup(pos, entry);
                int width = viewWidth;
                int indent = (length > 0) ? computeSpan(pos, length, null) : width;
                Anchor anchor = (Anchor) pool.createObject(10);
                anchor.pos = entry.sheet;
                anchor.endPos = activeLine.startCol;
                anchor.indent = indent;
                anchor.doc = document;
                pos = layouter.getOffsetForPosition(anchor, pos, toStart);
                pool.destroyObject(entry);
                pool.destroyObject(anchor);
            }
        }
        pool.destroyObject(range);
        return pos;
    }

    private int endIndexOf(IntRange4 range) {
        // Gives the last index the range covers when start is below end, otherwise end itself. For
        // example, start 3 and end 7 give 6, while start 7 and end 3 give 3.
        return (range.start < range.end) ? range.end - 1 : (range.start > range.end) ? range.end : range.end;
    }

    private int layoutSpan(IntRange4 span, int caret, int stopPos, int indent, int level, Rect3 box) {
        CounterState2 counter = (CounterState2) pool.createObject(3);
        int relayoutFrom = span.start;
        int entryCount = cache.size();
        caretPos.pos = span.start;
        caretPos.endPos = span.end;
        caretPos.doc = document;
        caretPos.indent = indent;
        caretPos.level = level;
        int entry = cache.lookup(span.start, probeP);
        if (span.contains(caret, false)) {
            // Walk back from the caret to the first entry whose break is unaffected.
            int caretEntry = cache.lookup(caret, probeP);
            int shift = 0;
            while (probeP.sheet > span.start) {
                --caretEntry;
                --shift;
                cache.getEntry(caretEntry, probeP);
                caretPos.pos = probeP.sheet;
                layouter.layout(caretPos, null, probeQ);
                if (probeP.row == probeQ.row && !layouter.canBreakAt(caretPos, shift)) break;
            }
            // If the walk stopped before reaching span.start, relayout begins at that entry's
            // sheet rather than at the span start.
            if (probeP.sheet > span.start) {
                cache.getEntry(caretEntry, probeQ);
                relayoutFrom = probeQ.sheet;
            }
            // The backward walk overwrote probeP, so it is reloaded with the entry at span.start.
            cache.getEntry(entry, probeP);
        }
        caretPos.pos = span.start;
        boolean settled = false;
        int total = 0;
        while (caretPos.pos < span.end) {
            // Past the end of the cache a placeholder with sheet -1 and row span.end is used, so a
            // fresh layout result differs from it and is inserted.
            if (entry < entryCount) cache.getEntry(entry, probeP);
            else {
                probeP.sheet = -1;
                probeP.row = span.end;
                probeP.col = -1;
            }
            // Entries before relayoutFrom, and all entries once settled, are copied from the cache
            // instead of being laid out again.
            if (settled || caretPos.pos < relayoutFrom) probeQ.copyFrom(probeP);
            else layouter.layout(caretPos, null, probeQ);
            if (probeQ.sheet != probeP.sheet) {
                box.extent += Math.max(probeQ.col, probeP.col);
                changed2 = true;
                // overflow accumulates whatever insertRange and updateDelta report across calls.
                // It is never reset here.
                overflow += cache.insertRange(probeQ.sheet, probeQ.row, probeQ.col);
                entryCount = cache.size();
                // When the new sheet lies past the cached one, the index takes an extra step on
                // top of the ++entry below.
                if (probeQ.sheet > probeP.sheet) ++entry;
            } else if (probeQ.row == probeP.row && probeQ.col == probeP.col) {
                if (caret >= probeQ.sheet && caret < probeQ.row) {
                    changed2 = true;
                    box.extent += Math.max(probeQ.col, probeP.col);
                } else if (changed2) {
                    box.extent += probeQ.col;
                    // After a change, the first unchanged entry that reaches stopPos means the
                    // rest of the cache still holds, and later entries are reused.
                    if (probeQ.row >= stopPos) settled = true;
                }
            } else {
                box.extent += Math.max(probeQ.col, probeP.col);
                changed2 = true;
                overflow += cache.updateDelta(entry, probeQ.sheet, probeQ.row, probeQ.col);
                entryCount = cache.size();
            }
            // box.offset grows only until the first changed entry, so it ends at the top of the
            // first entry whose layout differs from the cache.
            if (!changed2) box.offset += probeQ.col;
            total += probeQ.col;
            ++entry;
            caretPos.pos = probeQ.row;
        }
        // The span's height is stored on the counter at its last position. Every earlier counter
        // position from span.start is then set to 0, so only that last one carries the total.
        document.readCounter(span.end - 1, counter, (KeyContext) null);
        document.setSpanValue(counter.pos, total);
        if (counter.pos != span.start) {
            int lastPos = counter.pos;
            document.readCounter(span.start, counter, (KeyContext) null);
            while (counter.pos < lastPos) {
                document.setSpanValue(counter.pos, 0);
                document.readCounter(counter.next, counter, (KeyContext) null);
            }
        }
        if (level == 0) recordRun(span, indent, total, 0);
        pool.destroyObject(counter);
        return total;
    }

    private int layoutNested(IntRange4 block, IndexTable table, int level, boolean last, int indent, IntRange4 target, int caret, int stopPos, Rect3 box) {
        IntRange4 cell = (IntRange4) pool.createObject(0);
        CounterState2 counter = (CounterState2) pool.createObject(3);
        IntRange4 run = (IntRange4) pool.createObject(0);
        IntRange4 line = (IntRange4) pool.createObject(0);
        IntRange4 nested = (IntRange4) pool.createObject(0);
        IndexTable nestedTable = (IndexTable) pool.createObject(8);
        int total;
        // Here the block gets a height of 1 if last, otherwise 0, with zero-height cache entries
        // for every cell. Counters still unmeasured (count2 -1) are set to 0.
        if (!document.isEmptyAt(block.end - 1, (DateParts) null)) {
            total = last ? 1 : 0;
            document.setSpanValue(block.end - 1, total);
            if (level == 1) recordRun(block, 0, total, 1);
            for (int col = 0; col < table.count; col++) {
                document.cellRange(block.start, level, col, cell);
                cache.insertRange(cell.start, cell.end, 0);
            }
            cache.insertRange(block.end - 1, block.end, 0);
            for (counter.pos = block.start; counter.pos < block.end - 1; counter.pos = counter.next) {
                document.readCounter(counter.pos, counter, (KeyContext) null);
                if (counter.count2 == -1) document.setSpanValue(counter.pos, 0);
            }
        } else {
            adjustPositions(layouter, indent, level, table);
            int widest = 0;
            boolean reached = false;
            for (int col = 0; col < table.count; col++) {
                // Right-to-left tables take their column bounds from the other end.
                int column = ((table.direction & 2) != 0) ? table.count - 1 - col : col;
                document.cellRange(block.start, level, col, cell);
                // The cell's usable width is the gap between its column bounds, in layout units,
                // minus 3.
                int innerWidth = layouter.toLayoutUnits(table.starts[column + 1]) - layouter.toLayoutUnits(table.starts[column]) - 3;
                // Only the cell containing the target range is laid out in detail. Other cells are
                // only measured through fillRun without a clip.
                if (target.start >= cell.start && target.end <= cell.end) {
                    box.offset += 2;
                    int cellTotal = 0;
                    // A cell with flag bit 1 and without bit 2 is collapsed: it gets a zero-height
                    // cache entry and all its counters are set to 0.
                    if ((table.entryFlags[col] & 1) != 0 && (table.entryFlags[col] & 2) == 0) {
                        cache.insertRange(cell.start, cell.end, 0);
                        for (counter.pos = cell.start; counter.pos < cell.end; counter.pos = counter.next) {
                            document.readCounter(counter.pos, counter, (KeyContext) null);
                            document.setSpanValue(counter.pos, 0);
                        }
                    } else {
                        run.start = cell.start;
                        changed2 = false;
                        while (run.start < cell.end) {
                            run.end = cell.end;
                            if (document.lookupSpan(run.start, level, run) == 0) {
                                document.fetchLineRange(run.start, line);
                                if (line.start >= target.start && line.end <= target.end) {
                                    cellTotal += layoutSpan(line, caret, stopPos, innerWidth, level, box);
                                    reached = true;
                                } else {
                                    document.readCounter(line.end - 1, counter, (KeyContext) null);
                                    cellTotal += counter.count2;
                                    // Heights of content before the target are added to
                                    // box.offset, so the box starts at the target.
                                    if (!reached) box.offset += counter.count2;
                                }
                                run.start = line.end;
                            } else {
                                nested.start = run.start;
                                while (nested.start < run.end) {
                                    document.fetchSpan(nested.start, level + 1, nested, nestedTable);
                                    if (target.start >= nested.start && target.end <= nested.end) {
                                        cellTotal += layoutNested(nested, nestedTable, level + 1, (run.end == nested.end), innerWidth, target, caret, stopPos, box);
                                        reached = true;
                                    } else {
                                        document.readCounter(nested.end - 1, counter, (KeyContext) null);
                                        cellTotal += counter.count2;
                                        if (!reached) box.offset += counter.count2;
                                    }
                                    nested.start = nested.end;
                                }
                                run.start = run.end;
                            }
                        }
                    }
                    widest = Math.max(widest, cellTotal);
                } else {
                    // caretRect is sized to the cell width only for the measurement and is
                    // restored to viewWidth afterwards.
                    caretRect.setBounds(0, 0, innerWidth, height);
                    caretPos.pos = cell.start;
                    caretPos.endPos = cell.end;
                    caretPos.doc = document;
                    caretPos.indent = innerWidth;
                    widest = Math.max(widest, fillRun(layouter, caretPos, cell, caretRect, null, level));
                    caretRect.setBounds(0, 0, viewWidth, height);
                }
            }
            // The row height is its tallest cell plus 3, plus 1 more for the last row of the
            // block.
            total = widest + 3;
            if (last) ++total;
            document.setSpanValue(block.end - 1, total);
            if (level == 1) {
                // The table width is the right column bound plus 10. Right-to-left tables record
                // it as a negative run measured from the left bound. For example, bounds 20 and
                // 200 record -(210 - 20) = -190.
                int tableWidth = layouter.toLayoutUnits(table.starts[table.count]) + 10;
                if ((table.direction & 2) != 0) recordRun(block, -(tableWidth - layouter.toLayoutUnits(table.starts[0])), total, 1);
                else recordRun(block, tableWidth, total, 1);
            }
        }
        pool.destroyObject(cell);
        pool.destroyObject(counter);
        pool.destroyObject(run);
        pool.destroyObject(line);
        pool.destroyObject(nested);
        pool.destroyObject(nestedTable);
        return total;
    }

    /**
     * Uses the shared scratch fields lineRange2, bufferZ and probeAb, which the synchronized
     * modifier keeps from being used by two calls at once.
     */
    private synchronized int fillLine(TextLayout textLayout, Anchor anchor, int level, Rect3 box, Rect3 clip) {
        IntRange4 line = lineRange2;
        CounterState2 counter = bufferZ;
        CopyableTriple entry = probeAb, noBounds = null;
        int total = 0, nextEntry = -1;
        document.fetchLineRange(anchor.pos, line);
        document.readCounter(line.end - 1, counter, (KeyContext) null);
        anchor.endPos = line.end;
        anchor.level = level;
        // With no clip, or inside nested content, the loop ignores the remaining box.extent and
        // runs to the line end.
        while (clip == null || level > 0 || box.extent > 0) {
            entry.row = entry.col = entry.sheet = 0;
            // A line already measured (count2 not -1) finds its first cached entry once and then
            // reads the following entries in order. An unmeasured line is laid out and inserted
            // entry by entry.
            if (nextEntry >= 0) {
                cache.getEntry(nextEntry, entry);
                ++nextEntry;
            } else if (counter.count2 != -1) nextEntry = cache.lookup(anchor.pos, entry) + 1;
            else {
                textLayout.layout(anchor, null, entry);
                if (canvas.isReady()) {
                    // When a follow-up is pending and something is already shown, drawing aborts
                    // without consuming the entry.
                    if (textLayout.hasFollowUp() && hasOverflow) {
                        aborted = true;
                        break;
                    }
                    if (textLayout.hasFlaggedSpan()) cachedFlag = true;
                    else cachedFlag = false;
                }
            }
            if (counter.count2 == -1) cache.insertRange(entry.sheet, entry.row, entry.col);
            // An entry is drawn only if its bottom passes clip.offset and its box overlaps the
            // clip horizontally. Once the canvas is ready and a top-level entry is already shown,
            // it must also end within bottomLimit.
            if (clip != null && box.offset + entry.col > clip.offset && ((box.start >= clip.start && box.start <= clip.end()) || (box.start < clip.start && box.end() >= clip.end()) || (box.end() >= clip.start && box.end() <= clip.end())) && (!canvas.isReady() || box.offset + entry.col <= bottomLimit || !hasOverflow || level != 0)) {
                // The first top-level entry shorter than bottomLimit marks hasOverflow, which
                // enables the bottomLimit cut-offs above and in fillSegment.
                if (!hasOverflow && level == 0 && entry.col < bottomLimit) hasOverflow = true;
                if (cachedFlag && entry.col <= box.extent) fitFlag = true;
                textLayout.layout(anchor, box, noBounds);
                // Only the first entry containing cursor.end records the caret's character offset
                // and vertical position, because both stay set until reset to -1.
                if (cursor.end >= entry.sheet && cursor.end < entry.row) {
                    int charOffset = textLayout.getCharOffset(anchor, cursor.end, false, false);
                    if (anchorIndex == -1) anchorIndex = charOffset;
                    if (firstPos == -1) firstPos = box.offset;
                }
            }
            total += entry.col;
            box.offset += entry.col;
            box.extent -= entry.col;
            // On a ready canvas the next position is clamped to the line end.
            anchor.pos = canvas.isReady() ? Math.min(line.end, entry.row) : entry.row;
            anchor.endPos = line.end;
            if (entry.row >= line.end) {
                document.readCounter(line.end - 1, counter, (KeyContext) null);
                if (counter.count2 == -1) {
                    if (level == 0) recordRun(line, viewWidth, total, 0);
                    document.setSpanValue(counter.pos, total);
                    if (counter.pos != line.start) {
                        int lastPos = counter.pos;
                        document.readCounter(line.start, counter, (KeyContext) null);
                        while (counter.pos < lastPos) {
                            document.setSpanValue(counter.pos, 0);
                            document.readCounter(counter.next, counter, (KeyContext) null);
                        }
                    }
                }
                break;
            }
            if (!canvas.isReady()) continue;
            if (fitFlag) break;
            if (anchor.pos >= anchor.limit) break;
        }
        // -1 reports that the line was cut off before its end.
        if (entry.row < line.end) total = -1;
        // With the canvas not ready the anchor is moved to the line end even if the loop stopped
        // early.
        if (!canvas.isReady()) anchor.pos = line.end;
        return total;
    }

    private synchronized int fillRun(TextLayout textLayout, Anchor anchor, IntRange4 block, Rect3 box, Rect3 clip, int level) {
        int total = 0;
        IntRange4 span = (IntRange4) pool.createObject(0);
        Anchor inner = (Anchor) pool.createObject(10);
        inner.pos = block.start;
        inner.indent = box.width;
        inner.doc = anchor.doc;
        inner.visible = activeLine.visible;
        inner.scrollDisabled = !autoScroll;
        inner.limit = anchor.limit;
        // The fill drawn here is offset by the active line and paired with the flush at the end
        // whenever a clip is given.
        if (clip != null) canvas.fillTriangle(box.start + activeLine.lineSet.start, box.offset + activeLine.lineSet.offset, box.width, box.extent);
        while (inner.pos < block.end) {
            if (clip != null && box.extent <= 0) break;
            span.start = span.end = 0;
            span.end = -1;
            int used;
            if (document.lookupSpan(inner.pos, level, span) == 0) {
                inner.endPos = span.end;
                used = fillLine(textLayout, inner, level, box, clip);
            } else used = fillSegment(textLayout, inner, box, clip, level + 1);
            if (used < 0) {
                total = -1;
                break;
            }
            total = total + used;
        }
        // -1 reports content left over after the box ran out of space. The anchor still moves to
        // block.end.
        if (box.extent <= 0 && inner.pos < block.end) total = -1;
        if (clip != null) canvas.flush();
        anchor.pos = block.end;
        pool.destroyObject(inner);
        pool.destroyObject(span);
        return total;
    }

    private synchronized int fillSegment(TextLayout textLayout, Anchor anchor, Rect3 box, Rect3 clip, int level) {
        IntRange4 range = (IntRange4) pool.createObject(0);
        int total = 0;
        range.start = range.end = 0;
        range.end = -1;
        document.lookupSpan(anchor.pos, level - 1, range);
        // On a ready canvas the segment stops at anchor.limit as well as at the enclosing range
        // end.
        int end = canvas.isReady() ? Math.min(range.end, anchor.limit) : range.end;
        int first = range.start;
        // With a clip and no space left, the result is -1 even if the loop never runs.
        if (clip != null && box.extent <= 0) total = -1;
        while ((clip == null || box.extent > 0) && anchor.pos < end) {
            document.fetchSpan(anchor.pos, level, range, null);
            if (canvas.isReady() && clip != null) {
                // Use a cached height when available, otherwise measure without drawing.
                int count = historyG.size();
                int estimate;
                // The height is taken from historyG only when the last entry of historyE matches
                // this segment's start. Otherwise the segment is measured against caretRect with
                // no clip, so nothing is drawn.
                if (count > 0 && historyE.elementAt(count - 1) == anchor.pos) {
                    --count;
                    estimate = historyG.elementAt(count);
                } else estimate = layoutSegment(textLayout, anchor, caretRect, null, level, (range.end == end), (range.start == first));
                // A segment that would run past bottomLimit is not drawn once something is already
                // shown, and -1 reports the cut-off.
                if (estimate + box.offset > bottomLimit && hasOverflow) {
                    total = -1;
                    break;
                }
                // Measuring moved the anchor, so it is put back to the segment start before the
                // real pass.
                anchor.pos = range.start;
            }
            int used = layoutSegment(textLayout, anchor, box, clip, level, (range.end == end), (range.start == first));
            if (used < 0) {
                total = -1;
                break;
            }
            if (level == 1 && clip != null) hasOverflow = true;
            total = total + used;
            anchor.pos = range.end;
        }
        anchor.pos = range.end;
        pool.destroyObject(range);
        return total;
    }
}
