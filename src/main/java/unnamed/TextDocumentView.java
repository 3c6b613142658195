package unnamed;

public final class TextDocumentView implements ValueListener {
    RangeShiftMap cache = new RangeShiftMap();
    private TaggedValue lineBuffer = new TaggedValue();
    private CharRange cursor = new CharRange();
    private CharRange anchorRange = new CharRange();
    private int depth = -1;
    private SizedRect[] boxes = { new SizedRect(), new SizedRect(), new SizedRect() };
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
    private RowHeightRange metrics = new RowHeightRange();
    private CopyableTriple probeP = new CopyableTriple();
    private CopyableTriple probeQ = new CopyableTriple();
    private CharRange scratchRange = new CharRange();
    private CharRange lineRange = new CharRange();
    private IndexTable lineInfo = new IndexTable();
    private SizedRect caretRect = new SizedRect();
    private Anchor caretPos = new Anchor();
    private int overflow = 0;
    private boolean changed2 = false;
    private int[] deltas = new int[10];
    private RowHeightRange bufferZ = new RowHeightRange();
    private CopyableTriple lineEntry = new CopyableTriple();
    private CharRange lineRange2 = new CharRange();
    private CopyableTriple probeAb = new CopyableTriple();
    private CopyableTriple bounds = new CopyableTriple();
    private CharRange rangeAd = new CharRange();
    private CharRange rangeAe = new CharRange();
    private PackedTimestamp dragState = new PackedTimestamp();
    private SizedRect anchorRect = new SizedRect();
    private int currentPanel = -1;
    private int bottomIndex = -1;
    private DrawingAnchor activeLine = null;
    private DrawingAnchor[] layouts = new DrawingAnchor[2];
    private SizedRect activeStart = null;
    private SizedRect activeEnd = null;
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
    WordDocumentModel document;
    private RangeListener highlighter;
    private ListenerRegistry dispatcher;
    private DrawingContext canvas;
    DrawingContext buffer;
    private TextLayout layouter;

		private boolean hasTarget;

    public TextDocumentView(SessionState session) {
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
        layouter.clearCaches(fastMode);
        layouter.setRevisionColors(session.styleConfig);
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
        canvas.clipRect(activeLine.lineSet.x, activeLine.lineSet.y, activeLine.lineSet.width + activeStart.width, activeLine.lineSet.height + activeEnd.height);
        canvas.translate(activeLine.lineSet.x, activeLine.lineSet.y);
    }

    private void clearHighlight() {
        canvas.translate(-activeLine.lineSet.x, -activeLine.lineSet.y);
        canvas.restore();
    }

    private void findBounds() {
        CharRange outer = (CharRange) pool.createObject(0);
        CharRange inner = (CharRange) pool.createObject(0);
        document.getSelection(cursor);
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
            document.getCellAt(endIndexOf(cursor), depth + 1, inner);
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
        layouter.setResolution(lineLimit);
        layouter.clearCaches(fastMode);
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
        layouts[0] = createLayoutItem(0, 0, 0, 0, canvas.getWidth(), canvas.getHeight());
        resizeViews(layouts[0]);
        setCurrentPanel(0);
        setActivePanel(0);
        dirty = false;
    }

    private void expandForward() {
        CharRange span = (CharRange) pool.createObject(0);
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
            int kind = document.getLevelRange(cursor.start, depth, span);
            dirty2 = false;
            // Kind 1 widens the cursor to the range one level deeper and marks dirty2.
            if (kind == 1) {
                dirty2 = true;
                document.getCellAt(cursor.start, depth + 1, cursor);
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
        document.getCellAt(anchorRange.start, depth, cursor);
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
        CharRange range = (CharRange) pool.createObject(0);
        int position = 16777215;
        boolean found = false;
        range.start = startPos;
        // Scanning ends at the first flagged entry or when advanceRange finds no further range one
        // level up.
        while (!found && advanceRange(range.start, level - 1, range, table)) {
            adjustPositions(layouter, indent, level, table);
            for (int k = 0; k < table.size; k++) {
                if (target >= table.starts[k] - 10 && target <= table.starts[k] + 10 && (table.kinds[k] & 2) != 0) {
                    position = table.values[k];
                    found = true;
                    break;
                }
            }
        }
        pool.destroyObject(table);
        pool.destroyObject(range);
        return position;
    }

    private int queryRange(int index, int level, CharRange parent, CharRange result) {
        if (parent != null) {
            result.start = parent.start;
            result.end = parent.end;
        } else {
            result.start = 0;
            result.end = -1;
        }
        return document.getLevelRange(index, level, result);
    }

    private int adjustPosition(int pos, int length, boolean toStart) {
        CharRange range = (CharRange) pool.createObject(0);
        // One position back is probed, except at activeLine.startCol.
        int candidate = (pos == activeLine.startCol) ? pos - 1 : pos;
        if (!document.isShownAt(candidate, range)) {
            // Without a range at the probe, a position inside a range snaps to its start or end
            // according to toStart. A position already at the range start is left unchanged.
            if (pos != range.start) pos = toStart ? range.start : range.end;
        } else pos = candidate;
        // A negative length means the length is read from the document at pos.
        if (length < 0) length = document.getDepth(pos);
        // The previous row is pos itself at activeLine.startRow, otherwise pos - 1.
        int prevRow = pos - ((pos == activeLine.startRow) ? 0 : 1);
        if (length == 0 || document.getDepth(prevRow) == length) {
            if (length > 0) document.getTableRow(prevRow, length, range, null);
            if (length == 0 || pos != range.end - 1) {
                CopyableTriple entry = (CopyableTriple) pool.createObject(9);
                cache.lookup(pos, entry);
                int width = viewWidth;
                int indent = (length > 0) ? computeSpan(pos, length, null) : width;
                Anchor anchor = (Anchor) pool.createObject(10);
                anchor.start = entry.sheet;
                anchor.end = activeLine.startCol;
                anchor.width = indent;
                anchor.document = document;
                pos = layouter.snapPosition(anchor, pos, toStart);
                pool.destroyObject(entry);
                pool.destroyObject(anchor);
            }
        }
        pool.destroyObject(range);
        return pos;
    }

    private int endIndexOf(CharRange range) {
        // Gives the last index the range covers when start is below end, otherwise end itself. For
        // example, start 3 and end 7 give 6, while start 7 and end 3 give 3.
        return (range.start < range.end) ? range.end - 1 : (range.start > range.end) ? range.end : range.end;
    }

    private int layoutSpan(CharRange span, int caret, int stopPos, int indent, int level, SizedRect box) {
        RowHeightRange counter = (RowHeightRange) pool.createObject(3);
        int relayoutFrom = span.start;
        int entryCount = cache.size();
        caretPos.start = span.start;
        caretPos.end = span.end;
        caretPos.document = document;
        caretPos.width = indent;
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
                caretPos.start = probeP.sheet;
                layouter.paint(caretPos, null, probeQ);
                if (probeP.row == probeQ.row && layouter.lacksBreak(caretPos, shift)) break;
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
        caretPos.start = span.start;
        boolean settled = false;
        int total = 0;
        while (caretPos.start < span.end) {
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
            if (settled || caretPos.start < relayoutFrom) probeQ.copyFrom(probeP);
            else layouter.paint(caretPos, null, probeQ);
            if (probeQ.sheet != probeP.sheet) {
                box.height += Math.max(probeQ.col, probeP.col);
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
                    box.height += Math.max(probeQ.col, probeP.col);
                } else if (changed2) {
                    box.height += probeQ.col;
                    // After a change, the first unchanged entry that reaches stopPos means the
                    // rest of the cache still holds, and later entries are reused.
                    if (probeQ.row >= stopPos) settled = true;
                }
            } else {
                box.height += Math.max(probeQ.col, probeP.col);
                changed2 = true;
                overflow += cache.updateDelta(entry, probeQ.sheet, probeQ.row, probeQ.col);
                entryCount = cache.size();
            }
            // box.offset grows only until the first changed entry, so it ends at the top of the
            // first entry whose layout differs from the cache.
            if (!changed2) box.y += probeQ.col;
            total += probeQ.col;
            ++entry;
            caretPos.start = probeQ.row;
        }
        // The span's height is stored on the counter at its last position. Every earlier counter
        // position from span.start is then set to 0, so only that last one carries the total.
        document.getRow(span.end - 1, counter, (KeyContext) null);
        document.setRowHeight(counter.start, total);
        if (counter.start != span.start) {
            int lastPos = counter.start;
            document.getRow(span.start, counter, (KeyContext) null);
            while (counter.start < lastPos) {
                document.setRowHeight(counter.start, 0);
                document.getRow(counter.end, counter, (KeyContext) null);
            }
        }
        if (level == 0) recordRun(span, indent, total, 0);
        pool.destroyObject(counter);
        return total;
    }

    private int layoutNested(CharRange block, IndexTable table, int level, boolean last, int indent, CharRange target, int caret, int stopPos, SizedRect box) {
        CharRange cell = (CharRange) pool.createObject(0);
        RowHeightRange counter = (RowHeightRange) pool.createObject(3);
        CharRange run = (CharRange) pool.createObject(0);
        CharRange line = (CharRange) pool.createObject(0);
        CharRange nested = (CharRange) pool.createObject(0);
        IndexTable nestedTable = (IndexTable) pool.createObject(8);
        int total;
        // Here the block gets a height of 1 if last, otherwise 0, with zero-height cache entries
        // for every cell. Counters still unmeasured (count2 -1) are set to 0.
        if (!document.getSpanAt(block.end - 1, (FieldSpan) null)) {
            total = last ? 1 : 0;
            document.setRowHeight(block.end - 1, total);
            if (level == 1) recordRun(block, 0, total, 1);
            for (int col = 0; col < table.size; col++) {
                document.getCell(block.start, level, col, cell);
                cache.insertRange(cell.start, cell.end, 0);
            }
            cache.insertRange(block.end - 1, block.end, 0);
            for (counter.start = block.start; counter.start < block.end - 1; counter.start = counter.end) {
                document.getRow(counter.start, counter, (KeyContext) null);
                if (counter.height == -1) document.setRowHeight(counter.start, 0);
            }
        } else {
            adjustPositions(layouter, indent, level, table);
            int widest = 0;
            boolean reached = false;
            for (int col = 0; col < table.size; col++) {
                // Right-to-left tables take their column bounds from the other end.
                int column = ((table.header & 2) != 0) ? table.size - 1 - col : col;
                document.getCell(block.start, level, col, cell);
                // The cell's usable width is the gap between its column bounds, in layout units,
                // minus 3.
                int innerWidth = layouter.toDocumentUnits(table.starts[column + 1]) - layouter.toDocumentUnits(table.starts[column]) - 3;
                // Only the cell containing the target range is laid out in detail. Other cells are
                // only measured through fillRun without a clip.
                if (target.start >= cell.start && target.end <= cell.end) {
                    box.y += 2;
                    int cellTotal = 0;
                    // A cell with flag bit 1 and without bit 2 is collapsed: it gets a zero-height
                    // cache entry and all its counters are set to 0.
                    if ((table.kinds[col] & 1) != 0 && (table.kinds[col] & 2) == 0) {
                        cache.insertRange(cell.start, cell.end, 0);
                        for (counter.start = cell.start; counter.start < cell.end; counter.start = counter.end) {
                            document.getRow(counter.start, counter, (KeyContext) null);
                            document.setRowHeight(counter.start, 0);
                        }
                    } else {
                        run.start = cell.start;
                        changed2 = false;
                        while (run.start < cell.end) {
                            run.end = cell.end;
                            if (document.getLevelRange(run.start, level, run) == 0) {
                                document.getParagraph(run.start, line);
                                if (line.start >= target.start && line.end <= target.end) {
                                    cellTotal += layoutSpan(line, caret, stopPos, innerWidth, level, box);
                                    reached = true;
                                } else {
                                    document.getRow(line.end - 1, counter, (KeyContext) null);
                                    cellTotal += counter.height;
                                    // Heights of content before the target are added to
                                    // box.offset, so the box starts at the target.
                                    if (!reached) box.y += counter.height;
                                }
                                run.start = line.end;
                            } else {
                                nested.start = run.start;
                                while (nested.start < run.end) {
                                    document.getTableRow(nested.start, level + 1, nested, nestedTable);
                                    if (target.start >= nested.start && target.end <= nested.end) {
                                        cellTotal += layoutNested(nested, nestedTable, level + 1, (run.end == nested.end), innerWidth, target, caret, stopPos, box);
                                        reached = true;
                                    } else {
                                        document.getRow(nested.end - 1, counter, (KeyContext) null);
                                        cellTotal += counter.height;
                                        if (!reached) box.y += counter.height;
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
                    caretPos.start = cell.start;
                    caretPos.end = cell.end;
                    caretPos.document = document;
                    caretPos.width = innerWidth;
                    widest = Math.max(widest, fillRun(layouter, caretPos, cell, caretRect, null, level));
                    caretRect.setBounds(0, 0, viewWidth, height);
                }
            }
            // The row height is its tallest cell plus 3, plus 1 more for the last row of the
            // block.
            total = widest + 3;
            if (last) ++total;
            document.setRowHeight(block.end - 1, total);
            if (level == 1) {
                // The table width is the right column bound plus 10. Right-to-left tables record
                // it as a negative run measured from the left bound. For example, bounds 20 and
                // 200 record -(210 - 20) = -190.
                int tableWidth = layouter.toDocumentUnits(table.starts[table.size]) + 10;
                if ((table.header & 2) != 0) recordRun(block, -(tableWidth - layouter.toDocumentUnits(table.starts[0])), total, 1);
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
    private synchronized int fillLine(TextLayout textLayout, Anchor anchor, int level, SizedRect box, SizedRect clip) {
        CharRange line = lineRange2;
        RowHeightRange counter = bufferZ;
        CopyableTriple entry = probeAb, noBounds = null;
        int total = 0, nextEntry = -1;
        document.getParagraph(anchor.start, line);
        document.getRow(line.end - 1, counter, (KeyContext) null);
        anchor.end = line.end;
        anchor.level = level;
        // With no clip, or inside nested content, the loop ignores the remaining box.extent and
        // runs to the line end.
        while (clip == null || level > 0 || box.height > 0) {
            entry.row = entry.col = entry.sheet = 0;
            // A line already measured (count2 not -1) finds its first cached entry once and then
            // reads the following entries in order. An unmeasured line is laid out and inserted
            // entry by entry.
            if (nextEntry >= 0) {
                cache.getEntry(nextEntry, entry);
                ++nextEntry;
            } else if (counter.height != -1) nextEntry = cache.lookup(anchor.start, entry) + 1;
            else {
                textLayout.paint(anchor, null, entry);
                if (canvas.isReady()) {
                    // When a follow-up is pending and something is already shown, drawing aborts
                    // without consuming the entry.
                    if (textLayout.hasPageBreak() && hasOverflow) {
                        aborted = true;
                        break;
                    }
                    if (textLayout.hasTopRule()) cachedFlag = true;
                    else cachedFlag = false;
                }
            }
            if (counter.height == -1) cache.insertRange(entry.sheet, entry.row, entry.col);
            // An entry is drawn only if its bottom passes clip.offset and its box overlaps the
            // clip horizontally. Once the canvas is ready and a top-level entry is already shown,
            // it must also end within bottomLimit.
            if (clip != null && box.y + entry.col > clip.y && ((box.x >= clip.x && box.x <= clip.right()) || (box.x < clip.x && box.right() >= clip.right()) || (box.right() >= clip.x && box.right() <= clip.right())) && (!canvas.isReady() || box.y + entry.col <= bottomLimit || !hasOverflow || level != 0)) {
                // The first top-level entry shorter than bottomLimit marks hasOverflow, which
                // enables the bottomLimit cut-offs above and in fillSegment.
                if (!hasOverflow && level == 0 && entry.col < bottomLimit) hasOverflow = true;
                if (cachedFlag && entry.col <= box.height) fitFlag = true;
                textLayout.paint(anchor, box, noBounds);
                // Only the first entry containing cursor.end records the caret's character offset
                // and vertical position, because both stay set until reset to -1.
                if (cursor.end >= entry.sheet && cursor.end < entry.row) {
                    int charOffset = textLayout.xForPosition(anchor, cursor.end, false, false);
                    if (anchorIndex == -1) anchorIndex = charOffset;
                    if (firstPos == -1) firstPos = box.y;
                }
            }
            total += entry.col;
            box.y += entry.col;
            box.height -= entry.col;
            // On a ready canvas the next position is clamped to the line end.
            anchor.start = canvas.isReady() ? Math.min(line.end, entry.row) : entry.row;
            anchor.end = line.end;
            if (entry.row >= line.end) {
                document.getRow(line.end - 1, counter, (KeyContext) null);
                if (counter.height == -1) {
                    if (level == 0) recordRun(line, viewWidth, total, 0);
                    document.setRowHeight(counter.start, total);
                    if (counter.start != line.start) {
                        int lastPos = counter.start;
                        document.getRow(line.start, counter, (KeyContext) null);
                        while (counter.start < lastPos) {
                            document.setRowHeight(counter.start, 0);
                            document.getRow(counter.end, counter, (KeyContext) null);
                        }
                    }
                }
                break;
            }
            if (!canvas.isReady()) continue;
            if (fitFlag) break;
            if (anchor.start >= anchor.stopPosition) break;
        }
        // -1 reports that the line was cut off before its end.
        if (entry.row < line.end) total = -1;
        // With the canvas not ready the anchor is moved to the line end even if the loop stopped
        // early.
        if (!canvas.isReady()) anchor.start = line.end;
        return total;
    }

    private synchronized int fillRun(TextLayout textLayout, Anchor anchor, CharRange block, SizedRect box, SizedRect clip, int level) {
        int total = 0;
        CharRange span = (CharRange) pool.createObject(0);
        Anchor inner = (Anchor) pool.createObject(10);
        inner.start = block.start;
        inner.width = box.width;
        inner.document = anchor.document;
        inner.colorEnabled = activeLine.visible;
        inner.selectionEnabled = !autoScroll;
        inner.stopPosition = anchor.stopPosition;
        // The fill drawn here is offset by the active line and paired with the flush at the end
        // whenever a clip is given.
        if (clip != null) canvas.clipRect(box.x + activeLine.lineSet.x, box.y + activeLine.lineSet.y, box.width, box.height);
        while (inner.start < block.end) {
            if (clip != null && box.height <= 0) break;
            span.start = span.end = 0;
            span.end = -1;
            int used;
            if (document.getLevelRange(inner.start, level, span) == 0) {
                inner.end = span.end;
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
        if (box.height <= 0 && inner.start < block.end) total = -1;
        if (clip != null) canvas.restore();
        anchor.start = block.end;
        pool.destroyObject(inner);
        pool.destroyObject(span);
        return total;
    }

    private synchronized int fillSegment(TextLayout textLayout, Anchor anchor, SizedRect box, SizedRect clip, int level) {
        CharRange range = (CharRange) pool.createObject(0);
        int total = 0;
        range.start = range.end = 0;
        range.end = -1;
        document.getLevelRange(anchor.start, level - 1, range);
        // On a ready canvas the segment stops at anchor.stopPosition as well as at the enclosing range
        // end.
        int end = canvas.isReady() ? Math.min(range.end, anchor.stopPosition) : range.end;
        int first = range.start;
        // With a clip and no space left, the result is -1 even if the loop never runs.
        if (clip != null && box.height <= 0) total = -1;
        while ((clip == null || box.height > 0) && anchor.start < end) {
            document.getTableRow(anchor.start, level, range, null);
            if (canvas.isReady() && clip != null) {
                // Use a cached height when available, otherwise measure without drawing.
                int count = historyG.size();
                int estimate;
                // The height is taken from historyG only when the last entry of historyE matches
                // this segment's start. Otherwise the segment is measured against caretRect with
                // no clip, so nothing is drawn.
                if (count > 0 && historyE.elementAt(count - 1) == anchor.start) {
                    --count;
                    estimate = historyG.elementAt(count);
                } else estimate = layoutSegment(textLayout, anchor, caretRect, null, level, (range.end == end), (range.start == first));
                // A segment that would run past bottomLimit is not drawn once something is already
                // shown, and -1 reports the cut-off.
                if (estimate + box.y > bottomLimit && hasOverflow) {
                    total = -1;
                    break;
                }
                // Measuring moved the anchor, so it is put back to the segment start before the
                // real pass.
                anchor.start = range.start;
            }
            int used = layoutSegment(textLayout, anchor, box, clip, level, (range.end == end), (range.start == first));
            if (used < 0) {
                total = -1;
                break;
            }
            if (level == 1 && clip != null) hasOverflow = true;
            total = total + used;
            anchor.start = range.end;
        }
        anchor.start = range.end;
        pool.destroyObject(range);
        return total;
    }




    // Lays out and draws one row starting at anchor.position; returns the row height, or -1 when the row is cut off.
    private synchronized int layoutSegment
    (
            TextLayout layout,
            Anchor anchor,
            SizedRect outer,             // area of the whole row
            SizedRect clip,              // visible area, or null to only measure
            int level,               // nesting level
            boolean sampleMode,      // true: one extra pixel below the row
            boolean hasSpanChars
    ) {
        // Every object taken from the pool here is released before the single return, on every
        // branch.
        CharRange span = (CharRange) pool.acquire(0),
                child = (CharRange) pool.acquire(0);
        IndexTable seq = (IndexTable) pool.acquire(8);
        SizedRect sub = (SizedRect) pool.acquire(12);
        RowHeightRange
                counter = (RowHeightRange) pool.acquire(3);
        int xMin, xMax, rowHeight;
        boolean clipped;

        // span receives the row's character range and seq its column offsets; span.end - 1 is the
        // row's last position, where its height is stored.
        document.getTableRow(anchor.start, level, span, seq);
        // counter.count2 is treated as the row's stored height; -1 means no height is stored yet.
        document.getRow(span.end - 1, counter, null);
        adjustPositions(layout, anchor.width, level, seq);
        xMin = layout.toDocumentUnits(seq.starts[0]) + outer.x;
        xMax = layout.toDocumentUnits(seq.starts[seq.size]) + outer.x;

        // When the last position does not end a row, the row collapses: it takes 0 height (1 in
        // sampleMode), and every cached height inside it is reset to 0.
        if (!document.isShownAt(span.end - 1, null)) {
            anchor.start = span.end;
            rowHeight = sampleMode ? 1 : 0;
            outer.y += rowHeight;
            outer.height -= rowHeight;

            document.setRowHeight(span.end - 1, rowHeight);
            if (level == 1)
                recordRun(span, 0, rowHeight, 1);
            for (int cell = 0; cell < seq.size; cell++) {
                document.getCell(span.start, level, cell, child);
                cache.insertRange(child.start, child.end, 0);
            }
            cache.insertRange(span.end - 1, span.end, 0);

            counter.start = span.start;
            while (counter.start < span.end - 1) {
                document.getRow(counter.start, counter, null);
                if (counter.height == -1)
                    document.setRowHeight(counter.start, 0);
                counter.start = counter.end;
            }
            clipped = false;
        } else if (counter.height != -1
                && clip != null
                && (outer.y >= clip.bottom() || outer.y + counter.height <= clip.y)) {
            // row lies outside the visible area: only advance by its known height
            outer.y += counter.height;
            outer.height -= counter.height;

            anchor.start = span.end;
            rowHeight = counter.height;
            clipped = false;
        } else {
            // The background line is drawn only when the row's top edge falls inside the clip. It
            // spans the wider of this row and its parent row.
            if (clip != null && outer.y >= clip.y && outer.y <= clip.bottom()) {
                CharRange parent = (CharRange) pool.acquire(0);
                IndexTable parentSeq = (IndexTable) pool.acquire(8);
                int parentMin, parentMax;
                if (advanceRange(span.start, level - 1, parent, parentSeq)) {
                    adjustPositions(layout, anchor.width, level, parentSeq);
                    parentMin = layout.toDocumentUnits(parentSeq.starts[0]) + outer.x;
                    parentMax = layout.toDocumentUnits(parentSeq.starts[parentSeq.size]) + outer.x;
                } else {
                    parentMax = xMax;
                    parentMin = xMin;
                }
                int lineLeft = Math.min(parentMin, xMin);
                int lineRight = Math.max(parentMax, xMax);

                layout.drawCaret(anchor, lineLeft, outer.y, lineRight, outer.y);
                pool.release(parent);
                pool.release(parentSeq);
            }

            int cell = 0;
            child.start = span.start;
            clipped = false;
            int cw = 0, h = 0;
            while (child.start < span.end - 1) {
                // Flag bit 2 mirrors the column order; with 3 columns, cell 0 is drawn in column
                // 2.
                int column = ((seq.header & 2) != 0 ? seq.size - 1 - cell : cell);
                // Each cell is inset by 2 on the left and top and narrowed by 3. With offsets
                // mapping to 10 and 40, left is outer.left + 12 and width is 27. locateLine undoes
                // the same inset.
                sub.x = layout.toDocumentUnits(seq.starts[column]) + outer.x + 2;
                sub.y = outer.y + 2;
                sub.width = layout.toDocumentUnits(seq.starts[column + 1]) - layout.toDocumentUnits(seq.starts[column]) - 3;
                sub.height = outer.height;
                document.getCellAt(child.start, level, child);

                boolean highlighted = anchorRange.start <= child.start && anchorRange.end >= child.end;

                if (clip != null && counter.height > 0 && highlighted && ((seq.kinds[cell] & 2) != 0 || (seq.kinds[cell] & 1) == 0)) {
                    // anchorIndex and firstPos are set only by the cell that exactly matches
                    // anchorRange, and only while they are still -1.
                    if (child.start == anchorRange.start && child.end == anchorRange.end) {
                        if (anchorIndex == -1)
                            anchorIndex = layout.toDocumentUnits(seq.starts[column]);
                        if (firstPos == -1) firstPos = outer.y;
                    }
                    layout.fillSelection(anchor, sub.x - 1, sub.y - 1, sub.width + 3, counter.height - 1);
                }

                // A cell whose kind has bit 1 set and bit 2 clear is hidden. Its cached range and
                // spacing are zeroed so it adds no height.
                if ((seq.kinds[cell] & 1) != 0 && (seq.kinds[cell] & 2) == 0)
                // cell is not drawn; only its cached spacing is cleared
                {
                    if (clip != null && activeLine.visible && !highlighted) {
                        int style = findBreakPoint(span.start, anchor.width, level, seq.starts[cell], seq.starts[cell + 1]);
                        canvas.setPenColor(style);
                        if (counter.height >= 0)
                            canvas.fillBox(sub.x - 2, sub.y - 2, sub.width + 4, counter.height - 1);
                        else canvas.fillBox(sub.x - 2, sub.y - 2, sub.width + 4, outer.height);
                    }
                    cache.insertRange(child.start, child.end, 0);

                    anchor.start = child.end;

                    RowHeightRange inner = (RowHeightRange) pool.acquire(3);
                    inner.start = child.start;
                    while (inner.start < child.end) {
                        document.getRow(inner.start, inner, null);
                        document.setRowHeight(inner.start, 0);
                        inner.start = inner.end;
                    }
                    pool.release(inner);
                    cw = 0;
                } else if (counter.height != -1
                        && clip != null
                        && (sub.y >= clip.bottom() || sub.y + counter.height <= clip.y || sub.x >= clip.right() || sub.right() <= clip.x)) {
                    // The cell lies outside the clip, so its height is taken from the stored row
                    // height minus the padding added below. In sampleMode a stored 24 gives cw 20,
                    // then 20 + 3 + 1 = 24 again.
                    cw = sampleMode ? counter.height - 4 : counter.height - 3;
                    anchor.start = child.end;
                }
                else if (sub.width > 0) {
                    if (clip != null
                            && !highlighted
                            && activeLine.visible) {
                        canvas.setPenColor(seq.values[cell]);
                        if (counter.height >= 0)
                            canvas.fillBox(sub.x - 1, sub.y - 1, sub.width + 3, counter.height - 1);
                        else canvas.fillBox(sub.x - 1, sub.y - 1, sub.width + 3, outer.height);
                    }
                    // fillRun returns the cell's height, or a negative value when the cell was cut
                    // off.
                    cw = fillRun(layout, anchor, child, sub, clip, level);
                } else {
                    RowHeightRange inner = (RowHeightRange) pool.acquire(3);
                    cache.insertRange(child.start, child.end, 0);
                    inner.start = child.start;
                    while (inner.start < child.end) {
                        document.getRow(inner.start, inner, null);
                        document.setRowHeight(inner.start, 0);
                        inner.start = inner.end;
                    }
                    pool.release(inner);
                }
                child.start = child.end;
                // A single cut-off cell marks the whole row as clipped; otherwise the row is as
                // tall as its tallest cell.
                if (cw < 0) clipped = true;
                else h = Math.max(h, cw);
                cell++;
            }
            if (counter.height == -1) {
                cache.insertRange(span.end - 1, span.end, 0);
            }
            // A clipped row is treated as reaching the bottom of the clip, so nothing further is
            // laid out below it.
            if (clipped) rowHeight = clip.bottom() - outer.y;
            else
                rowHeight = h + 3;

            // cell borders
            for (int border = 0; border <= seq.size; border++) {
                int borderX = layout.toDocumentUnits(seq.starts[border]) + outer.x;
                // There are seq.count + 1 vertical borders, one at each offset, including both
                // outer edges.
                if (clip != null && ((borderX >= clip.x && borderX <= clip.right()) || canvas.isReady()) && outer.y + rowHeight >= clip.y) {
                    layout.drawCaret(anchor, borderX, outer.y, borderX, outer.y + rowHeight);
                }
            }
            if (clip != null && !clipped && outer.y + rowHeight >= clip.y && outer.y + rowHeight <= clip.bottom())
                layout.drawCaret(anchor, xMin, outer.y + rowHeight, xMax, outer.y + rowHeight);

            // The extra sampleMode pixel is added after the borders are drawn, so it lies outside
            // them but is still counted in the row height.
            if (sampleMode) ++rowHeight;

            // Only a top-level row is tested against bottomLimit, and only when the canvas is
            // ready.
            if (canvas.isReady() && clip != null && level == 1 && outer.y + rowHeight > bottomLimit)
                clipped = true;

            outer.y += rowHeight;
            outer.height -= rowHeight;

            // With no stored height, the area below the new row is filled so that content left
            // from an earlier layout does not stay visible.
            if (clip != null && counter.height == -1) {
                if (canvas.isReady()) canvas.fillRect(0, outer.y, viewWidth, outer.height);
                else canvas.fillRect(outer.x, outer.y, outer.width, outer.height);
            }
            // The height is written back only when it changed or when only measuring. A clipped
            // row never stores its height, so a partial height never enters the cache.
            if (counter.height != rowHeight || clip == null) {
                if (!clipped) {
                    if (level == 1) {
                        // For mirrored rows the recorded extent is negative, measured from
                        // anchor.x back to xMin.
                        if ((seq.header & 2) != 0)
                            recordRun(span, -(anchor.width - xMin + 1), rowHeight, 1);
                        else
                            recordRun(span, xMax + 2, rowHeight, 1);
                    }
                    document.setRowHeight(span.end - 1, rowHeight);
                }
            }
            anchor.start = span.end;
        }

        pool.release(sub);
        pool.release(span);
        pool.release(child);
        pool.release(counter);
        pool.release(seq);
        // -1 tells the caller that the row was cut off; outer has still been advanced by the
        // clipped height.
        return clipped ? -1 : rowHeight;
    }

    // Moves from index past cells whose kind has bit 1 set and bit 2 clear; returns -1 when the row end is passed.
    private int findBreakIndex
            (
                    IndexTable def,
                    int index,           // starting cell index
                    boolean from,        // true: test index itself first
                    boolean backward     // true: search from right to left
            ) {
        // For kinds [1, 1, 0], starting at 0 forward with from true, the result is 2; if every
        // remaining cell is hidden, the result is -1.
        int result = -1;

        // With from false the starting cell itself is never returned.
        if (!from)
            if (backward) index--;
            else index++;
        while ((backward && index >= 0 || !backward && index < def.size) && (def.kinds[index] & 1) != 0 && (def.kinds[index] & 2) == 0) {
            if (backward) index--;
            else index++;
        }

        if ((!backward || index >= 0) && (backward || index < def.size))
            result = index;
        return result;
    }

    // Creates the layout record of a line region of the given type placed at (x, y) with size w x h.
    private DrawingAnchor createLayoutItem
            (
                    int position,
                    int lineIndex,
                    int x, int y,
                    int w, int h
            ) {
        DrawingAnchor info = new DrawingAnchor();
        CharRange range = (CharRange) pool.acquire(0);
        TextLineLocation geom = (TextLineLocation) pool.acquire(11);

        // Type 4 takes its range and top from the row index; every other type takes them from the
        // position.
        if (position == 4) document.getComment(lineIndex, range);
        else document.getStoryRange(position, range);
        document.getLineOf(range.start, geom);

        info.type = position;
        info.startRow = range.start;
        info.startCol = range.end;
        info.offsetX = geom.second;
        info.offsetY = position != 4 ? document.getStoryHeight(position) : measureText(lineIndex);

        switch (position) {
            case 1: info.label = ResourceManager.getInstance().getString3(0); break;
            case 2: info.label = ResourceManager.getInstance().getString3(2); break;
            case 3: info.label = ResourceManager.getInstance().getString3(1); break;
            case 4: info.label = ResourceManager.getInstance().getString3(3); break;
        }

        // Every type except 0 gets a header strip at the top, and its height is taken out of h
        // before the line area is sized.
        if (position != 0) {
            info.fillSet.set(x, y, canvas.getWidth(),
                    canvas.getLineHeight() + 4);
            h -= info.fillSet.height;
            // The line area leaves room for a side strip of cellWidth and a bottom strip of
            // cellHeight. For type 0 with w 100, h 80 and both sizes 5, it is 95 x 75.
            info.lineSet.set(x, info.fillSet.bottom(), w - cellWidth, h - cellHeight);
        } else info.lineSet.set(x, y, w - cellWidth, h - cellHeight);

        info.textSet.set(info.lineSet.right(), info.lineSet.y,
                cellWidth, info.lineSet.height);
        info.markSet.set(info.lineSet.x, info.lineSet.bottom(),
                info.lineSet.width, cellHeight);

        info.colSpan = 0;
        info.rowSpan = 0;
        info.endCol = 0;
        info.endRow = 0;
        pool.release(range);
        pool.release(geom);
        return info;
    }

    private void adjustRange
            (
                    int i,
                    int index,
                    CharRange modified        // receives the range
            ) {
        // Unit codes 1 to 4 select the range kind; any other code leaves modified unchanged.
        switch (i) {
            case 1:
                document.getStoryItemAt(1, index, modified);
                break;
            case 2:
                document.getStoryItemAt(2, index, modified);
                break;
            case 3:
                document.getStoryItemAt(3, index, modified);
                break;
            case 4:
                document.getStoryItemAt(4, index, modified);
                break;
            default:
                break;
        }
    }

    // Finds the text position under the point (x, y) of the visible region.
    private void locateLine
            (
                    int x,
                    int y,
                    boolean forward,
                    RunProperties s         // receives result
            ) {
        TextLineLocation geom = (TextLineLocation) pool.acquire(11);
        CopyableTriple tagged = (CopyableTriple) pool.acquire(9);
        Anchor anchor = (Anchor) pool.acquire(10);
        CharRange lineRange = (CharRange) pool.acquire(0),
                rowRange = (CharRange) pool.acquire(0);
        RowHeightRange
                counter = (RowHeightRange) pool.acquire(3);
        IndexTable lines = (IndexTable) pool.acquire(8);
        FieldSpan parts = (FieldSpan) pool.acquire(14);
        int cellLeft = 0, cellRight = 0,
                serialIndex = viewWidth, orgX = x + scrollX,
                orgY = scrollOffset + y;

        // A point at or below the active line's bottom is clamped to its last pixel row and far
        // right, so it resolves to the line's end.
        if (orgY >= activeLine.offsetY) {
            orgY = activeLine.offsetY - 1;
            orgX = Integer.MAX_VALUE;
        }
        fetchLineInfo(orgY, geom);

        int top = geom.second;
        int pos = geom.first;
        int level = 0;
        CharRange cell = null;
        int index;
        boolean exact;

        while (true) {
            // Reaching the active line's end without a hit yields index -1 and a non-exact result.
            if (pos >= activeLine.startCol) {
                exact = false;
                index = -1;
                break;
            }
            int kind = queryRange(pos, level, cell, lineRange);
            if (kind == 1) {
                // nested rows: descend into the row and cell under the point
                level++;
                document.getTableRow(pos, level, rowRange, lines);
                document.getRow(rowRange.end - 1, counter, null);
                // Rows above the point are skipped by adding their stored heights to top.
                while (counter.height + top < orgY && rowRange.end < lineRange.end) {
                    top += counter.height;
                    document.getTableRow(rowRange.end, level, rowRange, lines);
                    document.getRow(rowRange.end - 1, counter, null);
                }

                if (counter.height + top >= orgY) {
                    adjustPositions(layouter, serialIndex, level, lines);
                    int column = 0;
                    while (true) {
                        if (column >= lines.size) {
                            column = -1;
                            break;
                        }
                        cellLeft = layouter.toDocumentUnits(lines.starts[column]);
                        cellRight = layouter.toDocumentUnits(lines.starts[column + 1]);
                        if (orgX >= cellLeft && orgX < cellRight) break;
                        column++;
                    }
                    // A point left or right of all columns snaps to the first or last column.
                    if (column < 0) {
                        column = orgX < layouter.toDocumentUnits(lines.starts[0]) ? 0 : lines.size - 1;
                        cellLeft = layouter.toDocumentUnits(lines.starts[column]);
                        cellRight = layouter.toDocumentUnits(lines.starts[column + 1]);
                    }
                    // The column is picked by on-screen position first and only then mirrored,
                    // matching the drawing order in layoutSegment.
                    if ((lines.header & 2) != 0)
                        column = lines.size - 1 - column;
                    if (cell == null) cell = (CharRange) pool.acquire(0);
                    document.getCell(rowRange.start, level, column, cell);
                    // Converts the point and width to cell-local values using the same 2-pixel
                    // inset and 3-pixel narrowing as drawing.
                    orgX -= cellLeft + 2;
                    serialIndex = cellRight - cellLeft - 3;
                    pos = cell.start;
                    continue;
                }
                // The point lies below this nested block, so the search steps past it and returns
                // one level up.
                top += counter.height;
                pos = lineRange.end;
                --level;
                continue;
            }
            if (kind != 0) {
                continue;
            }
            // Walks the cached row heights from pos until the row containing the point is reached.
            int entry = cache.lookup(pos, tagged);
            while (tagged.col + top < orgY && tagged.row < lineRange.end) {
                top += tagged.col;
                entry++;
                cache.getEntry(entry, tagged);
            }
            if (tagged.col + top >= orgY) {
                initCursor(anchor, tagged.row);
                anchor.width = serialIndex;
                anchor.start = tagged.sheet;
                anchor.level = level;
                index = layouter.positionAtX(anchor, forward && tagged.sheet != activeLine.startCol, orgX);
                exact = index == tagged.sheet;
                break;
            }
            top += tagged.col;
            pos = lineRange.end;
            // Running off the end of the current cell selects that cell's last position.
            if (cell != null && cell.end == pos) {
                index = cell.end - 1;
                exact = false;
                break;
            }
        }

        s.colIndex = index;
        s.rowIndex = index;
        s.sheetIndex = level;
        s.isVisible = exact;
        s.depth = layouter.elementType(document, index);

        if (s.depth == 0 && document.getSpanAt(index, parts) && (parts.flags & 2) != 0) {
            TaggedValue p = new TaggedValue();
            document.getField(index, p);
            s.depth = measureRun(p.getFirst(), p.getSecond(), null);
            s.rowIndex = p.getFirst();
            s.colIndex = p.getSecond();
        }

        pool.release(geom);
        pool.release(tagged);
        pool.release(anchor);
        pool.release(lineRange);
        pool.release(rowRange);
        pool.release(counter);
        pool.release(lines);
        pool.release(parts);
        if (cell != null) pool.release(cell);
    }

    private void fetchLineInfo(int checkY, TextLineLocation geom) {
        geom.reset();
        // Cached line metrics are used when any exist; their offsets include activeLine.offsetX,
        // which is added and then removed here.
        if (historyE.size() > 0) {
            findLineAt(activeLine.offsetX + checkY);
            geom.first = cacheLine;
            geom.second = cacheOffset - activeLine.offsetX;
            geom.third = extents.elementAt(cacheIndex);
        } else document.getLineAtY(activeLine.startRow, checkY, geom);
    }

    // Fills modified with the range of the given unit around scan.
    private void setRangeAt
            (
                    int scan,
                    boolean extendBack,     // true: at a unit start, take the preceding unit
                    int unit,
                    RunProperties s,
                    CharRange modified       // receives the range
            ) {
        // The range counts as reversed when the selection's other end lies after scan. extendBack
        // only applies to a forward range.
        boolean reversed = s.rowIndex >= 0 && scan < s.rowIndex;
        switch (unit) {
            case 1:
                modified.start = scan;
                modified.end = scan;
                break;
            case 2:
                document.getWord(scan, modified);
                if (!reversed && extendBack && scan == modified.start) document.getWord(scan - 1, modified);
                break;
            default:
                document.getParagraph(scan, modified);
                if (!reversed && extendBack && scan == modified.start) document.getParagraph(scan - 1, modified);
                break;
        }
        // The bounds of a reversed range are swapped before each end is adjusted.
        if (reversed) modified.swapBounds();
        modified.start = adjustPosition(modified.start, -1, !reversed);
        modified.end = adjustPosition(modified.end, -1, reversed);
    }

    // Scrolls the view so that the caret stays visible after the given command.
    private synchronized void scrollToCaret
            (
                    int command,
                    CharRange modified,          // cursor range
                    CharRange currentEnd
            ) {
        TextLineLocation geom = (TextLineLocation) pool.acquire(11);
        Anchor anchor = (Anchor) pool.acquire(10);
        SizedRect scan = (SizedRect) pool.acquire(12),
                overflow = boxes[2],
                paste = boxes[0], field = boxes[1], imps;
        IntPoint p = (IntPoint) pool.acquire(13);

        int k;
        boolean shiftY, jumpToTop,
                split = false;

        // If no panel covers the span, one is split off. If that also fails, the command is
        // rejected with code -1039.
        k = findSpanIndex(document.getStoryAt(modified.start), modified.start);
        if (k < 0) {
            split = true;
            k = splitPanel(document.getStoryAt(modified.start), modified.start);
        }
        if (k < 0) throw new CodedException(-1039);

        setCurrentPanel(k);
        // The active panel follows only when the given range is the cursor itself.
        if (modified.start == cursor.start && modified.end == cursor.end)
            setActivePanel(k);
        if (split) paintSpan(k);

        // scan is the visible region in document coordinates; the target starts at the current
        // scroll position.
        scan.set(scrollX, scrollOffset, viewWidth, height);
        int targetTop = scrollOffset;
        int targetLeft = scrollX;

        locateLine(currentEnd.start, geom);
        initCursor(anchor, geom.first);
        p.y = geom.second;
        // layout fills boxes, so overflow, paste and field hold the caret geometry from here on.
        layoutSegment(anchor, 0, modified, currentEnd, p, boxes);

        // Commands 2, 3 and 9 scroll as little as needed; commands 4 and 11 jump the target to the
        // top.
        switch (command) {
            case 2: case 3: case 9:
                shiftY = false;
                jumpToTop = false;
                break;
            case 4: case 11:
                jumpToTop = true;
                shiftY = true;
                break;
            default:
                shiftY = true;
                jumpToTop = false;
                break;
        }

        CharRange range = (CharRange) pool.acquire(0);
        queryRange(endIndexOf(modified), 0, null, range);
        pool.release(range);

        imps = (SizedRect) pool.acquire(12);
        imps.copyFrom(scan);
        imps.intersect(overflow);

        if (jumpToTop) {
            targetTop = overflow.y;
            targetLeft = 0;
        }
        else if (false && (imps.width >= scan.width / 2 && imps.height >= scan.height / 2
                || overflow.width == imps.width && overflow.height == imps.height)) {
            targetLeft = scrollX;
            targetTop = scrollOffset;
        }
        else if (!shiftY) {
            // A box that fits is brought fully into view; a box taller or wider than the view is
            // aligned to the paste box instead.
            if (overflow.height <= scan.height) {
                if (overflow.y < scrollOffset) {
                    targetTop = overflow.y;
                } else if (overflow.bottom() > scan.bottom()) {
                    targetTop = overflow.bottom() - scan.height;
                }
            } else targetTop = paste.y;
            if (overflow.width <= scan.width) {
                if (overflow.x < scrollX)
                    targetLeft = overflow.x;
                else if (overflow.right() > scan.right())
                    targetLeft = overflow.right() - scan.width;
            } else targetLeft = Math.max(paste.x, 0);
        } else if (dirty2) {
            if (command == 8) {
                // Command 8 only scrolls when fewer than 30 pixels of the box are visible, and it
                // reveals at most 30. With overflow 100 to 200 and scrollOffset 250, targetTop
                // becomes 170.
                if (imps.height < 30) {
                    if (overflow.y < scrollOffset) {
                        targetTop = Math.max(overflow.y, overflow.bottom() - 30);
                    } else if (overflow.bottom() > scan.bottom()) {
                        targetTop = Math.min(overflow.bottom(), overflow.y + 30) - scan.height;
                    }
                }
                if (imps.width < 30) {
                    if (overflow.x < scrollX) {
                        targetLeft = Math.max(overflow.x, overflow.right() - 30);
                    } else if (overflow.right() > scan.right()) {
                        targetLeft = Math.min(overflow.right(), overflow.x + 30) - scan.width;
                    }
                }
            } else {
                if (overflow.y < scrollOffset) {
                    targetTop = overflow.y;
                } else if (overflow.bottom() > scan.bottom()) {
                    // Scrolls until the box bottom sits 5 pixels above the view bottom, but never
                    // past the box's top edge.
                    targetTop = Math.min(overflow.y, overflow.bottom() - (scan.height - 5));
                }
                targetTop = Math.min(targetTop, overflow.y);

                if (overflow.x < scrollX) {
                    targetLeft = overflow.x;
                } else if (overflow.right() > scan.right()) {
                    targetLeft = Math.min(overflow.x, overflow.right() - (scan.width - 5));
                }
                targetLeft = Math.min(targetLeft, overflow.x);
            }
        }
        else {
            SizedRect target = shiftY ? field : paste;
            // A forward range settles the left edge before the right; a reversed range settles the
            // right edge first.
            if (modified.start <= modified.end) {
                if (target.x < scan.x) targetLeft = target.x;
                scan.set(targetLeft, targetTop, viewWidth, height);
                if (target.right() > scan.right())
                    targetLeft = target.right() - scan.width;
                scan.set(targetLeft, target.y < scan.y ? target.y : targetTop, viewWidth, height);
                lastScrollOffset = lastScrollOffset < 0 ? 0 : lastScrollOffset;

                // Keeps a 45-pixel margin below the target, or keeps lastScrollOffset when that
                // already shows the margin.
                if (target.y <= scan.y) {
                    targetTop = target.y;
                } else if (target.y > scan.y && target.bottom() + 45 < scan.bottom()
                        || target.bottom() + 45 < lastScrollOffset + scan.height) {
                    targetTop = lastScrollOffset;
                } else {
                    targetTop = 45 + target.bottom() - scan.height;
                }
            }
            else {
                if (target.right() > scan.right())
                    targetLeft = target.right() - scan.width;
                scan.set(targetLeft, targetTop, viewWidth, height);
                if (target.x < scan.x) targetLeft = target.x;
                if (target.bottom() > scan.bottom())
                    targetTop = target.bottom() - scan.height;
                scan.set(targetLeft, targetTop, viewWidth, height);
                if (target.y < scan.y) targetTop = target.y;
            }
        }

        locateLine(modified.start < modified.end ? modified.end - 1 : modified.end, geom);
        // When geom.third is 0 for the range end, the view always returns to the left edge.
        if (geom.third == 0) targetLeft = 0;

        if (targetTop != scrollOffset || targetLeft != scrollX) {
            int deltaY = targetTop - scrollOffset,
                    deltaX = targetLeft - scrollX;

            // Moves within the limits below shift the existing view; larger moves reset both
            // offsets and clear all slots.
            if (Math.abs(deltaX) < viewWidth && Math.abs(deltaY) < height) {
                if (deltaX != 0) shiftView(false, deltaX);
                if (deltaY != 0) shiftView(true, deltaY);
            } else {
                scrollOffset = targetTop;
                scrollX = targetLeft;
                clearAllSlots();
            }
        }

        // The current panel is restored to bottomIndex after the caret panel was used for layout.
        setCurrentPanel(bottomIndex);

        pool.release(anchor);
        pool.release(p);
        pool.release(imps);
        pool.release(scan);
        pool.release(geom);
    }

    private synchronized void handleCommand
            (
                    ResettableCounter v
            ) {
        // Bounds are computed lazily on the first command.
        if (depth == -1) findBounds();

        if (document.getStoryAt(cursor.start) == 0) {
            // With span state 0, every command except 10 merges panel 1 when it exists.
            if (v.count != 10 && layouts[1] != null)
                mergePanel(1);
        }

        scrollToCaret(v.count, cursor, anchorRange);
    }



    /**
     * Sets anchor up for laying out the line that starts at pos in the active pane: the model,
     * start and end at pos (the caller sets the end of the paragraph or cell), the view width,
     * the top level, no stop, colours as the pane shows them and the selection while editing.
     */
    void initCursor(Anchor anchor, int pos) {
        anchor.document = document;
        anchor.start = pos;
        anchor.end = pos;
        anchor.width = viewWidth;
        anchor.level = 0;
        anchor.line = 0;
        anchor.stopPosition = Integer.MAX_VALUE;
        anchor.colorEnabled = activeLine == null || activeLine.visible;
        anchor.selectionEnabled = !autoScroll;
    }

    /**
     * Tells the screen that the drawing buffer changed, through the command event it redraws on.
     */
    private void postRepaint() {
        sendSpanEvent(0);
    }

    // Positions the selection handles above the caret's decorations
    private void resizeViews(DrawingAnchor caret) {
        // For a caret 40 pixels high, x is 32. Both views get the same offset, 8 pixels up and
        // left of the computed point.
        int x = caret.lineSet.height * 8 / 10;
        int y = canvas.getHeight() - caret.lineSet.height / 2 - caret.markSet.height - caret.fillSet.height - caret.markSet.height - (canvas.getBottomInset() + 4);
        canvas.setHandleOffset(x - 8, y - 8);
        buffer.setHandleOffset(x - 8, y - 8);
    }

    // Records a damaged range; starts stay sorted and ranges covered by the new one are dropped
    void recordRun(CharRange range, int from, int to, int kind) {
        int[] starts = historyE.data();
        int size = historyE.size();
        // Insertion point comes back as -(index) - 1. The four damage vectors are parallel and
        // must be inserted into, set and removed at the same index.
        int index = ArrayUtils.binarySearchRange(starts, range.start, 0, size);
        if (index < 0) {
            index = -index - 1;
            historyE.insert(range.start, index);
            extents.insert(kind, index);
            historyF.insert(from, index);
            historyG.insert(to, index);
            size++;
            // Re-read the array, since the insert may have grown it.
            starts = historyE.data();
        } else {
            historyE.set(range.start, index);
            extents.set(kind, index);
            historyF.set(from, index);
            historyG.set(to, index);
        }
        // Drops every following entry that starts inside the new range, even one that reaches past
        // its end. For starts [2, 10, 20], adding 5..15 leaves [2, 5, 20].
        for (; index + 1 < size && starts[index + 1] < range.end; size--) {
            historyE.removeAt(index + 1);
            extents.removeAt(index + 1);
            historyF.removeAt(index + 1);
            historyG.removeAt(index + 1);
        }
    }

    private void adjustPositions(TextLayout layout, int count, int mode, IndexTable positions) {
        int index = 0;
        if (canvas.isRightToLeft()) {
            if ((positions.header & 2) != 0) {
                // mirror the positions and reverse their order
                int edge = layout.toScreenUnits(count);
                for (int k = 0; k <= positions.size; k++) {
                    positions.starts[k] = edge - positions.starts[k];
                }
                int back = positions.size;
                for (; index < back; index++, back--) {
                    int tmp = positions.starts[index];
                    positions.starts[index] = positions.starts[back];
                    positions.starts[back] = tmp;
                }
            }
        } else {
            int origin;
            int indent;
            // Mode 1 indents to the first tab stop. Mode 1 then fits overflow, higher modes always
            // fit, and mode 0 only shifts.
            if (mode == 1) {
                origin = layout.toScreenUnits(1);
                indent = origin;
            } else {
                origin = 0;
                indent = 0;
            }
            if ((positions.header & 2) != 0) {
                int right = layout.toScreenUnits(count - 1);
                // Scratch grows to hold last + 1 entries and is never shrunk.
                if (deltas.length <= positions.size) {
                    deltas = new int[positions.size + 1];
                }
                deltas[0] = positions.starts[0];
                for (int k = positions.size - 1; k >= 0; k--) {
                    // Builds the mirrored layout: scratch keeps the first position and then adds
                    // the gaps in reverse order. For positions [0, 10, 30] the gaps 10 and 20 come
                    // back as [0, 20, 30].
                    deltas[positions.size - k] = deltas[positions.size - k - 1] + positions.starts[k + 1] - positions.starts[k];
                }
                int first = positions.starts[0];
                // Shifts the mirrored run so its last position lands on the right stop. Continuing
                // the example with right 100 and origin 0, the shift is 70, giving [70, 90, 100].
                int shift = first <= 0 ? right - origin - positions.starts[positions.size] : right - origin - first - positions.starts[positions.size];
                for (; index <= positions.size; index++) {
                    positions.starts[index] = deltas[index] + shift;
                }
            } else {
                int first = positions.starts[0];
                // Only a run starting at or left of zero is moved. For first -5 and indent 20 the
                // shift is 25.
                int shift = first <= 0 ? -first + indent : 0;
                for (; index <= positions.size; index++) {
                    positions.starts[index] += shift;
                }
            }
            if (mode == 1) {
                fitOverflow(layout, positions, count);
            } else if (mode > 1) {
                adjustSpacing(layout, positions, count);
            }
        }
    }

    // Squeezes positions that run past the edge by up to 15%, halving gaps first when allowed
    private void fitOverflow(TextLayout layout, IndexTable positions, int count) {
        if ((positions.header & 2) == 0) {
            int right = layout.toScreenUnits(count - 1);
            if (positions.starts[positions.size] > right) {
                // Overflow of less than 15% is fitted directly. For right = 200 that means a last
                // position under 230. Larger overflow is halved first, and only when fast scroll
                // is on. Otherwise the positions are left as they are.
                if (positions.starts[positions.size] < right * (1.0 + 0.15)) {
                    adjustSpacing(layout, positions, count);
                } else if (dirty2) {
                    // Chosen so the first halved position ends at max(first / 2, stop(1)), keeping
                    // it off the left margin.
                    int indent = Math.max(0, layout.toScreenUnits(1) - (positions.starts[0] >> 1));
                    int previous = 0;
                    int k = 0;
                    while (k <= positions.size) {
                        int current = positions.starts[k];
                        int[] values = positions.starts;
                        int base = k - 1 < 0 ? 0 : positions.starts[k - 1] - indent;
                        // The shift binds looser than the minus, so each gap is halved as (current
                        // - previous) >> 1. Here previous still holds the unmodified value, while
                        // base comes from the already rewritten entry before it. For [40, 100,
                        // 160] with stop(1) = 30, indent is 10 and the result is [30, 60, 90].
                        values[k] = (positions.starts[k] - previous >> 1) + base + indent;
                        k++;
                        previous = current;
                    }
                    // After halving, fitting only happens if the run now lies within the 15%
                    // margin. Otherwise the halved positions stay.
                    if (positions.starts[positions.size] < right * (1.0 + 0.15)) {
                        adjustSpacing(layout, positions, count);
                    }
                }
            }
        } else {
            int left = layout.toScreenUnits(1);
            int right = layout.toScreenUnits(count - 1);
            if (positions.starts[0] < left) {
                if (positions.starts[0] > -0.15 * right) {
                    adjustSpacing(layout, positions, count);
                } else if (dirty2) {
                    int indent = Math.max(0, layout.toScreenUnits(1) - (right - positions.starts[positions.size] >> 1));
                    int k = positions.size;
                    int previous = right;
                    while (k >= 0) {
                        int current = positions.starts[k];
                        // Mirror image of the halving above: it walks from the right edge
                        // leftwards, so each entry is placed against its already rewritten right
                        // neighbour.
                        positions.starts[k] = (k + 1 > positions.size ? right : positions.starts[k + 1] + indent) - (previous - positions.starts[k] >> 1) - indent;
                        k--;
                        previous = current;
                    }
                    if (positions.starts[0] > right * -0.15) {
                        adjustSpacing(layout, positions, count);
                    }
                }
            }
        }
    }

    void layoutSegment(TextLayout layout, Anchor request, CharRange range) {
        request.document.getTableRow(request.start, 1, lineRange, lineInfo);
        request.document.getRow(lineRange.end - 1, metrics, (KeyContext) null);
        // Only a tab range whose last character is unstyled is laid out. Any other range is
        // skipped by moving the request past it.
        if (metrics.height == -1) {
            layoutSegment(layout, request, caretRect, null, 1, lineRange.end == range.end, lineRange.start == range.start);
        } else {
            request.start = lineRange.end;
        }
    }

    private synchronized void repaintRanges(RangeTracker ranges) {
        SizedRect box = (SizedRect) pool.acquire(12);
        TextLineLocation position = (TextLineLocation) pool.acquire(11);
        CharRange range = (CharRange) pool.acquire(0);
        CharRange ordered = (CharRange) pool.acquire(0);
        Anchor request = (Anchor) pool.acquire(10);
        IntPoint offset = (IntPoint) pool.acquire(13);
        SizedRect[] boxes = this.boxes;
        int savedCaret = this.bottomIndex;
        int lastY = -1;
        int lastWidth = -1;
        int lastHeight = -1;
        box.set(0, 0, viewWidth, 0);
        // Kind 1 keeps the last painted line. Every other kind forces it to be recomputed.
        if (ranges.minY != 1) {
            this.depth = -1;
        }
        document.getSelection(cursor);
        anchorRange.copyFrom(cursor);
        anchorRange.normalize();
        int index = 0;
        // Stops at once when no lines are laid out. Ranges whose block has no caret repaint
        // nothing and keep the previous y.
        while (cache.size() > 0 && index < ranges.minX) {
            ranges.getBounds(index, range);
            ordered.copyFrom(range);
            ordered.normalize();
            int caretIndex = findSpanIndex(document.getStoryAt(ordered.start), range.start);
            int y;
            if (caretIndex >= 0) {
                setCurrentPanel(caretIndex);
                locateLine(ordered.start, position);
                offset.x = 0;
                offset.y = position.second;
                prepareRequest(request, position.first);
                layoutSegment(request, 0, range, ordered, offset, boxes);
                box.set(boxes[2]);
                y = boxes[2].y;
                // Converts from document to view coordinates and clips the box at the bottom of
                // the view.
                box.y -= scrollOffset;
                box.x = 0;
                box.height = Math.min(box.height, height - box.y);
                box.width = viewWidth;
                // skip a box identical to the one just repainted
                if (box.width > 0 && box.height > 0 && (y != lastY || box.width != lastWidth || box.height != lastHeight)) {
                    lastWidth = box.width;
                    lastHeight = box.height;
                    repaintBox(box, y);
                } else {
                    y = lastY;
                }
            } else {
                y = lastY;
            }
            index++;
            lastY = y;
        }
        // selectCaret changes mCaret, which prepareRequest reads, so the caller's caret is
        // restored. Every object obtained above must be recycled.
        setCurrentPanel(savedCaret);
        pool.release(request);
        pool.release(offset);
        pool.release(box);
        pool.release(range);
        pool.release(ordered);
        pool.release(position);
    }

    private synchronized void applyEdits(EditedRangeList batch) {
        TextLineLocation position = (TextLineLocation) pool.acquire(11);
        CharRange range = (CharRange) pool.acquire(0);
        RowHeightRange run = (RowHeightRange) pool.acquire(3);
        int savedCaret = this.bottomIndex;
        int shift = 0;
        this.depth = -1;
        document.getSelection(cursor);
        anchorRange.copyFrom(cursor);
        anchorRange.normalize();
        int editCount = batch.countLeading();
        // Clearing lineTop marks every caret as unplaced. Carets not located while the edits are
        // applied get their line top recomputed after the loop.
        for (int k = 0; k < layouts.length; k++) {
            if (layouts[k] != null) {
                layouts[k].offsetX = -1;
            }
        }
        int kind;
        boolean fullRefresh;
        int editIndex;
        // An edit of kind -2 forces a full relayout. Setting kind to 5 makes the per-kind loop
        // below run zero times. The refresh at the end is then skipped and only the saved caret is
        // restored.
        if (batch.find(-2, 0, false) != null) {
            RangeEntry edit = batch.find(-2, 0, false);
            cache.invalidateFrom(cache.lookup(edit.start, null));
            shiftOffsets(edit.start - 1, edit.heightAdjust);
            this.layouter.invalidate();
            for (int k = 0; k < layouts.length; k++) {
                if (layouts[k] != null) {
                    if (layouts[k].startRow >= edit.end) {
                        layouts[k].startRow += edit.heightAdjust;
                    }
                    if (layouts[k].startCol >= edit.end) {
                        layouts[k].startCol += edit.heightAdjust;
                    }
                }
            }
            kind = 5;
            fullRefresh = true;
            editIndex = 0;
        } else {
            kind = 0;
            fullRefresh = false;
            editIndex = 0;
        }
        // kinds 0..3 hold one edit each, kind 4 holds the list of edits
        while (kind <= 4) {
            RangeEntry edit;
            if (kind != 4) {
                edit = batch.find(kind, 0, false);
            } else if (editIndex < editCount) {
                edit = batch.findByOffset(editIndex);
            } else {
                edit = null;
            }
            if (edit != null) {
                // Edits are applied in order, and each one's offsets are moved by the summed delta
                // of the edits before it. After a first edit with delta +3, a second edit starting
                // at 10 is handled at 13.
                edit.end += shift;
                edit.start += shift;
                edit.index += shift;
                edit.level += shift;
                shift += edit.heightAdjust;
                int caretIndex = findSpanIndex(kind, edit.start);
                resetAt();
                resetAu();
                if (caretIndex >= 0 && document.hasStory(kind)) {
                    setCurrentPanel(caretIndex);
                    document.getLineOf(activeLine.startRow, position);
                    activeLine.offsetX = position.second;
                }
                if ((edit.flagBits & 0x40) != 0) {
                    edit.index--;
                }
                if (edit.kind == 4 && (edit.flagBits & 0x20) != 0) {
                    cache.shiftFrom(edit.start, edit.heightAdjust);
                    shiftOffsets(edit.index, edit.heightAdjust);
                    document.setRowHeight(edit.minKey, 0);
                    cache.insertRange(edit.minKey, edit.minKey + 1, 0);
                    run.start = edit.minKey;
                    run.end = run.start + 1;
                    recordRun(run, 0, 0, 0);
                } else {
                    if ((edit.flagBits & 0x10) != 0) {
                        applyBlockEdit(edit, caretIndex);
                    } else {
                        layoutItem(edit, caretIndex);
                    }
                    if (edit.kind == 4) {
                        document.getParagraph(edit.minKey, run);
                        document.getRow(run.end, run, (KeyContext) null);
                        if (run.height < 0) {
                            document.setRowHeight(run.start, 0);
                            recordRun(run, 0, 0, 0);
                            cache.insertRange(run.start, run.end, 0);
                        }
                    }
                }
                for (int k = 0; k < layouts.length; k++) {
                    // Carets strictly after the edit move by its delta. A caret at exactly the
                    // edit start moves only if its kind ranks above the edit's kind.
                    if (layouts[k] != null && (edit.start < layouts[k].startRow || edit.start == layouts[k].startRow && layouts[k].type > edit.kind)) {
                        layouts[k].startRow += edit.heightAdjust;
                        layouts[k].startCol += edit.heightAdjust;
                    }
                }
                if (edit.kind > 0 && document.getStoryAt(edit.maxKey) == -2) {
                    range.start = edit.maxKey;
                    range.end = range.start + 1;
                    recordRun(range, 0, 0, 0);
                    document.setRowHeight(edit.maxKey, 0);
                    cache.insertRange(edit.maxKey, edit.maxKey + 1, 0);
                }
            }
            // Kinds 0 to 3 are visited once. Kind 4 stays in the loop until every edit in the
            // batch is consumed, and then kind becomes 5 and the loop ends.
            if (kind == 4 && editIndex + 1 < editCount) {
                editIndex++;
                continue;
            }
            kind++;
        }
        for (int k = 0; k < layouts.length; k++) {
            if (layouts[k] != null && layouts[k].offsetX < 0 && document.hasStory(layouts[k].type)) {
                document.getLineOf(layouts[k].startRow, position);
                layouts[k].offsetX = position.second;
            }
        }
        pool.release(run);
        pool.release(range);
        pool.release(position);
        // Reasons 2, 5 and 6 refresh with mode 1 and all others with mode 2. Batch flag 1
        // suppresses the refresh.
        if (!fullRefresh && (batch.flags & 1) == 0) {
            int mode;
            switch (batch.reason) {
                case 2:
                case 5:
                case 6:
                    mode = 1;
                    break;
                default:
                    mode = 2;
                    break;
            }
            sendSpanEvent(mode);
        } else {
            setCurrentPanel(savedCaret);
        }
    }

    private void repaintBox(SizedRect box, int y) {
        drawHighlight();
        paintRow(box, y);
        clearHighlight();
        postRepaint();
    }

    /**
     * Unlike repaintBox, no repaint is posted after the copy.
     */
    private void scrollBox(SizedRect box, int dx, int dy) {
        drawHighlight();
        canvas.copyArea(box.x, box.y, box.width, box.height, dx, dy);
        clearHighlight();
    }

    private void applyBlockEdit(RangeEntry edit, int caretIndex) {
        CharRange line = (CharRange) pool.acquire(0);
        CharRange block = (CharRange) pool.acquire(0);
        CharRange previous = (CharRange) pool.acquire(0);
        document.getStoryRange(edit.kind, block);
        cache.shiftFrom(edit.index, edit.heightAdjust);
        shiftOffsets(edit.index, edit.heightAdjust);
        flushLayouter();
        document.getParagraph(edit.minKey, line);
        int firstLine = line.start;
        // When the line before the edit is of class 1 and ends exactly at the edit, it is reset
        // and the relayout starts one offset earlier.
        if (edit.minKey > block.start && queryRange(edit.minKey - 1, 0, null, previous) == 1 && previous.end == edit.minKey) {
            document.setRowHeight(edit.minKey - 1, -1);
            firstLine--;
        }
        // An insertion-only edit leaves the end side untouched. Otherwise the paragraph after the
        // edit is reset if it is of class 0, and the block end falls back to the paragraph before
        // it.
        if (edit.minKey != edit.maxKey) {
            if (edit.maxKey < block.end) {
                if (queryRange(edit.maxKey, 0, null, line) == 0) {
                    document.getParagraph(edit.maxKey, line);
                    document.setRowHeight(line.end - 1, -1);
                }
            } else {
                document.getParagraph(edit.maxKey - 1, line);
            }
        }
        layoutRange(firstLine, line.end);
        // Each recorded position is measured as its own zero-delta edit, one character long. For
        // kind 2 it runs to the end of its paragraph less one. Afterwards the whole view is marked
        // for repaint.
        if (edit.items != null && edit.items.size() > 0) {
            RangeEntry lineEdit = new RangeEntry();
            int count = edit.items.size();
            for (int k = 0; k < count; k++) {
                layouter.invalidate();
                lineEdit.heightAdjust = 0;
                lineEdit.start = edit.items.get(k);
                lineEdit.end = lineEdit.start + 1;
                if (edit.kind == 2) {
                    document.getParagraph(lineEdit.start, line);
                    lineEdit.end = line.end - 1;
                }
                lineEdit.minKey = lineEdit.start;
                lineEdit.maxKey = lineEdit.end;
                measureEdit(lineEdit, boxes[0]);
            }
            boxes[0].set(0, scrollOffset, viewWidth, height);
            overflow = 0;
        }
        if (caretIndex >= 0 && document.hasStory(edit.kind)) {
            activeLine.startCol += edit.heightAdjust;
            activeLine.offsetY = activeLine.type != 4 ? document.getStoryHeight(activeLine.type) : measureText(activeLine.startRow);
            // A caret whose range collapsed to empty is removed and the previous one selected.
            if (activeLine.startCol <= activeLine.startRow) {
                mergePanel(caretIndex);
                setCurrentPanel(caretIndex - 1);
            } else {
                if (activeLine.offsetY > height && activeLine.offsetY < scrollOffset + height) {
                    scrollOffset = activeLine.offsetY - height;
                } else if (activeLine.offsetY <= height && scrollOffset > 0) {
                    scrollOffset = 0;
                }
                if (caretIndex >= 0) {
                    paintSpan(caretIndex);
                }
            }
        }
        pool.release(previous);
        pool.release(line);
        pool.release(block);
    }

    // Lays out the paragraphs touched by an edit and stores the area to repaint in the box
    private void measureEdit(RangeEntry edit, SizedRect box) {
        TextLineLocation position = (TextLineLocation) pool.acquire(11);
        CharRange range = (CharRange) pool.acquire(0);
        CharRange block = (CharRange) pool.acquire(0);
        RowHeightRange run = (RowHeightRange) pool.acquire(3);
        int layoutEnd = -1;
        shiftOffsets(edit.start, edit.heightAdjust);
        document.getStoryRange(document.getStoryAt(edit.minKey), block);
        int lineKind = queryRange(edit.minKey, 0, null, range);
        overflow = cache.shiftRange(edit.start, edit.heightAdjust);
        // Layout runs through the paragraph after the edit only when it ends in an unstyled run
        // inside the same block. Otherwise it stops at the paragraph holding the last edited
        // offset.
        if (edit.maxKey < block.end) {
            document.getParagraph(edit.maxKey, scratchRange);
            document.getRow(scratchRange.end - 1, run, (KeyContext) null);
            if (run.height < 0) {
                layoutEnd = scratchRange.end;
            }
        }
        if (layoutEnd == -1) {
            // The max keeps an empty edit, where affectedEnd equals affectedStart, from looking
            // one offset before its start.
            document.getParagraph(Math.max(edit.minKey, edit.maxKey - 1), scratchRange);
            layoutEnd = scratchRange.end;
        }
        box.set(0, 0, viewWidth, 0);
        document.getParagraph(edit.minKey, scratchRange);
        // The paragraph top is found relative to the line before it, and the two offsets and
        // heights are summed.
        if (scratchRange.start > 0) {
            locateLine(scratchRange.start - 1, position);
            int y = position.second;
            int offset = position.first;
            document.getLineOf(scratchRange.start, position.first, position);
            position.second = y + position.second;
            position.first += offset;
        } else {
            document.getLineOf(scratchRange.start, position);
        }
        if (lineKind == 0) {
            scratchRange.start = edit.minKey;
            changed2 = false;
            while (scratchRange.start < layoutEnd) {
                document.getParagraph(scratchRange.start, scratchRange);
                layoutSpan(scratchRange, edit.minKey, edit.maxKey, viewWidth, 0, box);
                scratchRange.start = scratchRange.end;
            }
        } else {
            document.getParagraph(edit.minKey, scratchRange);
            scratchRange.end = layoutEnd;
            document.getTableRow(edit.minKey, 1, lineRange, lineInfo);
            layoutNested(lineRange, lineInfo, 1, lineRange.end == range.end, viewWidth, scratchRange, edit.minKey, edit.maxKey, box);
            // A change in line count moves everything below, so the box is stretched to the bottom
            // of the view.
            if (overflow != 0) {
                overflow = 0;
                box.height = height - (box.y - scrollOffset);
            }
        }
        // Moves the box from paragraph-relative to document coordinates.
        box.y += position.second;
        pool.release(range);
        pool.release(block);
        pool.release(run);
        pool.release(position);
    }

    private void prepareRequest(Anchor request, int offset) {
        request.document = document;
        request.start = offset;
        request.width = viewWidth;
        request.colorEnabled = activeLine.visible;
        request.selectionEnabled = !autoScroll;
    }

    // Fills boxes[0] with the start line, boxes[1] with the end line and boxes[2] with the union;
    // boxes[3] and boxes[4] get the edge carets and boxes[5] the caret of a collapsed range
    private void computeBoxes(Anchor request, int mode, CharRange limit, CharRange anchor, CharRange range, IntPoint origin, SizedRect[] boxes) {
        CopyableTriple line = this.lineEntry;
        boolean collapsed;
        if (range.start == range.end) {
            collapsed = true;
        } else {
            collapsed = false;
        }
        boolean anchoredAtStart;
        if (anchor.start == range.start) {
            anchoredAtStart = true;
        } else {
            anchoredAtStart = false;
        }
        int lineLeft = 0;
        int lineRight = 0;
        int rangeLeft = 0;
        int rangeRight = 0;
        boolean done = false;
        int lineIndex = cache.lookup(limit.start, line);
        // Lines are clipped to the limit so nothing past limit.end is measured. The loop condition
        // stops at the first line that would end beyond it.
        if (line.sheet < limit.end && line.row > limit.end) {
            line.row = limit.end;
        }
        // A collapsed range also visits the line that starts exactly at its offset, so a caret at
        // a line start still gets a box.
        while (line.row <= limit.end && (!collapsed && line.sheet < range.end || collapsed && line.sheet <= range.end)) {
            request.start = line.sheet;
            if (range.start >= line.sheet && range.start <= line.row || range.end >= line.sheet && range.end <= line.row) {
                if (collapsed) {
                    CharRange snapped = this.rangeAd;
                    snapped.copyFrom(anchor);
                    // For a caret, the anchor is snapped by the layouter. If it moved, the range
                    // is replaced by a normalized copy held in a member scratch range, so this
                    // method is not reentrant.
                    layouter.adjustSelection(request, snapped);
                    if (snapped.start != anchor.start) {
                        range = rangeAe;
                        range.copyFrom(snapped);
                        range.normalize();
                        anchor = snapped;
                    }
                }
                int x = origin.x;
                lineLeft = layouter.getLineStartX(request) + x;
                lineRight = origin.x + layouter.getLineEndX(request);
            }
            if (range.start == range.end && range.start >= line.sheet && range.start < line.row) {
                int x = origin.x;
                rangeLeft = layouter.rangeLeft(request, range) + x;
                rangeRight = origin.x + layouter.rangeRight(request, range);
            } else {
                if (range.start >= line.sheet && range.start < line.row) {
                    rangeLeft = origin.x + layouter.rangeLeft(request, range);
                }
                if (range.end - 1 >= line.sheet && range.end - 1 < line.row) {
                    rangeRight = origin.x + layouter.rangeRight(request, range);
                }
            }
            // When the whole range sits on one line, all three boxes are that line's box and the
            // walk stops.
            if (range.start >= line.sheet && range.start < line.row && range.end >= line.sheet && range.end <= line.row) {
                // range lies within a single line
                boxes[0].x = rangeLeft;
                boxes[0].y = origin.y;
                boxes[0].width = rangeRight - boxes[0].x;
                boxes[0].height = line.col;
                boxes[1].set(boxes[0]);
                boxes[2].set(boxes[0]);
                if (boxes.length >= 6 && boxes[5] != null && range.start == range.end) {
                    layouter.caretBounds(request, range, boxes[5]);
                    boxes[5].x += origin.x;
                    boxes[5].y += origin.y;
                }
                done = true;
            } else if (range.start >= line.sheet && range.start < line.row) {
                boxes[0].x = rangeLeft;
                boxes[0].y = origin.y;
                boxes[0].width = lineRight - boxes[0].x;
                boxes[0].height = line.col;
                // A negative x or y in the union box is taken as not yet set.
                if (boxes[2].x < 0) {
                    boxes[2].x = boxes[0].x;
                }
                if (boxes[2].y < 0) {
                    boxes[2].y = boxes[0].y;
                }
                // The start line goes into boxes[1] only when the anchor is not at the range
                // start. Otherwise boxes[1] is taken from the end line below.
                if (!anchoredAtStart) {
                    boxes[1].set(boxes[0]);
                }
                if (boxes[2].right() < boxes[0].right()) {
                    boxes[2].width = boxes[2].right() - boxes[2].x;
                }
                boxes[2].height += line.col;
            } else if (range.end - 1 >= line.sheet && range.end - 1 < line.row) {
                if (anchoredAtStart) {
                    boxes[1].x = lineLeft;
                    boxes[1].y = origin.y;
                    boxes[1].width = rangeRight - boxes[1].x;
                    boxes[1].height = line.col;
                }
                boxes[2].x = Math.min(lineLeft, boxes[2].x);
                if (boxes[2].right() < rangeRight) {
                    boxes[2].width = rangeRight - boxes[2].x;
                }
                boxes[2].height += line.col;
            } else if (range.start < line.sheet && range.end >= line.row) {
                boxes[2].x = Math.min(boxes[2].x, origin.x);
                boxes[2].width = Math.max(boxes[2].width, lineRight - boxes[2].x);
                boxes[2].height += line.col;
            }
            // Caret edge boxes are filled only when the array holds them. The three-box mBoxes
            // array skips this part.
            if (boxes.length >= 5 && boxes[3] != null && boxes[4] != null) {
                // The last covered offset is end - 1 for a non-empty range and end itself for a
                // caret.
                int lastChar = range.end - (range.start == range.end ? 0 : 1);
                if (range.start >= line.sheet && range.start < line.row) {
                    boxes[3].x = layouter.xForPosition(request, range.start, true, false) + origin.x;
                    boxes[3].width = 0;
                    boxes[3].y = origin.y;
                    boxes[3].height = line.col;
                }
                if (lastChar >= line.sheet && lastChar < line.row) {
                    if (range.start != range.end) {
                        boxes[4].x = layouter.xForPosition(request, range.end - 1, true, true) + origin.x;
                    } else {
                        boxes[4].x = layouter.xForPosition(request, range.end, true, true) + origin.x;
                    }
                    boxes[4].width = 0;
                    boxes[4].y = origin.y;
                    boxes[4].height = line.col;
                }
            }
            if (done) {
                break;
            }
            origin.y += line.col;
            lineIndex++;
            if (lineIndex >= cache.size()) {
                break;
            }
            cache.getEntry(lineIndex, line);
            if (line.sheet < limit.end && line.row > limit.end) {
                line.row = limit.end;
            }
        }
        // Widens the union so it spans both the start line box and the end line box.
        boxes[2].width = Math.max(boxes[2].width, Math.max(boxes[0].right(), boxes[1].right()) - Math.min(boxes[2].x, Math.min(boxes[0].x, boxes[1].x)));
        // The request is left pointing at the limit end when the method returns.
        request.start = limit.end;
    }



	private void layoutSegment(Anchor anchor, int level, CharRange start, CharRange end, IntPoint origin, SizedRect[] rects) {
		// The int passed to obtain selects the pooled type, and it must match the cast. Every
		// obtained object goes back through recycle before return.
		CharRange segment = (CharRange) pool.acquire(0);
		CharRange run = (CharRange) pool.acquire(0);
		CharRange token = (CharRange) pool.acquire(0);
		IndexTable styles = (IndexTable) pool.acquire(8);
		boolean done = start.start == start.end;
		int originX = origin.x;
		rects[0].set(0, 0, 0, 0);
		rects[1].set(0, 0, 0, 0);
		// x and y of -1 mark the union box as empty. The grow step below replaces them with the
		// first overlapping token's origin.
		rects[2].set(-1, -1, 0, 0);
		// When the start range is empty, end.end is an inclusive bound so a caret sitting exactly
		// at the end is still laid out. Otherwise end.end is exclusive. Each pass moves the anchor
		// to the end of the segment just handled.
		for (; !done && anchor.start < end.end || done && anchor.start <= end.end; anchor.start = segment.end) {
			segment.start = anchor.start;
			segment.end = -1;
			int deepest = document.getLevelRange(segment.start, level, segment);
			if (deepest != 0) {
				token.start = segment.start;
				do {
					document.getTableRow(token.start, level + 1, token, styles);
					layoutToken(anchor, level + 1, token, styles, start, end, origin, rects);
					token.start = token.end;
				} while (token.start < segment.end && (!done && token.start < end.end || done && token.start <= end.end));
			} else {
				run.start = segment.start;
				while (run.start < segment.end && (!done && run.start < end.end || done && run.start <= end.end)) {
					document.getParagraph(run.start, run);
					anchor.end = run.end;
					computeBoxes(anchor, level, run, start, end, origin, rects);
					run.start = run.end;
				}
			}
			// Each segment starts again at the same left edge, while the vertical advance made by
			// its tokens is kept.
			origin.x = originX;
		}
		pool.release(token);
		pool.release(run);
		pool.release(segment);
		pool.release(styles);
	}

	private void layoutToken(Anchor anchor, int level, CharRange tokenRange, IndexTable styles, CharRange start, CharRange end, IntPoint origin,
			SizedRect[] rects) {
		RowHeightRange state = (RowHeightRange) pool.acquire(3);
		boolean done = end.start == start.start;
		document.getRow(tokenRange.end - 1, state, (KeyContext) null);
		adjustPositions(this.layouter, anchor.width, level, styles);
		int left = this.layouter.toDocumentUnits(styles.starts[0]) + origin.x;
		int right = this.layouter.toDocumentUnits(styles.starts[styles.size]) + origin.x;
		if (end.intersects(tokenRange)) {
			boolean grow = true;
			if (end.start != tokenRange.start || end.end < tokenRange.end) {
				if (done && end.start < tokenRange.start && end.end == tokenRange.end) {
					rects[1].x = left;
					rects[1].y = origin.y;
					rects[1].width = right - left;
					rects[1].height = state.height;
					if (rects.length >= 5 && rects[3] != null && rects[4] != null) {
						if ((styles.header & 2) != 0)
							rects[4].set(left, origin.y, 0, state.height);
						else
							rects[4].set(right, origin.y, 0, state.height);
					}
				} else if (!done && end.start == tokenRange.start && end.end >= tokenRange.end) {
					rects[0].x = left;
					rects[0].y = origin.y;
					rects[0].width = right - left;
					rects[0].height = state.height;
					rects[1].copyFrom(rects[0]);
				} else if (end.start >= tokenRange.start && end.end <= tokenRange.end) {
					int start2 = tokenRange.start;
					CharRange other = (CharRange) pool.acquire(0);
					// Flag bit 2 reverses column order. The walk then starts at the last cell and
					// counts down, matching the mirrored positions.
					int i = (styles.header & 2) != 0 ? styles.size - 1 : 0;
					while (true) {
						other.start = start2;
						other.end = tokenRange.end;
						document.getLevelRange(start2, level, other);
						if (end.start == other.start && end.end >= other.end || other.start < end.start && other.end - 1 >= end.start && other.end - 1 < end.end) {
							rects[0].x = this.layouter.toDocumentUnits(styles.starts[i]) + origin.x;
							rects[0].y = origin.y;
							rects[0].width = this.layouter.toDocumentUnits(styles.starts[i + 1]) + origin.x - rects[0].x;
							rects[0].height = state.height;
							rects[1].copyFrom(rects[0]);
							rects[2].copyFrom(rects[0]);
							if (rects.length >= 5 && rects[3] != null && rects[4] != null) {
								if ((styles.header & 2) != 0)
									rects[3].set(rects[0].x + rects[0].width, origin.y, 0, state.height);
								else
									rects[3].set(rects[0].x, origin.y, 0, state.height);
								if ((styles.header & 2) != 0)
									rects[4].set(rects[0].x, origin.y, 0, state.height);
								else
									rects[4].set(rects[0].x + rects[0].width, origin.y, 0, state.height);
							}
						} else if (end.start < other.start && end.end >= other.end) {
							if ((styles.header & 2) != 0) {
								int delta = rects[0].x - (this.layouter.toDocumentUnits(styles.starts[i]) + origin.x);
								rects[0].width = rects[0].width + delta;
								rects[0].x = rects[0].x - delta;
							} else
								rects[0].width = this.layouter.toDocumentUnits(styles.starts[i + 1]) + origin.x - rects[0].x;
							rects[1].copyFrom(rects[0]);
							rects[2].copyFrom(rects[0]);
							if (rects.length >= 5 && rects[3] != null && rects[4] != null) {
								if ((styles.header & 2) != 0)
									rects[3].set(rects[0].x + rects[0].width, origin.y, 0, state.height);
								else
									rects[3].set(rects[0].x, origin.y, 0, state.height);
								if ((styles.header & 2) != 0)
									rects[4].set(rects[0].x, origin.y, 0, state.height);
								else
									rects[4].set(rects[0].x + rects[0].width, origin.y, 0, state.height);
							}
						} else if (end.start >= other.start && (end.start != end.end && end.end <= other.end || end.start == end.end && end.end < other.end)) {
							// Descends into a nested cell. The origin moves 2 units in and the
							// width shrinks by 3 to leave a border, and anchor.width and origin.x
							// are restored afterwards.
							int width = anchor.width;
							int tx = origin.x;
							origin.x += this.layouter.toDocumentUnits(styles.starts[i]) + 2;
							origin.y += 2;
							anchor.width = this.layouter.toDocumentUnits(styles.starts[i + 1]) - this.layouter.toDocumentUnits(styles.starts[i]) - 3;
							anchor.start = other.start;
							this.layoutSegment(anchor, level, start, end, origin, rects);
							anchor.width = width;
							origin.x = tx;
						}
						start2 = other.end;
						if ((styles.header & 2) != 0) {
							--i;
							if (i < 0)
								break;
						} else {
							++i;
							if (i >= styles.size)
								break;
						}
					}

					pool.release(other);
					grow = false;
				}
			} else {
				rects[0].x = left;
				rects[0].y = origin.y;
				rects[0].width = right - left;
				rects[0].height = state.height;
				rects[1].copyFrom(rects[0]);
				rects[2].copyFrom(rects[0]);
				if (rects.length >= 5 && rects[3] != null && rects[4] != null) {
					if ((styles.header & 2) != 0)
						rects[3].set(right, origin.y, 0, state.height);
					else
						rects[3].set(left, origin.y, 0, state.height);
					if ((styles.header & 2) != 0)
						rects[4].set(left, origin.y, 0, state.height);
					else
						rects[4].set(right, origin.y, 0, state.height);
				}

				grow = false;
			}

			if (grow) {
				if (rects[2].x < 0)
					rects[2].x = origin.x;
				if (rects[2].y < 0)
					rects[2].y = origin.y;
				rects[2].height = rects[2].height + state.height;
				int offset = Math.min(left, rects[2].x);
				// rects[2] is the union of every token that partly overlaps the selection. For
				// example, with rects[2] at x=10, width=20 and a token from left=5 to right=15,
				// offset becomes 5 and width becomes max(20, max(10, 30-5)) = 25, so the box then
				// spans 5..30. Heights are summed because tokens stack vertically.
				rects[2].width = Math.max(rects[2].width, Math.max(right - left, rects[2].x + rects[2].width - offset));
				rects[2].x = offset;
			}

		}
		// Advances by the token's height whether or not it overlapped the selection, so later
		// tokens are placed below it.
		origin.y += state.height;
		anchor.start = tokenRange.end;
		pool.release(state);
	}

	private boolean selectCut(int offset, int x, int row, CharRange range) {
		boolean found = true;
		int refX = row > 1 ? this.computeSpan(offset, row - 1, (CharRange) null) : this.viewWidth;
		IndexTable styles = (IndexTable) pool.acquire(8);
		document.getTableRow(offset, row, range, styles);
		adjustPositions(layouter, refX, row, styles);
		int col = 1;

		do {
			if (col > styles.size) {
				col = -1;
				break;
			}

			// This finds the last cell whose left edge is at or before x. For example, with edges
			// 0,40,80,120 and x=50 the scan stops at 80 and picks cell 1. If x lies past every
			// edge, col becomes -1 and then maps to the last cell.
			if (layouter.toDocumentUnits(styles.starts[col]) > x) {
				--col;
				break;
			}

			++col;
		} while (true);

		if (col < 0)
			col = styles.size - 1;

		if ((styles.header & 2) != 0)
			col = styles.size - 1 - col;

		// Cells with bit 1 set and bit 2 clear cannot be chosen. The caller gets false, and range
		// keeps what loadRun wrote into it.
		if ((styles.kinds[col] & 1) != 0 && (styles.kinds[col] & 2) == 0) {
			pool.release(styles);
			found = false;
		} else {
			document.getCell(range.start, row, col, range);
			pool.release(styles);
		}

		return found;
	}

	private boolean advanceRange(int offset, int level, CharRange range, IndexTable styles) {
		boolean ok = false;
		CharRange probe = (CharRange) pool.acquire(0);
		CharRange state = (CharRange) pool.acquire(0);
		probe.start = 0;
		probe.end = -1;
		document.getLevelRange(offset, level, probe);
		document.getTableRow(offset, level + 1, state, styles);
		if (state.start != probe.start) {
			// Steps back one token at a time until a token ends on a boundary or the segment start
			// is reached. range is written only on success.
			document.getTableRow(state.start - 1, level + 1, state, styles);
			for (ok = this.document.isShownAt(state.end - 1, (CharRange) null); !ok && state.start > probe.start; ok = this.document.isShownAt(
					state.end - 1, (CharRange) null)) {
				--state.start;
				document.getTableRow(state.start, level + 1, state, styles);
			}

			if (ok && range != null)
				range.copyFrom(state);
		}

		pool.release(probe);
		pool.release(state);
		return ok;
	}

	private boolean placeBreak(int flags, CharRange limit, int depth, CharRange target) {
		boolean drag = (flags & 1) != 0;
		boolean replace = true;
		CharRange range = this.cursor;
		CharRange neighbor = (CharRange) pool.acquire(0);
		int sb = range.start;
		int sc = range.end;
		TextLineLocation info = (TextLineLocation) pool.acquire(11);
		document.getTableRow(endIndexOf(range), this.depth + 1, neighbor, (IndexTable)null);
		if (neighbor.start > target.start) {
			CharRange temp = (CharRange) pool.acquire(0);
			if (this.advanceRange(neighbor.start, this.depth, temp, (IndexTable)null)) {
				replace = false;
				if (!drag) {
					// Keeps stepping back a token at a time until a selectable cell is found. If
					// the segment start is reached first, the code falls through to the replace
					// path.
					while (!this.selectCut(temp.start, this.anchorIndex, this.depth + 1, range)) {
						if (!this.advanceRange(temp.start, this.depth, temp, (IndexTable)null)) {
							replace = true;
							break;
						}
					}

					if (!replace) {
						if (this.depth == 0) {
							this.locateLine(temp.start, info);
							int from = info.second;
							this.locateLine(temp.end, info);
							int to = info.second;
							int minPrev = this.scrollOffset;
							// The step is undone if the new block's bottom would sit within the
							// margin below the scroll offset. The margin is half the block height,
							// capped at 30. For example, tops 100 and 160 give a margin of 30, so
							// a scroll offset of 140 reverts the cursor because 160 < 170.
							int margin = Math.min(30, to - from >> 1);
							if (to < minPrev + margin) {
								range.start = sb;
								range.end = sc;
							}
						}

						this.dirty2 = true;
					}
				} else if (range.end == neighbor.end) {
					range.end = neighbor.start;
					if (range.end == range.start) {
						range.copyFrom(temp);
						range.swapBounds();
					}
				} else {
					range.start = Math.max(range.start, neighbor.end);
					range.end = temp.start;
				}
			}

			pool.release(temp);
		} else if (limit != null && target.start == limit.start) {
			this.stepBack();
			replace = false;
		} else if (target.start == activeLine.startRow) {
			replace = false;
			if (!drag) {
				this.selectCut(neighbor.start, this.anchorIndex, this.depth + 1, range);
				this.dirty2 = true;
				replace = false;
			}
		} else if (drag && range.start < target.start && this.document.isShownAt(neighbor.end - 1, (CharRange)null)) {
			replace = false;
			range.end = neighbor.start;
		}

		if (replace && !drag && this.depth == 0) {
			this.locateLine(neighbor.start, info);
			if (info.second < this.scrollOffset) {
				replace = false;
				this.dirty2 = true;
			}
		}

		boolean result;
		if (replace) {
			if (drag && neighbor.contains(range.start, false))
				range.start = Math.max(range.start, neighbor.end);

			CharRange tempx = (CharRange) pool.acquire(0);
			// The cursor is cut to end just before the target, and the left bound is then adjusted
			// with flag 4 added.
			range.end = target.start - 1;
			this.queryRange(target.start - 1, this.depth, limit, tempx);
			result = adjustLeftBound(flags | 4, limit, depth, tempx);
			this.resetAt();
			pool.release(neighbor);
			pool.release(tempx);
			pool.release(info);
		} else {
			pool.release(neighbor);
			pool.release(info);
			// Reports whether the cursor actually moved.
			result = sb != range.start || sc != range.end;
		}

		return result;
	}

	private boolean crossesBoundary(CharRange range, CharRange bound) {
		boolean stateCrossing = false;
		CharRange neighbor = (CharRange) pool.acquire(0);
		CopyableTriple snapshot = (CopyableTriple) pool.acquire(9);
		// Only a collapsed range can count as crossing.
		if (range.start == range.end) {
			int offset = range.end;
			if (!document.isShownAt(offset, neighbor) && neighbor.start < bound.end && neighbor.end >= bound.end) {
				cache.lookup(bound.end - 1, snapshot);
				if (neighbor.start <= snapshot.sheet && this.hasCharsBetween(snapshot.sheet, snapshot.row) && offset >= snapshot.sheet && offset < snapshot.row)
					stateCrossing = true;
			}
		}

		pool.release(neighbor);
		pool.release(snapshot);
		return stateCrossing;
	}

	private void selectRange(int kind, int pos, CharRange range) {
		switch (kind) {
		case 3:
			range.start = document.getReference(3, pos);
			break;
		case 2:
			range.start = document.getReference(2, pos);
			break;
		case 1:
			range.start = document.getReference(1, pos);
		}

		// The result is always one character wide. A kind other than 1 to 3 leaves range.start as
		// it was.
		range.end = range.start + 1;
	}

	private void locateLine(int row, TextLineLocation info) {
		// historyE holds the first line of each cached entry in ascending order, and historyG
		// holds each entry's pixel extent. The cache fields keep the last position reached so that
		// nearby lookups walk only a few entries.
		int[] extentsA = this.historyG.getData();
		int[] starts = this.historyE.getData();
		int count = this.historyE.size();
		info.reset();
		if (count > 0) {
			// Walk the cached index from its last position toward the requested row.
			int idx = this.cacheIndex;
			int pos = this.cacheOffset;
			int line = this.cacheLine;
			if (line > row) {
				while (idx > 0 && line > row) {
					--idx;
					pos -= extentsA[idx];
					line = starts[idx];
				}
			} else if (idx + 1 < count && line < row && starts[idx + 1] <= row) {
				while (idx + 1 < count && line < row && starts[idx + 1] <= row) {
					pos += extentsA[idx];
					++idx;
					line = starts[idx];
				}
			}

			this.cacheIndex = idx;
			this.cacheOffset = pos;
			this.cacheLine = line;
			info.first = this.cacheLine;
			info.second = this.cacheOffset - this.activeLine.offsetX;
			info.third = this.extents.elementAt(idx);
		} else
			document.getLineOf(row, info);
	}

	private void adjustSpacing(TextLayout layout, IndexTable styles, int spacing) {
		int left = layout.toDocumentUnits(styles.starts[0]);
		int right = layout.toDocumentUnits(styles.starts[styles.size]);
		boolean rtl = (styles.header & 2) != 0;
		int maxOffset;
		// Spread the overflow, or the free space, over the cells so the row fits the given width.
		if ((right > spacing - 1 && !rtl || left < 1 && rtl)) {
			if (right > spacing - 1 && !rtl)
				maxOffset = right - (spacing - 1);
			else
				maxOffset = 1 - left;

			// The excess is split evenly over the cells, and the remainder is spread by letting a
			// fractional accumulator cross whole numbers. For example, maxOffset=5 and count=2
			// give base=2 and accum=0.5, so the cumulative steps are 2 and then 5, and the total
			// shift equals the excess. styles.count must be positive here.
			int base = maxOffset / styles.size;
			double accum = (((double) (maxOffset % styles.size) / (double) styles.size));
			double mid = (double) 0;
			int step = 0;
			if (!rtl) {
				for (int i = 1; i < styles.size + 1; ++i) {
					step += base;
					if ((int) mid != (int) (mid + accum))
						++step;

					styles.starts[i] -= layout.toScreenUnits(step);
					mid += accum;
				}

				// The last edge is pinned to spacing-2 after the shifts, so the row ends exactly
				// at the width.
				styles.starts[styles.size] = layout.toScreenUnits(spacing - 2);
			} else {
				for (int i = styles.size - 1; i >= 0; --i) {
					step += base;
					if ((int) mid != (int) (mid + accum))
						++step;

					styles.starts[i] += layout.toScreenUnits(step);
					mid += accum;
				}

				styles.starts[0] = layout.toScreenUnits(1);
			}
		} else if (right < spacing - 1 && !rtl || left > 1 && rtl) {
			if (right < (spacing - 1) && !rtl)
				maxOffset = spacing - 1 - right;
			else
				maxOffset = left - 1;

			int base = maxOffset / styles.size;
			double incr = maxOffset % styles.size / styles.size;
			double mid = (double) 0;
			int step = 0;
			if (!rtl) {
				for (int i = 1; i < styles.size + 1; ++i) {
					step += base;
					if ((int) mid != (int) (mid + incr))
						++step;

					styles.starts[i] += layout.toScreenUnits(step);
					mid += incr;
				}

				styles.starts[styles.size] = layout.toScreenUnits(spacing - 2);
			} else {
				for (int i = styles.size - 1; i >= 0; --i) {
					step += base;
					if ((int) mid != (int) (mid + incr))
						++step;

					styles.starts[i] -= layout.toScreenUnits(step);
					mid += incr;
				}

				styles.starts[0] = layout.toScreenUnits(1);
			}
		}
	}

	void layoutTail(TextLayout layout, Anchor anchor, CharRange scratch) {
		anchor.document.getParagraph(anchor.start, this.scratchRange);
		anchor.document.getRow(this.scratchRange.end - 1, this.metrics, (KeyContext) null);
		// A count2 of -1 means the run is drawn up to its end. Otherwise the anchor only jumps
		// past the run.
		if (this.metrics.height == -1) {
			anchor.end = this.scratchRange.end;
			this.fillLine(layout, anchor, 0, this.caretRect, (SizedRect)null);
		} else
			anchor.start = this.scratchRange.end;
	}

	private void paintRow(SizedRect bound, int adjust) {
		SizedRect stateBound = (SizedRect) pool.acquire(12);
		Anchor tempAnchor = (Anchor) pool.acquire(10);
		TextLineLocation info = (TextLineLocation) pool.acquire(11);
		CharRange scratch = (CharRange) pool.acquire(0);
		int end = this.activeLine.startCol;
		this.fetchLineInfo(this.scrollOffset, info);
		int height = info.third;
		int top = adjust - info.second;
		this.initCursor(tempAnchor, info.first);
		this.colCount = this.viewWidth;
		this.minCross = 0;
		stateBound.set(-this.scrollX, bound.y - top, this.viewWidth + this.scrollX, top + bound.height);
		this.canvas.setColor(this.activeLine.visible ? -1 : -2236963);
		this.canvas.fillRect(bound.x, bound.y, bound.width, bound.height);
		this.canvas.clipRect(bound.x + this.activeLine.lineSet.x, bound.y + this.activeLine.lineSet.y, bound.width, bound.height);

		while (tempAnchor.start < end) {
			scratch.start = tempAnchor.start;
			scratch.end = -1;
			int runKind = document.getLevelRange(tempAnchor.start, 0, scratch);
			this.initCursor(tempAnchor, tempAnchor.start);
			if (runKind == 1)
				this.fillSegment(this.layouter, tempAnchor, stateBound, bound, 1);
			else {
				tempAnchor.end = scratch.end;
				this.fillLine(this.layouter, tempAnchor, 0, stateBound, bound);
				tempAnchor.start = Math.min(scratch.end, tempAnchor.start);
			}

			// Drawing stops early once the remaining clip height is used up.
			if (stateBound.height <= 0)
				break;
		}

		this.canvas.restore();
		this.canvas.setColor(-1);
		pool.release(tempAnchor);
		pool.release(scratch);
		pool.release(info);
		pool.release(stateBound);
	}

	private void layoutItem(RangeEntry mark, int root) {
		SizedRect first = this.boxes[0];
		SizedRect second = this.boxes[1];
		this.layouter.invalidate();
		this.measureEdit(mark, this.boxes[0]);
		if (mark.extraItems != null && mark.extraItems.size() > 0) {
			RangeEntry child = new RangeEntry();
			int count = mark.extraItems.size();
			for (int i = 0; i < count; ++i) {
				this.layouter.invalidate();
				child.heightAdjust = 0;
				child.start = mark.extraItems.elementAt(i);
				child.end = child.start + 1;
				child.minKey = child.start;
				child.maxKey = child.end;
				this.measureEdit(child, first);
			}

			// After laying out sub-items, each as a one-element range, the whole viewport is
			// repainted, so no partial overflow applies.
			first.set(0, this.scrollOffset, this.viewWidth, this.height);
			this.overflow = 0;
		}

		int offset = first.y;
		first.y -= this.scrollOffset;
		if (root >= 0 && document.hasStory(mark.kind)) {
			activeLine.startCol += mark.heightAdjust;
			activeLine.offsetY = activeLine.type != 4 ? document.getStoryHeight(activeLine.type) : measureText(activeLine.startRow);
			// A panel whose end no longer exceeds its start is merged away, and the previous panel
			// becomes current.
			if (activeLine.startCol <= activeLine.startRow) {
				this.mergePanel(root);
				this.setCurrentPanel(root - 1);
			} else if (activeLine.offsetY < this.scrollOffset + this.height && this.scrollOffset > 0) {
				this.scrollOffset = Math.max(0, activeLine.offsetY - this.height);
				this.paintSpan(root);
			} else if ((mark.flagBits & 8) == 0 && (mark.flagBits & 2) == 0 && (mark.flagBits & 1) == 0 && (mark.flagBits & 4) == 0) {
				second.y = first.bottom() - this.overflow;
				second.x = 0;
				second.height = height - second.y;
				second.width = viewWidth;
				if (second.height > 0 && this.overflow != 0)
					this.scrollBox(second, 0, this.overflow);

				if (first.bottom() > height)
					first.height = this.height - first.y;

				if (first.y < 0) {
					offset -= first.y;
					first.height = Math.max(0, first.height + first.y);
					first.y = 0;
				}

				this.paintRow(first, offset);
				// A negative overflow means the strip at the bottom of the view needs painting.
				// Its size is the absolute value.
				if (this.overflow < 0) {
					SizedRect third = (SizedRect) pool.acquire(12);
					this.overflow = -overflow;
					third.set(0, this.height - this.overflow, this.viewWidth, this.overflow);
					this.paintRow(third, third.y + this.scrollOffset);
					pool.release(third);
				}
			} else {
				this.setCurrentPanel(root);
				if (first.y < 0) {
					first.height += first.y;
					first.y = 0;
				}

				if (first.height > 0)
					this.paintSpan(root);
			}
		}

		// Overflow is always cleared so the next item starts from zero.
		this.overflow = 0;
	}



  private void shiftView( boolean axisflag, int delta )
  {
    // scrolls the view by delta, vertically when axisflag is set
    SizedRect area = (SizedRect)pool.acquire(12);
    area.setBounds( 0, 0, viewWidth, height );
    if (canvas2 != null && canvas2.getProgress() < 100)
    {
      activeLine.offsetY = document.getStoryHeight(activeLine.type);
    }
    if (axisflag)
    {
      if (scrollOffset + delta + height > activeLine.offsetY) {
       delta = activeLine.offsetY - height - scrollOffset;
      }
      if (scrollOffset + delta < 0) {
       delta = -scrollOffset;
      }
      scrollOffset += delta;
      if (delta > 0)
      {
        // down
        area.y += delta;
        area.height -= delta;
        scrollBox( area, 0, -delta );
        area.y = height - delta;
        area.height = delta;
        paintRow( area, scrollOffset + area.y );
      }
      else if (delta < 0)
      {
        // up
        area.height += delta;
        scrollBox( area, 0, -delta );
        area.height = -delta;
        paintRow( area, scrollOffset );
      }

      if (scrollX + viewWidth > colCount) {
        area.setBounds( 0, 0, viewWidth, height );
        scrollX = colCount - viewWidth;
        paintRow( area, scrollOffset );
      }
      else if (scrollX < minCross) {
        area.setBounds( 0, 0, viewWidth, height );
        scrollX = minCross;
        paintRow( area, scrollOffset );
      }
    }
    else
    {
      if (scrollX + delta + viewWidth > colCount) {
       delta = colCount - viewWidth - scrollX;
      }
      if (scrollX + delta < minCross) {
       delta = minCross - scrollX;
      }
      scrollX += delta;
      if (delta > 0)
      {
        // right
        area.x += delta;
        area.width -= delta;
        scrollBox( area, -delta, 0 );
        area.x = viewWidth - delta;
        area.width = delta;
        paintRow( area, scrollOffset );
      }
      else if (delta < 0)
      {
        // left
        area.width += delta;
        scrollBox( area, -delta, 0 );
        area.width = -delta;
        paintRow( area, scrollOffset );
      }
    }

    pool.release(area);
  }

  private boolean collectBoundary( int start, int level, CharRange limits,
                                     IndexTable buf ) {

    boolean flag = false;

    CharRange outer = (CharRange)pool.acquire(0);
    CharRange inner = (CharRange)pool.acquire(0);

    outer.start = 0;
    outer.end = -1;
    document.getLevelRange(start, level, outer);

    document.getTableRow(start, level + 1, inner, buf);
    if (inner.end != outer.end) {

      document.getTableRow(inner.end, level + 1, inner, buf);
      flag = document.isShownAt(inner.end - 1, null);

      while (!flag && inner.end < outer.end) {

        inner.start = inner.end;
        document.getTableRow(inner.start, level + 1, inner, buf);
        flag = document.isShownAt(inner.end - 1, null);
      }

      if (flag) {
        limits.copyFrom(inner);
      }
    }

    pool.release(outer);
    pool.release(inner);

    return flag;
  }

  private boolean adjustLeftBound( int mode, CharRange prev, int level,
                                     CharRange limits ) {

    boolean keepgoing = (mode & 0x1) != 0;
    CharRange caret = this.cursor;

    boolean retval = false;
    boolean stop = false;

    CopyableTriple cell = (CopyableTriple)pool.acquire(9);
    Anchor anchor = (Anchor)pool.acquire(10);

    int oldstart = caret.start;
    int oldend = caret.end;

    cache.lookup(endIndexOf(caret), cell);

    if (prev == null || cell.sheet != prev.start
          || (mode & 0x4) != 0) {
      if (cell.sheet == activeLine.startRow) {
        if (keepgoing) {
          caret.end = activeLine.startRow;
        } else {
          caret.start = caret.end = activeLine.startRow;
        }
      } else {
        if (cell.sheet <= limits.start
            && (cell.sheet != limits.start || (mode & 0x4) == 0)) {
          stop = true;
        } else {

          boolean first = true;
          do {

            if ((mode & 0x4) == 0 || !first) {
              cache.lookup(cell.sheet - 1, cell);
            }

            anchor.start = cell.sheet;
            anchor.end = limits.end;
            anchor.level = level;
            anchor.document = document;
            int start =
                adjustPosition(layouter.positionAtX(anchor, false,
                                 anchorIndex), depth, true);

            if (start > limits.start
                || document.isShownAt(start, null)
                || (prev != null && limits.start == prev.start)
                || limits.start == activeLine.startRow) {
              if (keepgoing) {
                if (caret.start < caret.end) {
                  caret.end = Math.max(start, cell.sheet + 1);
                } else {
                  caret.end = start;
                }
              } else {
                caret.end = start;
                caret.start = start;
              }
            } else {
              stop = true;
            }
            first = false;
          } while (crossesBoundary(caret, limits) && !stop);
        }

        if (stop && limits.start > activeLine.startRow) {

          stop = false;
          CharRange outer = (CharRange)pool.acquire(0);
          CharRange inner = (CharRange)pool.acquire(0);

          if (caret.end >= caret.start && caret.start < limits.start
              && document.isShownAt(limits.start - 1, null)) {
            if (keepgoing) {
              caret.end = limits.start;
              retval = false;
              stop = false;
            }
          } else
          {

            queryRange(limits.start - 1, depth, prev, outer);
            document.getTableRow(outer.end - 1, depth + 1, inner, null);
            if (!document.isShownAt(inner.end - 1, null)
                && !advanceRange(inner.start, depth, inner, null)) {
              if (outer.start > 0) {
                caret.end = outer.start - 1;
                queryRange(outer.start - 1, depth, prev, outer);
                stop = true;
                retval =
                    adjustLeftBound(mode | 0x4, prev, level, outer);
              } else {
                stop = true;
                retval = false;
              }
            }

            if (!stop && !keepgoing) {
              while (true) {

                if (selectCut(inner.start, anchorIndex, depth + 1, caret)) {
                  break;
                }
                if (advanceRange(inner.start, depth, inner, null)) {
                  continue;
                }
                if (outer.start > 0) {

                  caret.end = outer.start - 1;
                  queryRange(outer.start - 1, depth, prev, outer);
                  stop = true;
                  retval =
                      adjustLeftBound(mode | 0x4, prev, level,
                        outer);
                } else {
                  stop = true;
                  retval = false;
                }
                break;
              }
              if (!stop) {
                dirty2 = true;
              }
            } else if (!stop) {
              caret.end = inner.start;
            }
          }

          pool.release(outer);
          pool.release(inner);
        }

      }
    }

    retval =
        stop ? retval
            : oldstart != caret.start || oldend != caret.end
                || (oldstart == caret.start && oldend == caret.end)
                && (mode & 0x4) != 0;

    pool.release(cell);
    pool.release(anchor);

    return retval;
  }

  private boolean adjustRightBound( int mode, CharRange prev, CharRange limits ) {

    boolean keeptail = (mode & 0x1) != 0;
    boolean keepfield = (mode & 0x2) != 0;
    boolean retry = (mode & 0x4) != 0;

    boolean cont = false;
    boolean retval = false;
    boolean recursed = false;

    CharRange caret = this.cursor;
    int oldstart = caret.start;
    int oldend = caret.end;

    int target = 0;
    boolean alive;

    while (true) {
      // find new end offset
      if (retry) {
        target = caret.end;
        retry = false;

      } else if (!keepfield) {

        if (keeptail) {

          target = caret.end + 1;

        } else if (caret.start < caret.end) {

          target = caret.end;

        } else if (caret.end < caret.start) {

          target = caret.start;

        } else {

          target = caret.end + 1;
        }
      }

      // check for end of field
      if (keeptail) {
        alive = target <= limits.end;
      } else {
        alive = target < limits.end;
      }

      if (alive && target < limits.end) {
        target = adjustPosition(target, depth, false);
        alive = target < limits.end;
      }

      if (alive) { // prepare selection
        if (!keeptail) {
          caret.start = target;
        }
        caret.end = target;
      }

      if (alive) { // test for end
        cont = crossesBoundary(caret, limits);
      }

      if (alive && !cont && target < limits.end
          && (mode & 0x4) == 0) {
        // check for chars between the old end and the new position
        cont = hasCharsBetween(oldend, target);
      }

      if (!cont || !alive) {
        break;
      }
    }

    if (alive && oldstart == oldend && mode == 0) {
      if (measureRun(oldstart, caret.start, null) != 0) {
        caret.start = oldstart;
      }
      retval = false;
    }
    else if (!alive) {

      CharRange range = (CharRange)pool.acquire(0);
      CharRange inner = (CharRange)pool.acquire(0);

      if (prev != null && target >= prev.end) {

        if (!keeptail) {
          caret.start = caret.end = Math.min(Math.max(oldstart, oldend), prev.end - 1);
          while (caret.start > prev.start &&
                 !document.getSpanAt(caret.start, null)) {
            caret.start = caret.end = caret.start - 1;
          }
        } else {
          caret.start = oldstart;
          caret.end = oldend;
        }
      }
      else if (limits.end < activeLine.startCol) {

        if (caret.end == caret.start - 1) {
          caret.start = caret.end;
        }
        if (caret.end < caret.start) {

          queryRange(limits.end, depth, prev, range);
          caret.end = range.start;
          recursed = true;
          retval = adjustSelection(mode, prev, range);

        } else {

          queryRange(limits.end, depth, prev, range);

          document.getTableRow(limits.end, depth + 1, inner, null);
          if (!document.isShownAt(inner.end - 1, null)
              && !collectBoundary(inner.start, depth, inner, null)) {

            caret.end = range.end;
            if (!keeptail) {
              caret.start = caret.end;
            }

            queryRange(caret.end, depth, prev, limits);
            recursed = true;
            retval = adjustRightBound(mode | 0x4, prev, limits);
          }

          if (!recursed)
          {
            if (keeptail) {
              caret.end = inner.end;
            } else {
              dirty2 = true;
              document.getCellAt(inner.start, depth + 1, caret);
            }
          }
        }

      } else if (document.isShownAt(activeLine.startCol - 1, null)) {
        if (keeptail) {
          caret.end = activeLine.startCol;
        } else {
          caret.start = caret.end = activeLine.startCol - 1;
        }
      } else {

        target = adjustPosition(target, depth, true);

        if (keeptail) {
          caret.end = target;
        } else {
          caret.start = caret.end = target - 1;
        }
        recursed = false;
      }

      pool.release(range);
      pool.release(inner);
    }

    retval =
        recursed ? retval
            : oldstart != caret.start || oldend != caret.end
                || (oldstart == caret.start && oldend == caret.end)
                && (mode & 0x4) != 0;

    return retval;
  }

  private int measureRun( int start, int limit, CharRange region ) {

    FieldSpan state =
    (FieldSpan)pool.acquire(14);

    if (start > limit) {
      int savestart = start;
      start = limit;
      limit = savestart;
    }

    int pos = 0;
    int w = 0;
    int link = 0;
    boolean hyperlink = false;
    for (int offset = start; offset < limit; offset = state.end) {

      if (document.getSpanAt(offset, state)) {

        if (w == 0 && (state.flags & 2) != 0) {
          link = state.start;
          hyperlink = true;
        }
        pos = Math.max(start, state.start);
        w += Math.min(limit, state.end) - pos;
      }
    }

    int toktype = 0;
    if (w == 1) {
      toktype = layouter.elementType(document, pos);
      if (region != null) {
        region.start = pos;
        region.end = pos + 1;
      }
    }

    if (hyperlink && toktype == 0) {
      document.getField(link, lineBuffer);
      if (start == lineBuffer.getFirst() && limit == lineBuffer.getSecond()
            && lineBuffer.getKind() != -1) {
        toktype = '\u0006';
        if (region != null) {
          region.start = start;
          region.end = limit;
        }
      }
    }

    pool.release(state);

    return toktype;
  }

  private void refreshVisibleRows( boolean scroll_down ) {

    int amount = this.height * 3 / 4;
    int target;

    CopyableTriple cell = (CopyableTriple)pool.acquire(9);
    RowHeightRange state =
        (RowHeightRange)pool.acquire(3);
    TextLineLocation loc = (TextLineLocation)pool.acquire(11);

    if (!scroll_down) {

      fetchLineInfo(scrollOffset, loc);

      while (true) {
        int pos = loc.second;

        document.getRow(loc.first, state, null);
        int index = cache.lookup(loc.first, cell);

        while (pos < scrollOffset && cell.row <= state.end) {
          pos += cell.col;
          index++;
          if (index < cache.size()) {
            cache.getEntry(index, cell);
          }
        }

        if (cell.col >= height) {
          shiftView(true, -amount);
          pool.release(state);
          pool.release(cell);
          pool.release(loc);
          return;
        }

        if (pos < scrollOffset) {
          fetchLineInfo(pos + 1, loc);
          if (loc.third == 1) {
            shiftView(true, -amount);
            pool.release(state);
            pool.release(cell);
            pool.release(loc);
            return;
          }
        }

        target = pos;

        if (pos >= scrollOffset) {
          break;
        }
      }

      shiftView( true, -(height - cell.col - (target - scrollOffset)) );

      fetchLineInfo(scrollOffset, loc);
      if (loc.third == 1) {
        pool.release(state);
        pool.release(cell);
        pool.release(loc);
        return;
      }

      int original = scrollOffset;
      int pos2 = loc.second;

      document.getRow(loc.first, state, null);
      int index2 = cache.lookup(loc.first, cell);

      int offset = 0;

      while (true) {
        if (pos2 >= scrollOffset || cell.row >= state.end) {
          offset = 0;
          break;
        }

        pos2 += cell.col;
        index2++;

        cache.getEntry(index2, cell);

        if (cell.col + pos2 > scrollOffset) {
          offset = cell.col + pos2 - scrollOffset;
          break;
        }
      }

      if (scrollOffset + offset >= original) {
        shiftView(true, pos2 - scrollOffset);

      } else if (offset > 0) {
        shiftView(true, offset);
      }

    } else {

      fetchLineInfo(scrollOffset + height, loc);
      target = loc.second;

      document.getRow(loc.first, state, null);
      int index3 = cache.lookup(loc.first, cell);

      if (cell.col + target > scrollOffset + height) {

        fetchLineInfo(loc.second - 1, loc);

        if (loc.third == 1) {
          shiftView(true, amount);
          pool.release(state);
          pool.release(cell);
          pool.release(loc);
          return;
        }

        target = loc.second;

        document.getRow(loc.first, state, null);
        index3 = cache.lookup(loc.first, cell);
      }

      while (true) {
        int pos = target;

        if (cell.col + pos >= scrollOffset + height
            || cell.row >= state.end) {
          break;
        }

        pos += cell.col;
        index3 += 1;
        if (index3 < cache.size()) {
          cache.getEntry(index3, cell);
        }
        target = pos;
      }

      if (cell.col + target > scrollOffset + height
          && cell.sheet != loc.first) {
        index3 -= 1;
        cache.getEntry(index3, cell);
        target -= cell.col;
      }

      int offset = target - scrollOffset;
      shiftView(true, offset <= 0 ? amount : offset);
    }

    pool.release(state);
    pool.release(cell);
    pool.release(loc);
  }

  private boolean extendSelection( int mode, CharRange prev, int level,
                                     CharRange limits ) {

    boolean keepfield = (mode & 0x1) != 0;

    boolean retval = true;

    CharRange caret = this.cursor;
    CharRange outer = (CharRange)pool.acquire(0);
    int oldstart = caret.start;
    int oldend = caret.end;

    TextLineLocation loc =
        (TextLineLocation)pool.acquire(11);

    document.getTableRow(endIndexOf(caret), depth + 1, outer, null);

    if (outer.end < limits.end) {
      CharRange inner = (CharRange)pool.acquire(0);

      if (collectBoundary(outer.start, depth, inner, null)) {

        retval = false;

        if (keepfield) {
          if (caret.start > caret.end && caret.start >= outer.end) {
            caret.end = outer.end;
            if (caret.end == caret.start && outer.end != limits.end) {
              caret.copyFrom(inner);
            }
          } else {
            caret.start = Math.min(caret.start, outer.start);
            caret.end = inner.end;
          }
        } else {

          while (!selectCut(inner.start, anchorIndex, depth + 1, caret)) {

            if (!collectBoundary(inner.start, depth, inner, null)) {
              retval = true;
              break;
            }
          }

          if (!retval) {

            if (depth == 0) {
              locateLine(inner.start, loc);
              int min = loc.second;

              locateLine(inner.end, loc);
              if (min > scrollOffset + height
                  - Math.min(30, loc.second - min >> 1)) {
                caret.start = oldstart;
                caret.end = oldend;
              }
            }

            dirty2 = true;
          }
        }
      }

      pool.release(inner);
    }

    if (retval && !keepfield && depth == 0) {
      locateLine(outer.end, loc);
      if (loc.second > scrollOffset + height) {
        retval = false;
        dirty2 = true;
      }
    }

    if (retval) {

      if (keepfield && outer.contains(caret.start, false)) {
        caret.start = Math.min(caret.start, outer.start);
      }

      CharRange boundsb = (CharRange)pool.acquire(0);
      caret.end = limits.end + 1;
      queryRange(limits.end, depth, prev, boundsb);
      retval = adjustRightEdge(mode | 0x4, prev, level, boundsb);

      resetAt();

      pool.release(outer);
      pool.release(boundsb);
      pool.release(loc);

    } else {

      pool.release(outer);
      pool.release(loc);

      retval = oldstart != caret.start || oldend != caret.end;
    }

    return retval;
  }

  private boolean checkBounds( int mode, CharRange prev, CharRange limits ) {

    boolean retval;

    IndexTable linebuf = (IndexTable)pool.acquire(8);
    document.getTableRow(endIndexOf(cursor), depth + 1, null, linebuf);

    boolean tails =
        (linebuf.header & 0x2) != 0 && (mode & 0x8) == 0;

    pool.release(linebuf);

    if (!tails) {
      retval = adjustSelection(mode, prev, limits);
    } else {

      if (changed) {
        cursor.swapBounds();
      }
      if (dirty2 && cursor.start < cursor.end
          || (mode & 0x1) == 0 && cursor.start < cursor.end) {
        cursor.swapBounds();
      }

      retval = adjustSelectionBackward(mode, prev, limits);
    }
    return retval;
  }

  private int computeSpan( int index, int start, CharRange measure ) {

    IndexTable buf = (IndexTable)pool.acquire(8);

    int pre = start > 1 ? computeSpan(index, start - 1, null) : viewWidth;

    document.getTableRow(index, start, null, buf);
    adjustPositions(layouter, pre, start, buf);

    int ofs = document.getColumn(index, start);
    if ((buf.header & 0x2) != 0) { // reversed field direction
      ofs = buf.size - 1 - ofs; // reverse offset from front
    }

    if (measure != null) {
      document.getCellAt(index, start, measure);
    }

    int span =
        layouter.toDocumentUnits(buf.starts[ofs + 1])
            - layouter.toDocumentUnits(buf.starts[ofs]) - 3;

    pool.release(buf);

    return span;
  }

  private boolean adjustRightEdge( int mode, CharRange prev, int level,
                                     CharRange limits ) {
    CharRange caret = this.cursor;

    boolean keeptail = (mode & 0x1) != 0;

    boolean cont = false;
    boolean stop = false;

    CopyableTriple cell = (CopyableTriple)pool.acquire(9);
    Anchor anchor = (Anchor)pool.acquire(10);

    int oldstart = caret.start;
    int oldend = caret.end;

    cache.lookup(endIndexOf(caret), cell);

    if (prev == null || cell.row != prev.end || (mode & 0x4) != 0) {
      if (cell.row >= activeLine.startCol) {
        if (keeptail) {
          caret.end = activeLine.startCol;
        } else {
          caret.start = caret.end = activeLine.startCol - 1;
        }
      } else {
        if (cell.row >= limits.end
            && (cell.row != limits.end || (mode & 0x4) == 0)) {
          stop = true;
        } else {

          boolean first = true;
          do {

            if ((mode & 0x4) == 0 || !first) {
              cache.lookup(cell.row, cell);
            }

            anchor.start = cell.sheet;
            anchor.end = limits.end;
            anchor.level = level;
            anchor.document = document;
            int index =
                adjustPosition(layouter.positionAtX(anchor, true,
                                 anchorIndex), depth, false);

            if (index < limits.end) {
              if (keeptail) {
                if (caret.start <= caret.end) {
                  caret.end = Math.max(index, cell.sheet + 1);
                } else {
                  caret.end = index;
                }
              } else {
                caret.end = index;
                caret.start = index;
              }
            } else if (prev != null && index >= prev.end) {
              caret.start = oldstart;
              caret.end = oldend;
            } else if (index >= activeLine.startCol) {
              index = adjustPosition(index, depth, true);
              if (keeptail) {
                caret.end = index;
              } else {
                caret.start = caret.end = index - 1;
              }
              stop = false;
            } else {
              stop = true;
            }
            first = false;
          } while (crossesBoundary(caret, limits) && !stop);
        }

        if (stop) {

          stop = false;
          CharRange outer = (CharRange)pool.acquire(0);
          CharRange inner = (CharRange)pool.acquire(0);

          queryRange(limits.end, depth, prev, outer);
          document.getTableRow(outer.start, depth + 1, inner, null);

          if (caret.end < caret.start
              && caret.start > limits.end
              && document.isShownAt(inner.end - 1, null)) {
            if (keeptail) {
              caret.end = limits.end;
              cont = false;
              stop = false;
            }
          } else
          {

            if (!document.isShownAt(inner.end - 1, null)
                && !collectBoundary(inner.start, depth, inner, null)) {
              caret.end = outer.end + 1;
              queryRange(outer.end, depth, prev, outer);
              stop = true;
              cont = adjustRightEdge(mode | 0x4, prev, level, outer);
            }

            if (!stop)
            {
              if (keeptail) {
                caret.end = inner.end;
              } else {
                selectCut(inner.start, anchorIndex, depth + 1, caret);
                dirty2 = true;
                while (!selectCut(inner.start, anchorIndex, depth + 1,
                  caret)) {
                  if (collectBoundary(inner.start, depth, inner, null)) {
                    continue;
                  }
                  caret.end = outer.start - 1;
                  queryRange(outer.start - 1, depth, prev, outer);
                  stop = true;
                  cont = adjustLeftBound(mode | 0x4, prev, level,
                    outer);
                  break;
                }
                if (!stop) {
                  dirty2 = true;
                }
              }
            }
          }

          pool.release(outer);
          pool.release(inner);
        }

      }

    }

    cont =
        stop ? cont
            : oldstart != caret.start || oldend != caret.end
                || (oldstart == caret.start && oldend == caret.end)
                && (mode & 0x4) != 0;

    pool.release(anchor);
    pool.release(cell);

    return cont;
  }



	private boolean adjustSelection(int flags, CharRange from, CharRange to) {
		// bit 1: keep the selection anchor fixed
		boolean fixedEnd = (flags & 1) != 0;

		CharRange cursor = this.cursor;
		CharRange rowRange = (CharRange) pool.acquire(0);
		IndexTable table = (IndexTable) pool.acquire(8);
		int saveStart = cursor.start;
		int saveEnd = cursor.end;

		document.getTableRow(endIndexOf(cursor), depth + 1, rowRange, table);

		int breakIdx;
		if (cursor.end == rowRange.end) {
			breakIdx = table.size - 1;
		} else {
			breakIdx = document.getColumn(endIndexOf(cursor), depth + 1);
		}

		if (cursor.start < cursor.end) {
			if (cursor.end == rowRange.end - 1) {
				if (!fixedEnd) {
					dirty2 = true;
					document.getCellAt(cursor.end - 1, depth + 1, cursor);
				}
			} else if (cursor.end == rowRange.end) {
				if (!fixedEnd) {
					boolean needsMove = true;
					if (!document.isShownAt(rowRange.end - 1, null)) {
						// Without a break at the row end and without a boundary, the cursor jumps
						// to to.end. The move continues in the next range, with bit 4 so that step
						// starts from the current end.
						if (!collectBoundary(rowRange.start, depth, rowRange, table)) {
							CharRange tempRange = (CharRange) pool.acquire(0);
							cursor.start = cursor.end = to.end;
							queryRange(cursor.start, depth, from, tempRange);
							adjustRightBound(flags | 4, from, tempRange);
							pool.release(tempRange);
							needsMove = false;
						}
					}
					if (needsMove) {
						int found = findBreakIndex(table, breakIdx, true, true);
						dirty2 = true;
						document.getCell(rowRange.start, depth + 1, found, cursor);
					}
				}
			} else {
				CharRange tempRange = (CharRange) pool.acquire(0);
				int found = findBreakIndex(table, breakIdx, false, false);
				if (found >= 0) {
					document.getCell(rowRange.start, depth + 1, found, tempRange);
					cursor.end = tempRange.end;
					if (!fixedEnd) {
						dirty2 = true;
						cursor.start = tempRange.start;
						if (depth == 0) {
							adjustPositions(layouter, viewWidth, 1, table);
							if ((table.header & 2) != 0) {
								// With bit 2 of table.flags set, offsets are read from the
								// mirrored slot. For example, count=5 and found=1 read offsets[3]
								// and offsets[4].
								int idx = table.size - 1 - found;
								int startX = layouter.toDocumentUnits(table.starts[idx]);
								int endX = layouter.toDocumentUnits(table.starts[idx + 1]);
								// `endX - startX >> 1` is `(endX - startX) >> 1`, because
								// subtraction binds tighter than a shift. If the cell's right edge
								// sits left of scrollX by less than min(30, half its width), the
								// move is undone. For example, a 40-wide cell gives a margin of
								// 20.
								if (endX < scrollX + Math.min(30, endX - startX >> 1)) {
									cursor.start = saveStart;
									cursor.end = saveEnd;
								}
							} else {
								int startX = layouter.toDocumentUnits(table.starts[found]);
								int endX = layouter.toDocumentUnits(table.starts[found + 1]);
								// Undo the move when the cell starts inside the last min(30,
								// half-width) units of the view. For example, startX=100 and
								// endX=140 give a margin of 20. With scrollX=0 and viewWidth=110,
								// 100 > 90, so the old cursor is restored.
								if (startX > scrollX + viewWidth - Math.min(30, endX - startX >> 1)) {
									cursor.start = saveStart;
									cursor.end = saveEnd;
								}
							}
						}
					}
				} else if (!fixedEnd) {
					dirty2 = true;
					document.getCellAt(cursor.end - 1, depth + 1, cursor);
				}
				pool.release(tempRange);
			}
		} else if (fixedEnd) {
			if (cursor.start < rowRange.end) {
				CharRange tempRange = (CharRange) pool.acquire(0);
				document.getCellAt(cursor.end, depth + 1, tempRange);
				cursor.end = tempRange.end;
				if (cursor.start == cursor.end) {
					if (cursor.start == rowRange.end - 1) {
						dirty2 = true;
						document.getCellAt(rowRange.end - 2, depth + 1, cursor);
					} else {
						int found = findBreakIndex(table, breakIdx, false, false);
						dirty2 = true;
						if (found >= 0) {
							document.getCell(rowRange.start, depth + 1, found, cursor);
						} else {
							document.getCell(rowRange.start, depth + 1, breakIdx, cursor);
						}
					}
				}
				pool.release(tempRange);
			} else if (!fixedEnd) {
				int found = findBreakIndex(table, 0, true, false);
				dirty2 = true;
				document.getCell(rowRange.start, depth + 1, found, cursor);
			}
		}

		pool.release(rowRange);
		pool.release(table);
		// Reports true only when either cursor end actually changed.
		return saveStart != cursor.start || saveEnd != cursor.end;
	}

	/**
	 * Returns the lowest panel index containing the point, or -1 if none does.
	 */
	private int findPanelAt(int col, int row) {
		int idx;
		for (idx = 0; idx < layouts.length; idx++) {
			if (layouts[idx] != null && layouts[idx].intersects(col, row)) {
				return idx;
			}
		}
		idx = -1;
		return idx;
	}

	private boolean updateSelection(int flags, CharRange from, CharRange to) {
		// bit 1: keep the anchor fixed, bit 2: keep the position, bit 4: start from the current end
		boolean fixedEnd = (flags & 1) != 0;
		boolean extendFlag = (flags & 2) != 0;
		boolean noMark = (flags & 4) != 0;

		boolean moved = false;
		boolean result = false;
		boolean handled = false;
		CharRange cursor = this.cursor;
		int oldEnd = cursor.end;
		int oldStart = cursor.start;
		int oldEnd2 = cursor.end;
		int pos = 0;
		boolean inRange;

		// Repeats while the step leaves characters between the old end and the new position. This
		// way a single move never stops inside such a gap.
		do {
			if (noMark) {
				noMark = false;
				pos = cursor.end;
			} else if (!extendFlag) {
				if (fixedEnd) {
					pos = cursor.end - 1;
				} else if (cursor.start < cursor.end) {
					pos = cursor.start;
				} else if (cursor.end < cursor.start) {
					pos = cursor.end;
				} else {
					pos = cursor.end - 1;
				}
			}
			if (pos >= to.start) {
				inRange = true;
			} else {
				inRange = false;
			}

			if (inRange) {
				pos = adjustPosition(pos, depth, true);
				if (pos >= to.start) {
					inRange = true;
				} else {
					inRange = false;
				}
			}

			if (inRange) {
				if (!fixedEnd) {
					cursor.start = pos;
				}
				cursor.end = pos;
			}

			if (inRange && (flags & 4) == 0) {
				result = hasCharsBetween(oldEnd, pos);
			}
		} while (result && inRange);

		// A collapsed cursor moved with no flags keeps its old start when measureRun reports a
		// non-zero run.
		if (inRange && oldStart == oldEnd2 && flags == 0) {
			if (measureRun(oldStart, cursor.start, null) != 0) {
				cursor.start = oldStart;
			}
			moved = false;
		} else if (!inRange) {
			CharRange rangeA = (CharRange) pool.acquire(0);
			CharRange rangeB = (CharRange) pool.acquire(0);
			if (from == null || pos >= from.start) {
				if (to.start > activeLine.startRow) {
					if (cursor.end > cursor.start) {
						queryRange(to.start - 1, depth, from, rangeA);
						cursor.end = rangeA.end;
						handled = true;
						moved = adjustSelectionBackward(flags, from, rangeA);
					} else {
						queryRange(to.start - 1, depth, from, rangeA);
						document.getTableRow(to.start - 1, depth + 1, rangeB, null);
						if (!document.isShownAt(rangeB.end - 1, null)) {
							if (!advanceRange(rangeB.start, depth, rangeB, null)) {
								if (from != null && rangeA.start == from.start) {
									stepBack();
								} else if (rangeA.start > activeLine.startRow) {
									cursor.end = rangeA.start - 1;
									if (!fixedEnd) {
										cursor.start = cursor.end;
									}
									handled = true;
									queryRange(cursor.end, depth, from, to);
									// Recursion with bit 4 set makes the next pass begin at
									// cursor.end, the end of the previous range.
									moved = updateSelection(flags | 4, from, to);
								} else {
									cursor.start = oldStart;
									cursor.end = oldEnd2;
									handled = true;
									moved = false;
								}
							} else if (fixedEnd) {
								cursor.end = rangeB.start;
							} else {
								dirty2 = true;
								document.getCellAt(rangeB.end - 2, depth + 1, cursor);
								cursor.swapBounds();
							}
						} else if (fixedEnd) {
							cursor.end = rangeB.start;
						} else {
							dirty2 = true;
							document.getCellAt(rangeB.end - 2, depth + 1, cursor);
							cursor.swapBounds();
						}
					}
				} else if (document.isShownAt(activeLine.startRow, null)) {
					cursor.end = activeLine.startRow;
					if (!fixedEnd) {
						cursor.start = cursor.end;
					}
				} else {
					handled = true;
					moved = false;
				}
			}

			// rangeA and rangeB are taken only in the out-of-range branch, so they are released
			// here, not at method exit.
			pool.release(rangeA);
			pool.release(rangeB);
		}

		// When no branch set `handled`, the result is whether the cursor changed. With bit 4 set
		// it is true even if nothing changed.
		return handled == false
				? oldStart != cursor.start || oldEnd2 != cursor.end
						|| (oldStart == cursor.start && oldEnd2 == cursor.end && (flags & 4) != 0)
				: moved;
	}

	/**
	 * layouts[panelIndex] must be non-null. The previous bottom panel is hidden and repainted
	 * before the new one is painted. depth is reset to -1.
	 */
	private void setActivePanel(int panelIndex) {
		if (panelIndex != bottomIndex) {
			layouts[panelIndex].visible = true;
			if (bottomIndex >= 0 && layouts[bottomIndex] != null) {
				layouts[bottomIndex].visible = false;
				paintSpan(bottomIndex);
			}
			bottomIndex = panelIndex;
			paintSpan(bottomIndex);
			depth = -1;
		}
	}

	/**
	 * The right and bottom edges count as inside.
	 */
	private boolean isOutOfBounds(int col, int row) {
		return col < activeLine.lineSet.x || col > activeLine.lineSet.getRight() || row < activeLine.lineSet.y
				|| row > activeLine.lineSet.getBottom();
	}

	private boolean moveCursor(int flags, CharRange from, CharRange to) {
		IndexTable table = (IndexTable) pool.acquire(8);
		document.getTableRow(endIndexOf(cursor), depth + 1, null, table);

		// The backward path is taken when bit 2 of the run table's flags is clear, or when the
		// caller passes bit 8.
		boolean flagNo = (table.header & 2) == 0 || (flags & 8) != 0;
		pool.release(table);

		boolean moved;
		if (flagNo) {
			moved = adjustSelectionBackward(flags, from, to);
		} else {
			if (changed) {
				cursor.swapBounds();
			}
			// Before the forward adjustment, a reversed cursor is swapped so start <= end. A fixed
			// anchor keeps a reversed cursor reversed unless dirty2 is already set.
			if (dirty2 && cursor.start > cursor.end || (flags & 1) == 0 && cursor.start > cursor.end) {
				cursor.swapBounds();
			}
			moved = adjustSelection(flags, from, to);
		}
		return moved;
	}

	private void setCurrentPanel(int panelIndex) {
		// The outgoing panel's view state is saved before activeLine is replaced. Reordering these
		// steps would write one panel's scroll values into another. A negative currentPanel (first
		// call) has nothing to save.
		if (panelIndex != currentPanel) {
			if (currentPanel >= 0) {
				activeLine.lineSet.width = viewWidth;
				activeLine.lineSet.height = height;
				activeLine.rowSpan = scrollOffset;
				activeLine.colSpan = scrollX;
				activeLine.anchorRow = anchorIndex;
				activeLine.anchorCol = firstPos;
				activeLine.endRow = minCross;
				activeLine.endCol = colCount;
			}

			currentPanel = panelIndex;
			activeLine = layouts[panelIndex];
			viewWidth = activeLine.lineSet.width;
			height = activeLine.lineSet.height;
			activeStart = activeLine.textSet;
			activeEnd = activeLine.markSet;
			scrollOffset = activeLine.rowSpan;
			scrollX = activeLine.colSpan;
			anchorIndex = activeLine.anchorRow;
			firstPos = activeLine.anchorCol;
			minCross = activeLine.endRow;
			colCount = activeLine.endCol;
		}
	}

	private void scrollIntoView(int col, int row) {
		int dx;
		// dx and dy are signed overshoot past the box edges. For example, left=10 and col=4 give
		// dx=-6. A point inside the box gives 0.
		if (col < activeLine.lineSet.x) {
			dx = col - activeLine.lineSet.x;
		} else if (col > activeLine.lineSet.getRight()) {
			dx = col - activeLine.lineSet.getRight();
		} else {
			dx = 0;
		}

		int dy;
		if (row < activeLine.lineSet.y) {
			dy = row - activeLine.lineSet.y;
		} else if (row > activeLine.lineSet.getBottom()) {
			dy = row - activeLine.lineSet.getBottom();
		} else {
			dy = 0;
		}

		if (dx != 0) {
			shiftView(false, dx);
		}

		if (dy != 0) {
			CopyableTriple triple = (CopyableTriple) pool.acquire(9);
			TextLineLocation lineInfo = (TextLineLocation) pool.acquire(11);
			shiftView(true, dy);
			// The probe row is the top edge when scrolling up and the bottom edge when scrolling
			// down. It is clamped to offsetY-1.
			int min = Math.min(dy < 0 ? scrollOffset : scrollOffset + activeLine.lineSet.height,
					activeLine.offsetY - 1);

			fetchLineInfo(min, lineInfo);

			if (lineInfo.third != 1) {
				int start = lineInfo.second;
				int first = lineInfo.first;
				int idx = cache.lookup(first, triple);
				// Walks the cache entries, accumulating their heights, until the entry covering
				// `min` is reached.
				while (triple.col + start < min) {
					idx++;
					start += triple.col;
					cache.getEntry(idx, triple);
				}

				// Snaps to the entry containing `min`. For example, start=40, col=12 and min=45
				// give a shift of -5 when dy<0 and 17 otherwise.
				if (start <= min && triple.col + start > min) {
					if (dy < 0) {
						shiftView(true, start - min);
					} else {
						shiftView(true, min - start + triple.col);
					}
				}
			}

			pool.release(triple);
			pool.release(lineInfo);
		}
	}

	private boolean adjustSelectionBackward(int flags, CharRange from, CharRange to) {
		boolean fixedEnd = (flags & 1) != 0;

		CharRange cursor = this.cursor;
		CharRange rowRange = (CharRange) pool.acquire(0);
		IndexTable table = (IndexTable) pool.acquire(8);
		int saveStart = cursor.start;
		int saveEnd = cursor.end;

		document.getTableRow(endIndexOf(cursor), depth + 1, rowRange, table);

		int breakIdx;
		if (cursor.end == rowRange.end) {
			breakIdx = table.size - 1;
		} else {
			breakIdx = document.getColumn(endIndexOf(cursor), depth + 1);
		}

		if (cursor.start > cursor.end) {
			if (cursor.end == rowRange.start) {
				if (!fixedEnd) {
					int found = findBreakIndex(table, 0, true, false);
					dirty2 = true;
					document.getCell(rowRange.start, depth + 1, found, cursor);
					cursor.swapBounds();
				}
			} else {
				CharRange tempRange = (CharRange) pool.acquire(0);
				int found = findBreakIndex(table, breakIdx, false, true);
				if (found >= 0) {
					document.getCell(rowRange.start, depth + 1, found, tempRange);
					cursor.end = tempRange.start;
					if (!fixedEnd) {
						dirty2 = true;
						cursor.start = tempRange.end;
						if (depth == 0) {
							adjustPositions(layouter, viewWidth, 1, table);
							if ((table.header & 2) != 0) {
								int idx = table.size - 1 - found;
								int startX = layouter.toDocumentUnits(table.starts[idx]);
								int endX = layouter.toDocumentUnits(table.starts[idx + 1]);
								// Mirror of the forward check: undo when the cell starts in the
								// last min(30, half-width) units of the view.
								if (startX > scrollX + viewWidth - Math.min(30, endX - startX >> 1)) {
									cursor.start = saveStart;
									cursor.end = saveEnd;
								}
							} else {
								int startX = layouter.toDocumentUnits(table.starts[found]);
								int endX = layouter.toDocumentUnits(table.starts[found + 1]);
								// Undo when the cell's right edge lies left of scrollX by less
								// than min(30, half-width).
								if (endX < scrollX + Math.min(30, endX - startX >> 1)) {
									cursor.start = saveStart;
									cursor.end = saveEnd;
								}
							}
						}
					}
				} else if (!fixedEnd) {
					dirty2 = true;
				}
				pool.release(tempRange);
			}
		} else if (fixedEnd && cursor.start >= rowRange.start && cursor.end < rowRange.end) {
			CharRange tempRange = (CharRange) pool.acquire(0);
			int found = findBreakIndex(table, breakIdx, false, true);
			if (found >= 0) {
				document.getCell(rowRange.start, depth + 1, found, tempRange);
				cursor.end = tempRange.end;
				if (cursor.start == cursor.end) {
					dirty2 = true;
					cursor.end = tempRange.start;
					cursor.start = tempRange.end;
				}
			}
			pool.release(tempRange);
		}

		pool.release(rowRange);
		pool.release(table);
		return saveStart != cursor.start || saveEnd != cursor.end;
	}

	private int measureText(int index) {
		CharRange range1 = (CharRange) pool.acquire(0);
		CharRange range2 = (CharRange) pool.acquire(0);
		CharRange range3 = (CharRange) pool.acquire(0);
		RowHeightRange counter = (RowHeightRange) pool.acquire(3);
		document.getComment(index, range1);
		range2.start = range1.start;

		int total = 0;
		// Both loops advance by setting start to the returned end. Each document call must return
		// end > start, or the loop never finishes.
		while (range2.start < range1.end) {
			range2.end = range1.end;
			int kind = document.getLevelRange(range2.start, 0, range2);
			range3.start = range2.start;
			while (range3.start < range2.end) {
				// Kind 0 spans are walked line by line, other spans by level-1 runs.
				// counter.count2 is summed for each piece.
				if (kind == 0) {
					document.getParagraph(range3.start, range3);
				} else {
					document.getTableRow(range3.start, 1, range3, null);
				}
				document.getRow(range3.end - 1, counter, null);
				total += counter.height;
				range3.start = range3.end;
			}
			range2.start = range2.end;
		}

		pool.release(range1);
		pool.release(range2);
		pool.release(range3);
		pool.release(counter);
		return total;
	}

	private void setScrollPosition(int col, int row) {
		CharRange range1 = (CharRange) pool.acquire(0);
		CharRange range2 = (CharRange) pool.acquire(0);
		if (isOutOfBounds(col, row)) {
			scrollIntoView(col, row);
		}
		locateLine(col - activeLine.lineSet.x, row - activeLine.lineSet.y, true, boundsD);
		int i;
		// i=1 when the new point lies before the baseline.
		if (boundsD.rowIndex < baseline.rowIndex) {
			i = 1;
		} else {
			i = 0;
		}
		if (boundsD.sheetIndex == baseline.sheetIndex) {
			if (boundsD.sheetIndex == 0) {
				setRangeAt(boundsD.rowIndex, boundsD.isVisible, editMode, baseline, range2);
				setRangeAt(baseline.rowIndex, baseline.isVisible, editMode, baseline, range1);
			} else {
				queryRange(baseline.rowIndex, baseline.sheetIndex - 1, null, range1);
				queryRange(boundsD.rowIndex, boundsD.sheetIndex - 1, null, range2);
				if (range1.start != range2.start || range1.end != range2.end) {
					int c;
					// Counts down from baseline.sheetIndex to the first level whose range still contains
					// boundsD.rowIndex. The lowest value tried is 1.
					for (c = baseline.sheetIndex; c > 1; c--) {
						queryRange(baseline.rowIndex, c - 1, null, range1);
						if (range1.contains(boundsD.rowIndex, false)) {
							break;
						}
					}
					document.getTableRow(baseline.rowIndex, c, range1, null);
					document.getTableRow(boundsD.rowIndex, c, range2, null);
				} else {
					document.getTableRow(baseline.rowIndex, baseline.sheetIndex, range1, null);
					range1.normalize();
					if (range1.contains(boundsD.rowIndex, boundsD.isVisible)) {
						document.getCellAt(baseline.rowIndex, baseline.sheetIndex, range1);
						if (range1.contains(boundsD.rowIndex, boundsD.isVisible)) {
							setRangeAt(baseline.rowIndex, baseline.isVisible, editMode, baseline, range1);
							setRangeAt(boundsD.rowIndex, boundsD.isVisible, editMode, baseline, range2);
						} else {
							document.getCellAt(boundsD.rowIndex, boundsD.sheetIndex, range2);
						}
					} else {
						document.getTableRow(boundsD.rowIndex, boundsD.sheetIndex, range2, null);
					}
				}
			}
		} else {
			RunProperties first;
			RunProperties second;
			if (boundsD.sheetIndex < baseline.sheetIndex) {
				first = boundsD;
				second = baseline;
			} else {
				first = baseline;
				second = boundsD;
			}

			if (first.sheetIndex == 0) {
				setRangeAt(first.rowIndex, first.isVisible, editMode, baseline, range1);
				document.getTableRow(second.rowIndex, 1, range2, null);
			} else {
				document.getCellAt(first.rowIndex, first.sheetIndex, range1);
				if (range1.contains(second.rowIndex, false)) {
					setRangeAt(first.rowIndex, first.isVisible, editMode, baseline, range1);
					document.getTableRow(second.rowIndex, first.sheetIndex + 1, range2, null);
				} else {
					document.getTableRow(first.rowIndex, first.sheetIndex, range1, null);
					document.getTableRow(second.rowIndex, first.sheetIndex, range2, null);
				}
			}
		}
		range2.normalize();
		range1.normalize();
		int min = Math.min(range2.start, range1.start);
		int max = Math.max(range2.end, range1.end);
		// With i=0 the bounds go out as (min, max). With i=1 and min < max they go out reversed as
		// (max, min).
		if ((i == 0 || min >= max) && (i != 0 || min <= max)) {
			highlighter.onChange(min, max, 3);
		} else {
			highlighter.onChange(max, min, 3);
		}
		lastX = col;
		lastY = row;
		pool.release(range1);
		pool.release(range2);
	}

	/**
	 * Always returns 1, the index of the new second panel. Any existing second panel is merged
	 * back before panel 0 is split.
	 */
	private synchronized int splitPanel(int col, int row) {
		int ascent = canvas.getWidth();
		DrawingAnchor panel1 = layouts[0];
		setCurrentPanel(0);
		if (layouts[1] != null) {
			mergePanel(1);
		}

		canvas.fillRect(panel1.textSet.x, panel1.textSet.y, panel1.textSet.width, panel1.textSet.height);
		// Integer halving: a height of 25 becomes 12.
		panel1.lineSet.height /= 2;
		height = panel1.lineSet.height;
		activeStart.height = height;
		activeEnd.y = panel1.lineSet.y + height;
		int markBottom = panel1.markSet.getBottom();
		int bottom = canvas.getHeight() - panel1.lineSet.height - panel1.markSet.height - panel1.fillSet.height;
		layouts[1] = createLayoutItem(col, row, 0, markBottom, ascent, bottom);
		return 1;
	}

	/**
	 * panelIndex must be at least 1. The removed panel's line, fill and mark heights are all added
	 * to the panel above it.
	 */
	private void mergePanel(int panelIndex) {
		int extra = layouts[panelIndex].lineSet.height + layouts[panelIndex].fillSet.height
				+ layouts[panelIndex].markSet.height;
		layouts[panelIndex - 1].lineSet.height += extra;
		layouts[panelIndex - 1].textSet.height += extra;
		layouts[panelIndex - 1].markSet.y += extra;
		layouts[panelIndex] = null;
		if (panelIndex == currentPanel) {
			setCurrentPanel(panelIndex - 1);
		} else {
			height = extra + height;
		}
		if (panelIndex == bottomIndex) {
			setActivePanel(panelIndex - 1);
		} else {
			paintSpan(panelIndex - 1);
		}
	}

	/**
	 * Kind 2 seeks only when canvas2 is alive and at progress 100. Kind 1 forwards its string to
	 * listeners. Any other kind returns false.
	 */
	private boolean processPacket(int packet) {
		document.getField(packet, lineBuffer);
		if (lineBuffer.getKind() == 2) {
			if (canvas2.isAlive() && canvas2.getProgress() == 100) {
				seekTo(lineBuffer.getIntValue());
			}
		} else {
			if (lineBuffer.getKind() != 1) {
				return false;
			}
			TextItem item = (TextItem) pool.acquire(16);
			item.value = lineBuffer.getStringValue();
			dispatcher.notifyListeners(4, item);
			pool.release(item);
		}

		return true;
	}

	private boolean handleCommand(int command, int arg) {
		boolean result = false;
		boolean handled = true;
		int busy;
		// A null canvas2 counts as not busy.
		if (canvas2 != null && canvas2.getProgress() < 100) {
			busy = 1;
		} else {
			busy = 0;
		}

		// Callbacks are indexed by command-1, so command 0 never reaches a callback. A registered
		// callback overrides the built-in handling and the command reports handled.
		if (command != 0 && callbacks != null && callbacks[command - 1] != null) {
			callbacks[command - 1].run();
		} else {
			switch (command) {
			case 1:
			case 2:
			case 3:
			case 4:
				// Commands 1–4 report handled even while busy, but then nothing is replaced.
				if (busy == 0) {
					replaceSpan(command, arg);
					result = true;
				} else {
					result = true;
				}
				break;
			case 5:
				ResourceManager.getInstance().putStyleStrings(0);
				result = true;
				break;
			case 6:
				result = processPacket(arg);
				break;
			case 7: {
				IntCounter index = (IntCounter) pool.acquire(20);
				index.value = arg;
				dispatcher.notifyListeners(7, index);
				pool.release(index);
				result = true;
				break;
			}
			case 8:
				ResourceManager.getInstance().putStyleStrings(1);
				result = true;
				break;
			case 9:
				if (busy == 0) {
					TypeCodedMarker marker = new TypeCodedMarker();
					marker.lastIndex = arg;
					dispatcher.notifyListeners(9, marker);
					result = true;
				} else {
					ResourceManager.getInstance().putStyleStrings(5);
					result = true;
				}
			}
			// Unknown commands leave result false, so they report unhandled.
			handled = result;
		}

		return handled;
	}



		/**
		 * Places the cursor at a view point. The point is shifted by both scroll offsets, then
		 * lines are walked until a position is found or activeLine.startCol is reached. If nothing
		 * is found the cursor is unchanged, but the highlighter is still notified.
		 */
		private synchronized void wrapLines(int relX, int relY) {
			int scrolledY = relY + scrollOffset;
			int scrolledX = relX + scrollX;
			TextLineLocation lineData = (TextLineLocation) pool.acquire(11);
			CopyableTriple wrapInfo = (CopyableTriple) pool.acquire(9);
			boolean found = false;
			boolean hScrollReset = false;
			CharRange lineRng = (CharRange) pool.acquire(0);
			Anchor drawPos = (Anchor) pool.acquire(10);
			int origLine = activeLine.startCol;
			locateLine(scrolledY, lineData);
			int wrapIdx = lineData.second;
			int pendingLineIdx = lineData.first;
			// depth is 0 only while this walk runs and is restored to -1 before returning.
			depth = 0;
			int lineInBlock = 0;
			while (!found && pendingLineIdx < origLine) {
				int queryVal = queryRange(pendingLineIdx, 0, null, lineRng);
				if (queryVal == 0) {
					int u = cache.lookup(pendingLineIdx, wrapInfo);
					// Adds up wrapped-row heights until reaching the row that contains scrolledY,
					// without leaving the cache or the current line range.
					while ((wrapInfo.col + wrapIdx <= scrolledY) && ((u + 1) < cache.size()) && (wrapInfo.row < lineRng.end)) {
						wrapIdx += wrapInfo.col;
						u++;
						cache.getEntry(u, wrapInfo);
					}
					initCursor(drawPos, wrapInfo.sheet);
					drawPos.end = wrapInfo.row;
					drawPos.line = lineInBlock;
					int g = layouter.positionAtX(drawPos, false, scrolledX);
					int futureCursor = adjustPosition(g, 0, true);
					if (futureCursor <= lineRng.end) {
						cursor.end = cursor.start = futureCursor;
						found = true;
					} else {
						futureCursor = adjustPosition(g, 0, true);
						if (futureCursor < lineRng.start) {
							// The hit lies before this line, so the walk continues at the next
							// line range.
							pendingLineIdx = lineRng.end;
							found = false;
						} else {
							cursor.end = cursor.start = futureCursor;
							found = true;
						}
					}
					// Latches once a position is found on the cached-line path. The horizontal
					// scroll is reset only in that case, and only if it is nonzero.
					hScrollReset = ((found) ? true : hScrollReset);
				} else {
					// These three are acquired anew on each pass and released at its end, not
					// after the loop.
					RowHeightRange counter = (RowHeightRange) pool.acquire(3);
					CharRange replaceRng = (CharRange) pool.acquire(0);
					IndexTable asiSet = (IndexTable) pool.acquire(8);
					lineInBlock++;
					document.getTableRow(pendingLineIdx, 1, replaceRng, asiSet);
					document.getRow(replaceRng.end - 1, counter, null);
					// Advances block by block until a paragraph end whose accumulated count
					// reaches scrolledY, never past the line range end. Negative counts add
					// nothing.
					while (!document.isShownAt(replaceRng.end - 1, null) || (wrapIdx + counter.height < scrolledY)) {
						if (replaceRng.end >= lineRng.end) {
							break;
						}
						wrapIdx += (counter.height > 0) ? counter.height : 0;
						document.getTableRow(replaceRng.end, 1, replaceRng, asiSet);
						document.getRow(replaceRng.end - 1, counter, null);
					}
					if (document.isShownAt(replaceRng.end - 1, null) && (wrapIdx + counter.height >= scrolledY)) {
						found = true;
						dirty = true;
						int d = asiSet.size - 1;
						// If selectCut fails, the cursor goes to a break index searched from the
						// last entry of asiSet.
						if (!selectCut(replaceRng.start, scrolledX, 1, cursor)) {
							d = findBreakIndex(asiSet, d, true, true);
							document.getCell(replaceRng.start, 1, d, cursor);
						}
					} else {
						pendingLineIdx = lineRng.end;
					}
					pool.release(replaceRng);
					pool.release(asiSet);
					pool.release(counter);
				}
			}
			depth = -1;
			pool.release(drawPos);
			pool.release(lineRng);
			pool.release(wrapInfo);
			pool.release(lineData);
			highlighter.onChange(cursor.start, cursor.end, 1);
			if (hScrollReset && scrollX > 0) {
				scrollX = 0;
				clearAllSlots();
			}
		}

		/**
		 * Normalizes the cursor so start <= end when not extending (flag bit 1 clear) or after
		 * wrapLines. changed records whether a swap happened.
		 */
		private boolean moveCaretRight(int flags) {
			CharRange sourceRange = (CharRange) pool.acquire(0);
			CharRange commentRange = (CharRange) pool.acquire(0);
			CharRange focusRange2 = cursor;
			sourceRange.start = activeLine.startRow;
			sourceRange.end = activeLine.startCol;
			changed = false;
			if ((dirty && focusRange2.start > focusRange2.end) || (((flags & 1) == 0) && focusRange2.start > focusRange2.end)) {
				changed = true;
				focusRange2.swapBounds();
			}
			if (depth > 0) {
				int blockEnd = endIndexOf(focusRange2);
				document.getCellAt(blockEnd, depth, sourceRange);
			}
			int filterState = queryRange(endIndexOf(focusRange2), depth, sourceRange, commentRange);
			dirty = false;
			boolean moved;
			if (filterState == 0) {
				if ((flags & 8) == 0) {
					KeyContext ks = (KeyContext) pool.acquire(2);
					CharRange filterRange = (CharRange) pool.acquire(0);
					int baseBlock = document.getStoryAt(cursor.start);
					document.getStoryRange(baseBlock, filterRange);
					// Style is read at the last selected character. For 4..9 that is 8; a
					// collapsed caret at 9 uses 9; an end of 0 is clamped to 0.
					int trailing = (cursor.start == cursor.end) ? cursor.end : Math.max(cursor.end - 1, 0);
					document.getRow(trailing, null, ks);
					// Style bit 0x200 picks between updateSelection and adjustRightBound.
					// moveCaretLeft uses the opposite pairing.
					boolean rightExtended = (ks.flagBits & 0x200) != 0;
					if (rightExtended) {
						CharRange rngFlt = (depth > 0) ? sourceRange : null;
						moved = updateSelection(flags, rngFlt, commentRange);
					} else {
						moved = adjustRightBound(flags, (depth > 0) ? sourceRange : null, commentRange);
					}
					pool.release(ks);
					pool.release(filterRange);
				} else {
					CharRange rngFlt1 = (depth > 0) ? sourceRange : null;
					moved = adjustRightBound(flags, rngFlt1, commentRange);
				}
			} else {
				CharRange rngFlt = (depth > 0) ? sourceRange : null;
				moved = checkBounds(flags, rngFlt, commentRange);
			}
			if (moved) {
				resetAt();
				resetAu();
			}
			pool.release(commentRange);
			pool.release(sourceRange);
			return moved;
		}

		/**
		 * First layouts slot of the given type. Type 4 must also contain docIndex in [rangeStart,
		 * rangeEnd).
		 */
		private int findSpanIndex(int type, int docIndex) {
			int i = 0;
			while (i < layouts.length) {
				if (layouts[i] != null &&
					layouts[i].type == type &&
					((
						type == 4 && docIndex >= layouts[i].startRow && docIndex < layouts[i].startCol
					) || type != 4)) {return i;}
				i++;
			}
			return -1; // not found
		}

		/**
		 * Mirror of moveCaretRight: it normalizes to start >= end and swaps which helper handles bit
		 * 0x200.
		 */
		private boolean moveCaretLeft(int flags) {
			CharRange sourceRange = (CharRange) pool.acquire(0);
			CharRange commentRange = (CharRange) pool.acquire(0);
			CharRange focusRange = cursor;
			sourceRange.start = activeLine.startRow;
			sourceRange.end = activeLine.startCol;
			changed = false;
			if ((dirty && focusRange.start < focusRange.end) || (((flags & 1) == 0) && focusRange.start < focusRange.end)) {
				changed = true;
				focusRange.swapBounds();
			}
			if (depth > 0) {
				int blockStart = endIndexOf(focusRange);
				document.getCellAt(blockStart, depth, sourceRange);
			}
			int rangeState = queryRange(endIndexOf(focusRange), depth, sourceRange, commentRange);
			dirty = false;
			boolean moved;
			if (rangeState == 0) {
				if ((flags & 8) == 0) {
					KeyContext ks = (KeyContext) pool.acquire(2);
					CharRange filterRange = (CharRange) pool.acquire(0);
					int baseBlock = document.getStoryAt(cursor.start);
					document.getStoryRange(baseBlock, filterRange);
					int filterPos = (cursor.start == cursor.end) ? cursor.end : Math.max(cursor.end - 1, 0);
					document.getRow(filterPos, null, ks);
					boolean dragLeftExtended = (ks.flagBits & 0x200) != 0;
					if (dragLeftExtended) {
						CharRange topRng = (depth > 0) ? sourceRange : null;
						moved = adjustRightBound(flags, topRng, commentRange);
					} else {
						CharRange topRng = (depth > 0) ? sourceRange : null;
						moved = updateSelection(flags, topRng, commentRange);
					}
					pool.release(ks);
					pool.release(filterRange);
				} else {
					CharRange topRng = (depth > 0) ? sourceRange : null;
					moved = updateSelection(flags, topRng, commentRange);
				}
			} else {
				CharRange topRng = (depth > 0) ? sourceRange : null;
				moved = moveCursor(flags, topRng, commentRange);
			}
			if (moved) {
				resetAt();
				resetAu();
			}
			pool.release(commentRange);
			pool.release(sourceRange);
			return moved;
		}

		/**
		 * Width defaults to viewWidth and comes from computeSpan inside a block. Unlike
		 * the left and right moves, it does not reset the caret X.
		 */
		private boolean moveCaretUp(int flags) {
			CharRange lineRg = (CharRange) pool.acquire(0);
			CharRange sourceRange = (CharRange) pool.acquire(0);
			int w = viewWidth;
			int cursorStart = cursor.start;
			int cursorEnd = cursor.end;
			sourceRange.start = activeLine.startRow;
			sourceRange.end = activeLine.startCol;
			if (((flags & 1) == 0) && cursor.start < cursor.end) {
				cursor.swapBounds();
			}
			if (depth > 0) {
				int blockStart = endIndexOf(cursor);
				w = computeSpan(blockStart, depth, sourceRange);
			}
			lineRg.start = sourceRange.start;
			lineRg.end = sourceRange.end;
			int rangeState = document.getLevelRange(endIndexOf(cursor), depth, lineRg);
			dirty = false;
			boolean moved;
			if (rangeState == 0) {
				CharRange rngCpy = (depth > 0) ? sourceRange : null;
				moved = adjustRightEdge(flags, rngCpy, w, lineRg);
			} else {
				CharRange rngCpy = (depth > 0) ? sourceRange : null;
				moved = placeBreak(flags, rngCpy, w, lineRg);
			}
			pool.release(lineRg);
			pool.release(sourceRange);
			// A result equal to the old range, even reversed, counts as no move and restores the
			// old orientation.
			if ((cursorStart == cursor.start && cursorEnd == cursor.end) || (cursorStart == cursor.end && cursorEnd == cursor.start)) {
				cursor.start = cursorStart;
				cursor.end = cursorEnd;
				moved = false;
			}
			if (moved) {
				resetAu();
			}
			return moved;
		}

		/**
			* Walks the characters from the lower to the higher of both positions; returns false if both
			* positions are equal or the document reports a stop on the way, true otherwise.
			*/
		private boolean hasCharsBetween(int start, int end) {
			boolean charsVisible = true;
			FieldSpan cursorState = (FieldSpan) pool.acquire(14);
			int idx = start;
			int stopAt = end;
			if (start > end) {
				// invert in order to walk forward
				idx = end;
				stopAt = start;
			}
			boolean stopped;
			if (idx == stopAt) {
				stopped = true;
			} else {
				stopped = false;
				while (!stopped && idx < stopAt) {
					// advance must report a stop or move cursorState.end past idx for this loop to
					// end.
					stopped = document.getSpanAt(idx, cursorState);
					idx = cursorState.end;
				}
			}
			pool.release(cursorState);
			return stopped ? false : charsVisible;
		}

		private void replaceSpan(int type, int docIndex) {
			int blockType = document.getStoryAt(docIndex);
			CharRange blockRange = (CharRange) pool.acquire(0);
			if (blockType == 0) {
				adjustRange(type, docIndex, blockRange);
				highlighter.onChange(blockRange.start, blockRange.start, 1);
				sendSpanEvent(4);
			} else {
				selectRange(type, docIndex, blockRange);
				scrollToCaret(5, blockRange, blockRange);
			}
			pool.release(blockRange);
		}

		private boolean moveCaretDown(int flags) {
			CharRange sourceRange = (CharRange) pool.acquire(0);
			CharRange commentRange = (CharRange) pool.acquire(0);
			int w = viewWidth;
			sourceRange.start = activeLine.startRow;
			sourceRange.end = activeLine.startCol;
			// Without extension the cursor is normalized to start <= end, the opposite of
			// moveCaretUp.
			if (((flags & 1) == 0) && cursor.start > cursor.end) {
				cursor.swapBounds();
			}
			if (depth > 0) {
				int blockEnd = endIndexOf(cursor);
				w = computeSpan(blockEnd, depth, sourceRange);
			}
			commentRange.start = sourceRange.start;
			commentRange.end = sourceRange.end;
			int filterState = document.getLevelRange(endIndexOf(cursor), depth, commentRange);
			dirty = false;
			boolean moved;
			if (filterState == 0) {
				CharRange tr = (depth > 0) ? sourceRange : null;
				moved = adjustLeftBound(flags, tr, w, commentRange);
			} else {
				CharRange tr = (depth > 0) ? sourceRange : null;
				moved = extendSelection(flags, tr, w, commentRange);
			}
			pool.release(commentRange);
			pool.release(sourceRange);
			// A cursor at 0..0 after the move reports no move.
			if ((0 == cursor.start && 0 == cursor.end) || (0 == cursor.end && 0 == cursor.start)) {
				cursor.start = 0;
				cursor.end = 0;
				moved = false;
			}
			if (moved) {
				resetAu();
			}
			return moved;
		}

		/**
		 * Scans the cached lines overlapping y from offsetX+amountX up to offsetX+amountY. A
		 * negative width is stored relative to viewWidth. Example with viewWidth 300: widths -350
		 * and 350 give minCross -50 and colCount 350. minCross never exceeds 0 and colCount is
		 * never below viewWidth.
		 */
		private void updateCursorWidths(int amountX, int amountY) {
			int[] heights = historyG.getData();
			int[] padds = historyF.getData();
			int size = historyE.size();
			int startY = activeLine.offsetX + amountX;
			int endY = amountY + activeLine.offsetX;
			minCross = 0;
			colCount = viewWidth;
			if (size > 0) {
				int crossIndx = findLineAt(startY);
				// offset starts at cacheOffset, which findLineAt just set to the top of line
				// crossIndx.
				for (int offset = cacheOffset; crossIndx < size && offset < endY; offset += heights[crossIndx], crossIndx++) {
					if (padds[crossIndx] < 0) {
						minCross = Math.min(padds[crossIndx] + viewWidth, minCross);
					} else {
						colCount = Math.max(padds[crossIndx], colCount);
					}
				}
			}
		}

		/**
		 * Moves only when queryRange returns 0. With bit 1 set the anchor stays, and moved is true
		 * only if the range actually changed.
		 */
		private boolean moveWordForward(int flags) {
			boolean moved = false;
			boolean extend = (flags & 1) != 0;
			CharRange midBounds = (CharRange) pool.acquire(0);
			CharRange sourceRange = (CharRange) pool.acquire(0);
			int startB = cursor.start;
			int endB = cursor.end;
			sourceRange.start = activeLine.startRow;
			sourceRange.end = activeLine.startCol;
			if (depth > 0) {
				int blockEnd = endIndexOf(cursor);
				document.getCellAt(blockEnd, depth, sourceRange);
			}
			int midState = queryRange(endIndexOf(cursor), depth, sourceRange, midBounds);
			if (midState == 0) {
				CopyableTriple wrapInfo = (CopyableTriple) pool.acquire(9);
				cache.lookup(endIndexOf(cursor), wrapInfo);
				int v = adjustPosition(wrapInfo.sheet, depth, false);
				cursor.end = v;
				if (!extend) {
					cursor.start = v;
				}
				pool.release(wrapInfo);
			}
			pool.release(midBounds);
			pool.release(sourceRange);
			if (cursor.start != startB || cursor.end != endB) {
				moved = true;
			}
			if (moved) {
				resetAt();
			}
			return moved;
		}

		/**
		 * Shifts cached line starts after position amount by heightDelta, dropping lines whose
		 * shifted start would fall at or before amount.
		 */
		private void shiftOffsets(int amount, int heightDelta) {
			int[] heights = historyE.getData();
			int size = historyE.size();
			int idx = 0;
			// The search covers only the side of the last looked-up line (cacheLine) that holds
			// amount.
			if (amount < cacheLine) {
				idx = ArrayUtils.binarySearchRange(heights, amount, 0, cacheIndex);
			} else if (amount > cacheLine) {
				idx = ArrayUtils.binarySearchRange(heights, amount, cacheIndex, size);
			} else {
				idx = cacheIndex;
			}
			if (idx < 0) {
				// -insertionPoint minus 1 to get the last element less than offset (or 0)
				idx = Math.max(-idx - 2, 0);
			}
			idx++; // start at first height to inspect
			while (idx < size) {
				if (heights[idx] + heightDelta > amount) {break;}
				historyE.removeElementAt(idx);
				historyG.removeElementAt(idx);
				historyF.removeElementAt(idx);
				extents.removeElementAt(idx);
				size--;
			}
			int i = 0;
			// Example: 250 remaining entries take 2 unrolled passes plus 50 in the tail loop.
			int slots = (size - idx) / 100;
			// Unroll: update 100 elements per iteration
			while (i < slots) {
				heights[idx] += heightDelta; // element 1
				heights[idx + 1] += heightDelta; // element 2
				heights[idx + 2] += heightDelta; // element 3
				heights[idx + 3] += heightDelta; // element 4
				heights[idx + 4] += heightDelta; // element 5
				heights[idx + 5] += heightDelta; // element 6
				heights[idx + 6] += heightDelta; // element 7
				heights[idx + 7] += heightDelta; // element 8
				heights[idx + 8] += heightDelta; // element 9
				heights[idx + 9] += heightDelta; // element 10
				heights[idx + 10] += heightDelta; // element 11
				heights[idx + 11] += heightDelta; // element 12
				heights[idx + 12] += heightDelta; // element 13
				heights[idx + 13] += heightDelta; // element 14
				heights[idx + 14] += heightDelta; // element 15
				heights[idx + 15] += heightDelta; // element 16
				heights[idx + 16] += heightDelta; // element 17
				heights[idx + 17] += heightDelta; // element 18
				heights[idx + 18] += heightDelta; // element 19
				heights[idx + 19] += heightDelta; // element 20
				heights[idx + 20] += heightDelta; // element 21
				heights[idx + 21] += heightDelta; // element 22
				heights[idx + 22] += heightDelta; // element 23
				heights[idx + 23] += heightDelta; // element 24
				heights[idx + 24] += heightDelta; // element 25
				heights[idx + 25] += heightDelta; // element 26
				heights[idx + 26] += heightDelta; // element 27
				heights[idx + 27] += heightDelta; // element 28
				heights[idx + 28] += heightDelta; // element 29
				heights[idx + 29] += heightDelta; // element 30
				heights[idx + 30] += heightDelta; // element 31
				heights[idx + 31] += heightDelta; // element 32
				heights[idx + 32] += heightDelta; // element 33
				heights[idx + 33] += heightDelta; // element 34
				heights[idx + 34] += heightDelta; // element 35
				heights[idx + 35] += heightDelta; // element 36
				heights[idx + 36] += heightDelta; // element 37
				heights[idx + 37] += heightDelta; // element 38
				heights[idx + 38] += heightDelta; // element 39
				heights[idx + 39] += heightDelta; // element 40
				heights[idx + 40] += heightDelta; // element 41
				heights[idx + 41] += heightDelta; // element 42
				heights[idx + 42] += heightDelta; // element 43
				heights[idx + 43] += heightDelta; // element 44
				heights[idx + 44] += heightDelta; // element 45
				heights[idx + 45] += heightDelta; // element 46
				heights[idx + 46] += heightDelta; // element 47
				heights[idx + 47] += heightDelta; // element 48
				heights[idx + 48] += heightDelta; // element 49
				heights[idx + 49] += heightDelta; // element 50
				heights[idx + 50] += heightDelta; // element 51
				heights[idx + 51] += heightDelta; // element 52
				heights[idx + 52] += heightDelta; // element 53
				heights[idx + 53] += heightDelta; // element 54
				heights[idx + 54] += heightDelta; // element 55
				heights[idx + 55] += heightDelta; // element 56
				heights[idx + 56] += heightDelta; // element 57
				heights[idx + 57] += heightDelta; // element 58
				heights[idx + 58] += heightDelta; // element 59
				heights[idx + 59] += heightDelta; // element 60
				heights[idx + 60] += heightDelta; // element 61
				heights[idx + 61] += heightDelta; // element 62
				heights[idx + 62] += heightDelta; // element 63
				heights[idx + 63] += heightDelta; // element 64
				heights[idx + 64] += heightDelta; // element 65
				heights[idx + 65] += heightDelta; // element 66
				heights[idx + 66] += heightDelta; // element 67
				heights[idx + 67] += heightDelta; // element 68
				heights[idx + 68] += heightDelta; // element 69
				heights[idx + 69] += heightDelta; // element 70
				heights[idx + 70] += heightDelta; // element 71
				heights[idx + 71] += heightDelta; // element 72
				heights[idx + 72] += heightDelta; // element 73
				heights[idx + 73] += heightDelta; // element 74
				heights[idx + 74] += heightDelta; // element 75
				heights[idx + 75] += heightDelta; // element 76
				heights[idx + 76] += heightDelta; // element 77
				heights[idx + 77] += heightDelta; // element 78
				heights[idx + 78] += heightDelta; // element 79
				heights[idx + 79] += heightDelta; // element 80
				heights[idx + 80] += heightDelta; // element 81
				heights[idx + 81] += heightDelta; // element 82
				heights[idx + 82] += heightDelta; // element 83
				heights[idx + 83] += heightDelta; // element 84
				heights[idx + 84] += heightDelta; // element 85
				heights[idx + 85] += heightDelta; // element 86
				heights[idx + 86] += heightDelta; // element 87
				heights[idx + 87] += heightDelta; // element 88
				heights[idx + 88] += heightDelta; // element 89
				heights[idx + 89] += heightDelta; // element 90
				heights[idx + 90] += heightDelta; // element 91
				heights[idx + 91] += heightDelta; // element 92
				heights[idx + 92] += heightDelta; // element 93
				heights[idx + 93] += heightDelta; // element 94
				heights[idx + 94] += heightDelta; // element 95
				heights[idx + 95] += heightDelta; // element 96
				heights[idx + 96] += heightDelta; // element 97
				heights[idx + 97] += heightDelta; // element 98
				heights[idx + 98] += heightDelta; // element 99
				heights[idx + 99] += heightDelta; // element 100
				idx += 100;
				i++;
			}
			// Handle remaining elements
			while (idx < size) {
				heights[idx++] += heightDelta;
			}
			// Cached lookup positions no longer match the shifted starts, so findLineAt restarts
			// from the first line.
			cacheIndex = cacheOffset = cacheLine = 0;
		}

		private boolean moveWordBackward(int flags) {
			boolean moved = false;
			boolean extend = (flags & 1) != 0;
			CharRange r = (CharRange) pool.acquire(0);
			CharRange s = (CharRange) pool.acquire(0);
			int a = cursor.start;
			int b2 = cursor.end;
			s.start = activeLine.startRow;
			s.end = activeLine.startCol;
			if (depth > 0) {
				int blockStart = endIndexOf(cursor);
				document.getCellAt(blockStart, depth, s);
			}
			int queryResult = queryRange(endIndexOf(cursor), depth, s, r);
			if (queryResult == 0) {
				CopyableTriple wrapInfo = (CopyableTriple) pool.acquire(9);
				cache.lookup(endIndexOf(cursor), wrapInfo);
				// Extending targets the row start itself; otherwise it targets one position before
				// it.
				int target = extend ? wrapInfo.row : wrapInfo.row - 1;
				int newPos = adjustPosition(target, depth, true);
				cursor.end = newPos;
				if (!extend) {
					cursor.start = newPos;
				}
				pool.release(wrapInfo);
			}
			pool.release(r);
			pool.release(s);
			if (cursor.start != a || cursor.end != b2) {
				moved = true;
			}
			if (moved) {
				resetAt();
			}
			return moved;
		}

		/**
		 * Switches to panel type only for the repaint and restores the previous panel. The clip is
		 * copied only when it is offset.
		 */
		private void paintSpan(int type) {
			if (layouts[type] != null) {
				SizedRect fullF = (SizedRect) pool.acquire(12);
				int ps = currentPanel;
				setCurrentPanel(type);
				if (activeLine.fillSet.x > 0 || activeLine.fillSet.y > 0) {
					canvas.drawLabel(activeLine.label, activeLine.fillSet.x, activeLine.fillSet.y, activeLine.fillSet.width, activeLine.fillSet.height);
				}
				fullF.set(0, 0, viewWidth, height);
				paintRow(fullF, scrollOffset);
				setCurrentPanel(ps);
				pool.release(fullF);
			}
		}

		private void layoutRange(int bytePosDesired, int bytePosActual) {
			CharRange bounds = (CharRange) pool.acquire(0);
			initCursor(caretPos, bytePosDesired);
			caretRect.set(0, 0, viewWidth, height);
			// Relies on layoutTail and advanceCursor moving caretPos.start forward.
			while (caretPos.start < bytePosActual) {
				bounds.start = caretPos.start;
				bounds.end = -1;
				int blockState = document.getLevelRange(caretPos.start, 0, bounds);
				caretPos.start = bounds.start;
				caretPos.end = bounds.end;
				if (blockState == 0) {
					layoutTail(layouter, caretPos, bounds);
				} else {
					layoutSegment(layouter, caretPos, bounds);
				}
			}
			pool.release(bounds);
		}

		// Finds the cached line containing the given y, starting from the last looked-up line
		private int findLineAt(int docIndex) {
			int[] heights = historyG.getData();
			int lineCount = historyG.size();
			int idx = cacheIndex;
			int total = cacheOffset;
			if (total > docIndex) {
				//search backward
				while (idx > 0 && total > docIndex) {
					idx--;
					total -= heights[idx];
				}
			} else if (idx < lineCount && heights[idx] + total <= docIndex) {
				// forward inspection
				while (idx < lineCount && heights[idx] + total <= docIndex) {
					total += heights[idx];
					idx++;
				}
				if (idx == lineCount) {
					// Clamp to last valid line
					idx--;
					total -= heights[idx];
				}
			}

			cacheIndex = idx;
			cacheOffset = total;
			cacheLine = historyE.elementAt(idx);

			return idx;
		}

		private int lineHeightAt(int relativeY) {
			int actualY = activeLine.offsetX + relativeY;
			return extents.elementAt(findLineAt(actualY));
		}

		private void sendSpanEvent(int type) {
			ResettableCounter evt = (ResettableCounter) pool.acquire(5);
			evt.count = type;
			dispatcher.notifyListeners(3, evt);
			pool.release(evt);
		}

		private void updateSelectionFlag() {
			if (layouter.isRevisionMarking()) {
				CharRange selection = (CharRange) pool.acquire(0);
				document.getSelection(selection);
				boolean valid = selection.start != -1 && selection.end != -1;
				if (valid && selection.start == selection.end) {
					// Get actual character at the cursor position
					char[] peek = new char[1];
					document.getChars(selection.start, 1, peek, 0);
					// A collapsed caret on a carriage return has no target.
					if (peek[0] == '\r') {
						valid = false;
					}
				}
				if (valid) {
					hasTarget = document.findTarget(dragState);
					if (!hasTarget) {
						// Falls back to the lower end of the selection.
						int q2 = Math.min(selection.start, selection.end);
						hasTarget = document.findTargetAt(dragState, q2);
					}
					if (hasTarget) {
						getCaretRect(anchorRect);
					}
				} else {
					hasTarget = false;
				}
				pool.release(selection);
			} else {
				hasTarget = false;
			}
		}

		public int computeOffset(int lineIdx, int col) {
			return layouter.colorFor(lineIdx, col);
		}

		/**
		 * Returns the offset change measured before and after shiftView, not the requested amount.
		 */
		public synchronized int scrollBy(boolean vertical, int amount) {
			int s = 0, e = 0;
			if (vertical) {
				s = scrollOffset;
				shiftView(true, amount);
				e = scrollOffset;
			} else {
				s = scrollX;
				shiftView(false, amount);
				e = scrollX;
			}
			updateSelectionFlag();
			return e - s;
		}

		public void registerListeners() {
			dispatcher.addListener(5, this);
			dispatcher.addListener(2, this);
			dispatcher.addListener(1, this);
			dispatcher.addListener(3, this);
		}



    public void setTool(int kind) {
        CharRange tmp = (CharRange) pool.acquire(0);
        // The baseline range is recomputed with the old mode before the new kind takes effect.
        setRangeAt(baseline.rowIndex, baseline.isVisible, editMode, baseline, tmp);
        baseline.rowIndex = tmp.start;
        baseline.colIndex = tmp.end;
        editMode = kind;
    }

    @Override
    public synchronized void onValue(int type, Sized obj) {
        switch (type) {
            case 1:
                repaintRanges((RangeTracker) obj);
                // After a type 1 update the selection flag is refreshed, unless minY is 3.
                if (((RangeTracker) obj).minY != 3) {
                    updateSelectionFlag();
                }
                break;
            case 2:
                applyEdits((EditedRangeList) obj);
                resetDirty();
                break;
            case 3:
                handleCommand((ResettableCounter) obj);
                // Skipped while a drag is in progress.
                if (!dragging) {
                    updateSelectionFlag();
                }
                break;
            case 5:
                // Type 5 refreshes only the first panel's row count.
                layouts[0].offsetY = document.getStoryHeight(0);
                break;
            default:
                break;
        }
    }

    public synchronized void applyState(Position state, boolean force) {
        if (state != null && !force) {
            highlighter.onChange(state.x, state.x, 3);
            sendSpanEvent(11);
            highlighter.onChange(state.y, state.index, 3);
        }
    }

    public synchronized void recordEdit(CellStyle cfg) {
        layouter.getRevisionColors(cfg);
    }

    public void applyEdit(CellStyle conf, boolean reflow) {
        // A reflow cancels the worker and resets under the lock, then starts a new worker after
        // leaving it. Otherwise only the style changes.
        if (reflow) {
            synchronized (this) {
                layouter.setRevisionColors(conf);
                canvas2.cancel();
                reset();
                clearAllSlots();
            }
            startWorker();
            // The worker's start drops the canvas's pictures and the decodes the paint above asked
            // for; painting again asks for them anew.
            invalidateView();
        } else {
            layouter.setRevisionColors(conf);
        }
    }

    public synchronized void computeCursorRects(SizedRect start, SizedRect end) {
        setCurrentPanel(bottomIndex);
        findBounds();
        start.set(0, 0, 0, 0);
        end.set(0, 0, 0, 0);
        TextLineLocation pair = (TextLineLocation) pool.acquire(11);
        locateLine(anchorRange.start, pair);
        IntPoint pt = (IntPoint) pool.acquire(13);
        Anchor anchor = (Anchor) pool.acquire(10);
        pt.x = 0;
        pt.y = pair.second;
        initCursor(anchor, pair.first);
        // Slots 3 and 4 take start and end; the first three are the shared boxes.
        SizedRect[] targets = {boxes[0], boxes[1], boxes[2], start, end};
        layoutSegment(anchor, 0, anchorRange, anchorRange, pt, targets);
        // Layout runs in document coordinates; these lines map to view coordinates. Example: y 500
        // with scrollOffset 400 and panel top 20 gives 120.
        start.y = (start.y - scrollOffset) + activeLine.lineSet.y;
        start.x = (start.x - scrollX) + activeLine.lineSet.x;
        end.y = (end.y - scrollOffset) + activeLine.lineSet.y;
        end.x = (end.x - scrollX) + activeLine.lineSet.x;
        // Pool objects go back in reverse order of acquisition.
        pool.release(anchor);
        pool.release(pt);
        pool.release(pair);
    }

    public void setAutoScroll(boolean val) {
        dragging = false;
        autoScroll = val;
        invalidateView();
    }

    public void setKeyActions(int[] keyCodes, Runnable action) {
        if (callbacks == null) {
            callbacks = new Runnable[9];
        }
        for (int i = 0; i < keyCodes.length; i++) {
            // Codes must be 1 to 9; code n fills slot n - 1, and any other value throws
            // ArrayIndexOutOfBoundsException. A repeated code keeps the last action. The array is
            // created once and kept across calls.
            callbacks[keyCodes[i] - 1] = action;
        }
    }

    public boolean handleDrag(int x, int y, int mods) {
        boolean result = false;
        // A drag goes on only after a press, or when mods bit 8 is set.
        if (dragging || ((mods & 8) != 0)) {
            if (autoScroll) {
                // Pan mode moves the view opposite to the pointer by the delta since the last
                // event, and the reference point follows.
                int dx = x - lastX;
                int dy = y - lastY;
                shiftView(false, -dx);
                shiftView(true, -dy);
                lastX = x;
                lastY = y;
                result = true;
            } else if ((mods & 1) != 0) {
                if (handlePress(x, y, editMode, mods)) {
                    sendSpanEvent(10);
                    result = true;
                }
            } else if (((mods & 8) == 0) || (dragging ||
                    ((baseline != null) && (baseline.sheetIndex != -1) && (baseline.rowIndex != -1) && (baseline.colIndex !=
                            -1)))) {
                // The scroll position follows the pointer, except when bit 8 started the drag
                // without a press and baseline lacks a sheet, row or column.
                setScrollPosition(x, y);
                result = true;
            }
        }
        return result;
    }

    public boolean handlePress(int x, int y, int mode, int mods) {
        boolean handled = false;
        int panel = findPanelAt(x, y);
        if (panel >= 0) {
            if (panel != bottomIndex) {
                setActivePanel(panel);
            }
            setCurrentPanel(panel);
            locateLine(x - activeLine.lineSet.x, y - activeLine.lineSet.y, false, baseline);
            dragging = true;
            // lastRow and lastCol keep the press point. handleRelease treats a release within 10
            // pixels of it as a tap.
            lastRow = x;
            lastCol = y;
            lastX = x;
            lastY = y;
            // Outside pan mode, the mode argument picks the edit mode (values other than 1 and 2
            // become 3), and the range at the pressed row is highlighted.
            if (!autoScroll) {
                CharRange r = (CharRange) pool.acquire(0);
                switch (mode) {
                    case (int) 1:
                        editMode = 1;
                        break;
                    case (int) 2:
                        editMode = 2;
                        break;
                    default:
                        editMode = 3;
                        break;
                }
                resetAu();
                resetAt();
                setRangeAt(baseline.rowIndex, baseline.isVisible, editMode, baseline, r);
                highlighter.onChange(r.start, r.end, 3);
                pool.release(r);
            }
            resetDirty();
            handled = true;
        }
        return handled;
    }

    public synchronized boolean getSelectionRect(SizedRect bounds) {
        setCurrentPanel(bottomIndex);
        findBounds();
        TextLineLocation pair = (TextLineLocation) pool.acquire(11);
        locateLine(anchorRange.start, pair);
        IntPoint pt = (IntPoint) pool.acquire(13);
        Anchor anchor = (Anchor) pool.acquire(10);
        pt.x = 0;
        pt.y = pair.second;
        initCursor(anchor, pair.first);
        layoutSegment(anchor, 0, cursor, anchorRange, pt, boxes);
        bounds.copyFrom(boxes[1]);
        bounds.y = (bounds.y - scrollOffset) + activeLine.lineSet.y;
        bounds.x = (bounds.x - scrollX) + activeLine.lineSet.x;
        pool.release(anchor);
        pool.release(pt);
        pool.release(pair);
        // True unless the cursor range is reversed, with start after end.
        return cursor.start <= cursor.end;
    }

    public void registerListeners2() {
        // Removes this view from the four event types onValue handles.
        dispatcher.removeListener(5, this);
        dispatcher.removeListener(2, this);
        dispatcher.removeListener(1, this);
        dispatcher.removeListener(3, this);
    }

    public synchronized void lineScroll2(int mode) {
        boolean atTop = false;
        boolean atBottom = false;
        // Does nothing unless the worker is alive and has reported some progress.
        if ((canvas2 != null) && canvas2.isAlive() && (canvas2.getProgress() != 0)) {
            setCurrentPanel(bottomIndex);
            unwindAll();
            if ((canvas2 != null) && (canvas2.getProgress() < 100)) {
                activeLine.offsetY = document.getStoryHeight(activeLine.type);
            }
            boolean down;
            boolean vert;
            // Modes 4 and 5 scroll vertically, 6 and 7 horizontally; 5 and 6 move forward. Any
            // other mode throws.
            switch (mode) {
                case (int) 4:
                case (int) 5:
                    down = mode == 5;
                    vert = true;
                    break;
                case (int) 6:
                case (int) 7:
                    down = mode == 6;
                    vert = false;
                    break;
                default:
                    throw new IllegalArgumentException("Bad parameter in WordToGoView::lineScroll()");
            }
            if (!vert) {
                // A horizontal step is three quarters of the view width: 240 gives 180.
                int dx = ((viewWidth * 3) / 4);
                shiftView(false, down ? dx : -dx);
            } else {
                // The view is at the bottom once its lower edge reaches the document height.
                if (down && ((scrollOffset + height) >= activeLine.offsetY)) {
                    atBottom = true;
                } else if (!down && (scrollOffset == 0)) {
                    atTop = true;
                }
                if (!atBottom && !atTop) {
                    int singleLine = lineHeightAt(down ? (scrollOffset + height) : (scrollOffset));
                    // When lineHeightAt reports 1, the view moves three quarters of its height
                    // (200 gives 150). Otherwise refreshVisibleRows does the move.
                    if (singleLine == 1) {
                        int dy = ((height * 3) / 4);
                        shiftView(true, down ? dy : -dy);
                    } else {
                        refreshVisibleRows(down);
                    }
                }
            }
            // Reaching either end moves the anchor there instead of scrolling, by the same rule as
            // scrollToPosition.
            if (atTop || atBottom) {
                CharRange rng = (CharRange) pool.acquire(0);
                KeyContext context = (KeyContext) pool.acquire(2);
                document.getStoryRange(activeLine.type, rng);
                int pos = atTop ? rng.start : rng.end;
                pos = adjustPosition(pos, 0, true);
                document.getRow(pos, null, context);
                // 0x200: the text at that position runs right to left
                if (atTop) {
                    if ((context.flagBits & 0x200) != 0) {
                        anchorIndex = viewWidth - 1;
                    } else {
                        anchorIndex = 0;
                    }
                    firstPos = 0;
                } else {
                    if ((context.flagBits & 0x200) != 0) {
                        anchorIndex = 0;
                    } else {
                        anchorIndex = viewWidth - 1;
                    }
                    firstPos = Math.min((activeLine.offsetY - 1), (height - 1));
                }
            }
            wrapLines(anchorIndex, firstPos);
        }
    }

    public boolean setViewSize(int newViewWidth, int newHeight) {
        boolean result = false;
        // Saved before the lock is taken.
        lastScrollOffset = scrollOffset;
        synchronized (this) {
            // The canvas holds the current size, read as getAscent for width and getTextHeight for
            // height. An unchanged size returns false and leaves the layout alone.
            if ((newViewWidth == canvas.getWidth()) && (newHeight == canvas.getHeight())) {
                return result;
            }
            if (newViewWidth != canvas.getWidth()) {
                result = true;
            }
            canvas.ensureSize(newViewWidth, newHeight);
            // Only a width change redoes the layout from scratch and restarts the worker, and only
            // then is true returned. A height change just rebuilds the panel layout.
            if (result) {
                if (canvas2 != null) {
                    canvas2.cancel();
                }
                reset();
                findBounds();
                if (depth > 0) {
                    finish();
                }
            } else {
                resetLayout();
                sendSpanEvent(0);
            }
            clearAllSlots();
        }
        if (result) {
            // The worker is restarted after the monitor is released, as in applyEdit.
            startWorker();
        }
        return result;
    }

    public boolean handleRelease(int x, int y, int mods) {
        boolean handled = false;
        // Read before boundsD is overwritten and reset below.
        boolean hasRelease = boundsD.rowIndex >= 0;
        if (dragging) {
            locateLine(x - activeLine.lineSet.x, y - activeLine.lineSet.y, false, boundsD);
            // A tap is a release on the same row as the press, at most 10 pixels away on each
            // axis. Bit 4 in mods suppresses the command.
            if ((baseline.rowIndex == boundsD.rowIndex) && (Math.abs((lastRow - x)) <= 10) &&
                    (Math.abs((lastCol - y)) <= 10)) {
                if ((mods & 4) == 0) {
                    if (baseline.depth != 0) {
                        handled = handleCommand(baseline.depth, baseline.rowIndex);
                    } else if (cursor.start != baseline.rowIndex) {
                        int targetDepth = layouter.elementType(document, cursor.start);
                        handled = (targetDepth != 0) ? handleCommand(targetDepth, cursor.start) : false;
                    }
                }
                updateSelectionFlag();
            }
            baseline.reset();
            boundsD.reset();
            lastX = 0;
            lastY = 0;
            dragging = false;
            // When boundsD had no row on entry, the release counts as handled.
            handled = !hasRelease ? true : handled;
            if (!hasRelease && !autoScroll && ((mods & 2) == 0)) {
                sendSpanEvent(10);
            }
        }
        return handled;
    }

    public synchronized boolean getCaretRect(SizedRect rect) {
        setCurrentPanel(bottomIndex);
        findBounds();
        TextLineLocation pair = (TextLineLocation) pool.acquire(11);
        locateLine(anchorRange.start, pair);
        IntPoint pt = (IntPoint) pool.acquire(13);
        Anchor anchor = (Anchor) pool.acquire(10);
        pt.x = 0;
        pt.y = pair.second;
        initCursor(anchor, pair.first);
        layoutSegment(anchor, 0, cursor, anchorRange, pt, boxes);
        rect.copyFrom(boxes[0]);
        rect.y = (rect.y - scrollOffset) + activeLine.lineSet.y;
        rect.x = (rect.x - scrollX) + activeLine.lineSet.x;
        pool.release(anchor);
        pool.release(pt);
        pool.release(pair);
        return cursor.start <= cursor.end;
    }

    public synchronized boolean advance(boolean canStepBack) {
        boolean handled = false;
        boolean advanced = true;
        if (depth < 0) {
            findBounds();
        }
        if (dirty) {
            dirty = false;
            handled = true;
        }
        // A non-empty selection is collapsed by one step right or left, following its direction,
        // with flags 8.
        if (!dirty2 && (cursor.start != cursor.end)) {
            if (cursor.start < cursor.end) {
                scrollByKey(11, 1, 8);
            } else {
                scrollByKey(10, 1, 8);
            }
        } else if ((depth > 0) && canStepBack) {
            stepBack();
        } else if (layouts[1] != null) {
            refreshView();
        } else {
            // Returns false only when no branch applies and dirty was not set.
            advanced = handled;
        }
        return advanced;
    }

    public synchronized void seekTo(int offset) {
        CharRange zone = (CharRange) pool.acquire(0);
        document.getCaretRange(offset, zone);
        highlighter.onChange(zone.start, zone.end, 0);
        sendSpanEvent(9);
        pool.release(zone);
    }

    public void resetView(int newViewWidth, int newHeight) {
        registerListeners();
        cache.setTotalDelta(document.getLength());
        layouter.loadFonts(document);
        if ((newViewWidth != canvas.getWidth()) || (newHeight != canvas.getHeight())) {
            canvas.ensureSize(newViewWidth, newHeight);
        }
        reset();
        caretRect.copyFrom(activeLine.lineSet);
        findBounds();
        if (depth > 0) {
            finish();
        }
        clearAllSlots();
        startWorker();
    }

    public synchronized void scrollByKey(int dir, int magnitude, int flags) {
        boolean moved = false;
        lastScrollOffset = scrollOffset;
        int originalAscent = viewWidth;
        setCurrentPanel(bottomIndex);
        if (depth == -1) {
            findBounds();
        }
        // When depth > 0, the span at the cursor end takes the place of the view width. A
        // non-positive value steps back instead of moving.
        int ascent = (depth > 0) ? computeSpan(endIndexOf(cursor), depth, null) : originalAscent;
        if (ascent > 0) {
            switch (dir) {
                case (int) 8:
                    // Each loop keeps only the last result, so moved reports whether the final
                    // step succeeded.
                    for (int i = 0; i < magnitude; i++) {
                        moved = moveCaretUp(flags);
                    }
                    break;
                case (int) 9:
                    for (int i = 0; i < magnitude; i++) {
                        moved = moveCaretDown(flags);
                    }
                    break;
                case (int) 10:
                    for (int i = 0; i < magnitude; i++) {
                        moved = moveCaretLeft(flags);
                    }
                    break;
                case (int) 11:
                    for (int i = 0; i < magnitude; i++) {
                        moved = moveCaretRight(flags);
                    }
                    break;
                case (int) 12:
                    moved = moveWordForward(flags);
                    break;
                case (int) 13:
                    moved = moveWordBackward(flags);
                    break;
                default:
                    break;
            }
        } else {
            stepBack();
            moved = true;
        }
        if (moved) {
            highlighter.onChange(cursor.start, cursor.end, 1);
        } else {
            // A failed move restores the cursor from the document.
            document.getSelection(cursor);
        }
        if ((moved) && (((flags & 1) != 0) || !dirty2 || (dir == 12) ||
                (dir == 13) || (depth > 0))) {
            // With bit 1 set, vertical moves (8, 9) report 6 and other moves report 7; without it
            // the event is 5.
            sendSpanEvent((flags & 1) != 0 ?
                    (dir != 9 && dir != 8 ? 7 : 6) : 5);
        } else if (((flags & 1) == 0) && dirty2 && (depth == 0)) {
            if (moved) {
                if (dir == 8 || dir == 9) {
                    sendSpanEvent(8);
                }
            } else {
                // A failed arrow move at depth 0 pans the view 40 pixels in that direction.
                switch (dir) {
                    case (int) 8:
                        shiftView(true, -40);
                        break;
                    case (int) 9:
                        shiftView(true, 40);
                        break;
                    case (int) 10:
                        shiftView(false, -40);
                        break;
                    case (int) 11:
                        shiftView(false, 40);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public synchronized void getMarkRect(SizedRect bounds) {
        setCurrentPanel(bottomIndex);
        findBounds();
        TextLineLocation pair = (TextLineLocation) pool.acquire(11);
        locateLine(anchorRange.start, pair);
        IntPoint pt = (IntPoint) pool.acquire(13);
        Anchor anchor = (Anchor) pool.acquire(10);
        pt.x = 0;
        pt.y = pair.second;
        // Slots 3 and 4 stay null here, and the mark goes to slot 5.
        SizedRect[] targets = {boxes[0], boxes[1], boxes[2], null, null, bounds};
        initCursor(anchor, pair.first);
        layoutSegment(anchor, 0, cursor, anchorRange, pt, targets);
        bounds.y = (bounds.y - scrollOffset) + activeLine.lineSet.y;
        bounds.x = (bounds.x - scrollX) + activeLine.lineSet.x;
        pool.release(anchor);
        pool.release(pt);
        pool.release(pair);
    }

    public boolean hasUndo() {
        return layouter.isRevisionMarking();
    }

    public PackedTimestamp getHighlight() {
        // Returns null unless dirty is set.
        return dirty ? dragState : null;
    }

    public synchronized void scrollToPosition(int type) {
        boolean scrollToTop = false;
        boolean scrollToBottom = false;
        int panelHeight = activeLine.offsetY;
        // Current position in per-mille of the panel height. It is computed in long so that
        // scrollOffset * 1000 cannot overflow int, and an empty panel counts as 0. panelHeight,
        // seekMax and dy all use the height read on entry, before the refresh below.
        int seekMax = (int) ((panelHeight == 0) ? 0 : (((long) scrollOffset) * 1000) / panelHeight);
        int dy = Math.max(0, (panelHeight - height));
        setCurrentPanel(bottomIndex);
        if ((canvas2 != null) && (canvas2.getProgress() < 100)) {
            activeLine.offsetY = document.getStoryHeight(activeLine.type);
        }
        // Paging up at the top, or down at the bottom (or with a panel shorter than the view),
        // does not scroll. It only moves the anchor to that end, below.
        if ((type == 2) && ((scrollOffset == 0))) {
            scrollToTop = true;
        } else if ((type == 3) &&
                ((panelHeight < height) || (scrollOffset == (panelHeight - height)))) {
            scrollToBottom = true;
        }
        if (!scrollToTop && !scrollToBottom) {
            switch (type) {
                // Types 0 and 1 jump straight to the first and last full page.
                case (int) 0:
                    scrollOffset = 0;
                    scrollToTop = true;
                    break;
                case (int) 1:
                    scrollOffset = dy;
                    scrollToBottom = true;
                    break;
                case (int) 2:
                    // Page up steps back 2.5% and rounds down to a 5% mark. Example: 300 becomes
                    // 275, then 250, so the offset is 250 of 1000. A result from -25 to -1 becomes
                    // 0, because Java's remainder keeps the sign of the dividend.
                    seekMax -= 25;
                    seekMax -= seekMax % 50;
                    scrollOffset = (int) (((long) panelHeight) * seekMax / 1000);
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    break;
                case (int) 3:
                    // Page down steps forward 7.5% and rounds down to a 5% mark. Example: 300
                    // becomes 375, then 350. The offset is then capped at dy, the last offset at
                    // which the view is still full.
                    seekMax += 75;
                    seekMax -= seekMax % 50;
                    scrollOffset = (int) (((long) panelHeight) * seekMax / 1000);
                    if (scrollOffset > dy) {
                        scrollOffset = dy;
                    }
                    break;
                default:
                    break;
            }
        }
        clearAllSlots();
        if (scrollToTop || scrollToBottom) {
            CharRange range = (CharRange) pool.acquire(0);
            KeyContext context = (KeyContext) pool.acquire(2);
            document.getStoryRange(activeLine.type, range);
            int pos = scrollToTop ? range.start : range.end;
            pos = adjustPosition(pos, 0, true);
            document.getRow(pos, null, context);
            // With flag 0x200 the anchor goes to the opposite edge: the rightmost column at the
            // top, the leftmost at the bottom. At the bottom the row is the last document row or
            // the last view row, whichever is smaller.
            if (scrollToTop) {
                if ((context.flagBits & 0x200) != 0) {
                    anchorIndex = viewWidth - 1;
                } else {
                    anchorIndex = 0;
                }
                firstPos = 0;
            } else {
                if ((context.flagBits & 0x200) != 0) {
                    anchorIndex = 0;
                } else {
                    anchorIndex = viewWidth - 1;
                }
                firstPos = Math.min((activeLine.offsetY - 1), (height - 1));
            }
            pool.release(range);
            pool.release(context);
        }
        // Runs for every type. When no end was reached, anchorIndex and firstPos keep their
        // earlier values.
        wrapLines(anchorIndex, firstPos);
    }

    public boolean hitTest(int x, int y) {
        boolean handled = true;
        if (dragging) {
            locateLine(x - activeLine.lineSet.x, y - activeLine.lineSet.y, false, boundsD);
            if ((baseline.depth != 0) || ((cursor.start != baseline.rowIndex) &&
                    (layouter.elementType(document, cursor.start) != 0))) {
                return handled;
            }
        }
        return false;
    }

    public SizedRect getHover() {
        return dirty ? anchorRect : null;
    }

    public synchronized boolean runAction(int actionIndex) {
        int kind = 2;
        boolean handled = false;
        switch (actionIndex) {
            case (int) 0:
                handled = document.canCopy();
                if (!handled) {
                    ResourceManager.getInstance().putStyleStrings(4);
                }
                break;
            case (int) 1:
                kind = 1;
                handled = document.canCut();
                if (!handled) {
                    ResourceManager.getInstance().putStyleStrings(2);
                }
                break;
            case (int) 2:
                handled = document.canPaste();
                if (!handled) {
                    ResourceManager.getInstance().putStyleStrings(3);
                }
                kind = 3;
                break;
            default:
                kind = 0;
                break;
        }
        // Actions 0, 1 and 2 are gated by canCopy, canCut and canPaste. Only an allowed one splits
        // off a new panel and makes it current. A refusal is passed to ResourceManager with its
        // own code.
        if (handled) {
            int newPanel = splitPanel(kind, 0);
            setCurrentPanel(newPanel);
            setActivePanel(newPanel);
            wrapLines(0, 0);
            clearAllSlots();
        }
        return handled;
    }

    public RunProperties getSelection() {
        return baseline;
    }

    public SizedRect getViewBounds() {
        return new SizedRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    public void resetLayout() {
        // The anchor and spans of panel 0 survive the rebuild; every other panel is dropped.
        // layouts[0] must be non-null on entry.
        int rawRow = layouts[0].anchorRow;
        int rawCol = layouts[0].anchorCol;
        int spanX = layouts[0].colSpan;
        int spanY = layouts[0].rowSpan;
        for (int i = 0; i < layouts.length; i++) {
            layouts[i] = null;
        }
        currentPanel = -1;
        bottomIndex = -1;
        layouts[0] = createLayoutItem(0, 0, 0, 0, canvas.getWidth(), canvas.getHeight());
        layouts[0].anchorRow = rawRow;
        layouts[0].anchorCol = rawCol;
        layouts[0].colSpan = spanX;
        layouts[0].rowSpan = spanY;
        setCurrentPanel(0);
        setActivePanel(0);
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public synchronized int getMaxWidth() {
        return lineLimit;
    }

    public synchronized boolean isLocked() {
        return fastMode;
    }

    public DrawingContext getHorizontalBar() {
        return canvas;
    }

    public DrawingContext getVerticalBar() {
        return buffer;
    }

    public synchronized void syncSelection() {
        // baseline takes the cursor bounds after swapBounds.
        cursor.swapBounds();
        baseline.rowIndex = cursor.start;
        baseline.colIndex = cursor.end;
    }

    public void disposeBars() {
        if (canvas != null) {
            canvas.endDrawing();
        }
        if (buffer != null) {
            buffer.endDrawing();
        }
        stopWorker();
    }

    public void stopWorker() {
        if (canvas2 != null) {
            canvas2.cancel();
            // Cancels once, then interrupts and joins until the thread has ended. Any exception,
            // including an interrupt of the caller, is swallowed and the loop tries again.
            while (canvas2.isAlive()) {
                try {
                    canvas2.interrupt();
                    canvas2.join();
                } catch (Exception x) {
                }
            }
        }
    }

    public synchronized void refreshView() {
        if (layouts[1] != null) {
            setCurrentPanel(0);
            setActivePanel(0);
            mergePanel(1);
            wrapLines(activeLine.anchorRow, activeLine.anchorCol);
            clearAllSlots();
        }
    }

    public void startWorker() {
        synchronized (this) {
            // A running worker is cancelled before it is replaced. The new one takes lineLimit and
            // fastMode and runs at minimum priority.
            if ((canvas2 != null) && (canvas2.isAlive())) {
                canvas2.cancel();
            }
            canvas2 = new RenderThread(this, dispatcher);
            canvas2.setQuality(lineLimit);
            canvas2.setAntialias(fastMode);
            canvas2.setPriority(Thread.MIN_PRIORITY);
            canvas2.begin();
        }
        // Started after leaving the synchronized block.
        canvas2.start();
    }

    public synchronized Position captureState() {
        Position state = new Position();
        RunProperties run = new RunProperties();
        // x takes the row at the view's top-left corner; y and index take the cursor range.
        locateLine(0, 0, false, run);
        state.y = cursor.start;
        state.index = cursor.end;
        state.x = run.rowIndex;
        return state;
    }

    public synchronized void toggleBookmark() {
        CharRange range = (CharRange) pool.acquire(0);
        if (depth < 0) {
            findBounds();
        }
        // This local depth shadows the field and holds the type at the cursor start. Type 4
        // refills the range from the cursor start.
        int depth = document.getStoryAt(cursor.start);
        document.getStoryRange(depth, range);
        if (depth == 4) {
            document.getStoryItemAt(4, cursor.start, range);
        }
        highlighter.onChange(range.start, range.end, 0);
        pool.release(range);
    }

    public synchronized boolean tryCommit() {
        int type = 0;
        // When canEdit(null) returns true, nothing is attempted and false is returned.
        if (!document.canEdit((PackedTimestamp) null)) {
            if (depth == -1) {
                findBounds();
            }
            if (dirty2) {
                type = 1;
                expandForward();
            } else if (!autoScroll) {
                CharRange range = (CharRange) pool.acquire(0);
                if (cursor.start == cursor.end) {
                    type = layouter.elementType(document, cursor.start);
                    range.start = cursor.start;
                    range.end = cursor.start;
                }
                if (type == 0) {
                    type = measureRun(cursor.start, cursor.end, range);
                }
                type = handleCommand(type, range.start) ? 1 : 0;
                pool.release(range);
            } else {
                type = 0;
            }
        }
        return type != 0;
    }

    public synchronized void commitEdit() {
        if (depth < 0) {
            findBounds();
        }
        if (!dirty2 && (cursor.start != cursor.end)) {
            if (cursor.start < cursor.end) {
                scrollByKey(11, 1, 0);
            } else {
                scrollByKey(10, 1, 0);
            }
        }
    }

    public synchronized void invalidateView() {
        clearAllSlots();
    }

    public void paintScrollBars() {
        // Nothing is painted while either cell size is zero; both values go to every rounded draw
        // call below.
        if ((cellWidth != 0) && (cellHeight != 0)) {
            int thumbColor = 8947848;
            int x = activeStart.x;
            int y = activeStart.y;
            int w = activeStart.width;
            int h = activeStart.height;
            // While the worker reports under 100, the row count is re-read from the document
            // before the thumb is sized.
            if ((canvas2 != null) && (canvas2.getProgress() < 100)) {
                activeLine.offsetY = document.getStoryHeight(activeLine.type);
            }
            // vertical bar: thumb size and centre in percent of the document height
            int visible = (activeLine.offsetY > 0) ? ((height * 100) / activeLine.offsetY) : 100;
            // The thumb is at least 10 long and never longer than the bar.
            int length = Math.min(activeStart.height, Math.max(10, ((visible * activeStart.height) / 100)));
            // Percent of the document at the middle of the view. Example: offset 400, height 200
            // and document 1000 give 50. With no height it is 100 and the clamp below pins the
            // thumb to the end.
            int start = (activeLine.offsetY > 0) ?
                    (((scrollOffset + (height / 2)) * 100) / activeLine.offsetY) : 100;
            int top = activeStart.y;
            // Centres the thumb on that point. Example: 50% of a 150 bar with top T and a 30 thumb
            // gives T + 60. The two checks below keep the thumb inside the bar.
            int startPos = ((start * activeStart.height) / 100) + top - (length / 2);
            if (startPos < activeStart.y) {
                startPos = activeStart.y;
            }
            if ((startPos + length) >= activeStart.bottom()) {
                startPos = activeStart.bottom() - length;
            }
            canvas.clipRect(activeStart.x, activeStart.y, activeStart.width, activeStart.height);
            canvas.fillRect(activeStart.x, activeStart.y, activeStart.width, activeStart.height);
            canvas.setPenColor(12303291);
            canvas.drawRoundedArc(x, y, w, h, cellWidth, cellHeight);
            canvas.setPenColor(8947848);
            canvas.drawRoundedArc(x, startPos, w, length, cellWidth, cellHeight);
            canvas.setPenColor(-16777216);
            canvas.fillArc(x, startPos, w, length, cellWidth, cellHeight);
            canvas.restore();
            updateCursorWidths(scrollOffset, (scrollOffset + height));
            // horizontal bar: thumb size and centre in percent of the column span
            int spanCols = colCount - minCross;
            // Share of the column span that fits in the view, rounded to the nearest percent.
            // Example: 240 of 480 gives 50.
            int visibleCols = (int) ((viewWidth * 100.0 / spanCols) + 0.5);
            int lengthH = Math.max(10, ((activeEnd.width * visibleCols) / 100));
            // At exactly 100 the thumb outline and fill take the same values as the track outline.
            boolean barFull = visibleCols == 100;
            // Centre of the view as a percent of the span, measured from minCross. Example:
            // scrollX equal to minCross with width 240 over 480 gives 25. A 100-pixel thumb on a
            // 200 bar then starts at its left edge.
            int startH = (int) (((100.0 * ((scrollX - minCross) + (viewWidth / 2.0))) / spanCols) + 0.5);
            int left = activeEnd.x;
            startH = ((startH * activeEnd.width) / 100) + left - (lengthH / 2);
            if (startH < activeEnd.x) {
                startH = activeEnd.x;
            }
            if (startH + lengthH > activeEnd.right()) {
                startH = activeEnd.right() - lengthH;
            }
            int barX = activeEnd.x;
            int barY = activeEnd.y;
            int barW = activeEnd.width;
            int barH = activeEnd.height;
            canvas.clipRect(activeEnd.x, activeEnd.y, activeEnd.width, activeEnd.height);
            canvas.fillRect(activeEnd.x, activeEnd.y, activeEnd.width, activeEnd.height);
            canvas.setPenColor(12303291);
            canvas.drawRoundedArc(barX, barY, barW, barH, cellHeight, cellHeight);
            canvas.setPenColor(barFull ? 12303291 : 8947848);
            canvas.drawRoundedArc(startH, barY, lengthH, barH, cellWidth, cellHeight);
            canvas.setPenColor(!barFull ? -16777216 : thumbColor);
            canvas.fillArc(startH, barY, lengthH, barH, cellWidth, cellHeight);
            canvas.restore();
        }
    }
}
