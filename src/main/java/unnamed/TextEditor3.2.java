package unnamed;

public final class TextEditor3 implements EditorComponent {
// fields
    private int bottomLimit;							// lower edge beyond which a top-level row counts as cut off
    private int viewWidth;								// width of the visible region
    private int height;									// height of the visible region
    private RenderThread canvas2;
    RangeShiftMap cache = new RangeShiftMap();		// cached row heights by character range
    private TaggedValue lineBuffer = new TaggedValue();

    private IntRange4 cursor = new IntRange4();						// current selection
    private IntRange4 anchorRange = new IntRange4();					// highlighted range
    private int firstPos = -1;          // top of the row holding the highlighted cell
    private int depth = -1;
    // (-1: uninitialized)
    private Rect3[] boxes = {new Rect3(), new Rect3(), new Rect3()};
    private boolean dirty2 = false;
    TypedObjectFactory pool = null;									// reusable temporary objects

    private boolean autoScroll = true;
    private IntVector historyE = new IntVector(), extents = new IntVector();		// metrics for cached lines
    private int cacheOffset = 0;									// metrics of the most recently looked up line
    private int cacheLine = 0;
    private int cacheIndex = 0;

    private int cellWidth = 5, cellHeight = 5;					// sizes of the side and bottom strips of a layout item
    private int bottomIndex = -1;
    private DrawingAnchor activeLine = null;
    private DrawingAnchor[] layouts = new DrawingAnchor[2];

    private int scrollOffset = 0;									// vertical scroll position
    private int lastScrollOffset = 0;
    private int scrollX = 0;															// horizontal scroll position

    /**
     * This and firstPos stay -1 until layoutSegment draws the cell that exactly matches
     * anchorRange.
     */
    private int anchorIndex = -1;									// x offset of the highlighted cell

// collaborators
    Document2 document;
    private RangeListener highlighter;
    private ListenerRegistry dispatcher;
    private DrawingContext canvas;
    DrawingContext buffer;
    private TextLayout layouter;


    // Lays out and draws one row starting at anchor.position; returns the row height, or -1 when the row is cut off.
    private synchronized int layoutSegment
    (
            TextLayout layout,
            Anchor anchor,
            Rect3 outer,             // area of the whole row
            Rect3 clip,              // visible area, or null to only measure
            int level,               // nesting level
            boolean sampleMode,      // true: one extra pixel below the row
            boolean hasSpanChars
    ) {
        // Every object taken from the pool here is released before the single return, on every
        // branch.
        IntRange4 span = (IntRange4) pool.acquire(0),
                child = (IntRange4) pool.acquire(0);
        IndexTable seq = (IndexTable) pool.acquire(8);
        Rect3 sub = (Rect3) pool.acquire(12);
        CounterState
                counter = (CounterState) pool.acquire(3);
        int xMin, xMax, rowHeight;
        boolean clipped;

        // span receives the row's character range and seq its column offsets; span.end - 1 is the
        // row's last position, where its height is stored.
        document.fetchRange(anchor.position, level, span, seq);
        // counter.count2 is treated as the row's stored height; -1 means no height is stored yet.
        document.fetchCounter(span.end - 1, counter, null);
        adjustPositions(layout, anchor.x, level, seq);
        xMin = layout.toLayoutUnits(seq.offsets[0]) + outer.left;
        xMax = layout.toLayoutUnits(seq.offsets[seq.count]) + outer.left;

        // When the last position does not end a row, the row collapses: it takes 0 height (1 in
        // sampleMode), and every cached height inside it is reset to 0.
        if (!document.isEndOfRow(span.end - 1, null)) {
            anchor.position = span.end;
            rowHeight = sampleMode ? 1 : 0;
            outer.top += rowHeight;
            outer.height -= rowHeight;

            document.setSpacing(span.end - 1, rowHeight);
            if (level == 1)
                recordRun(span, 0, rowHeight, 1);
            for (int cell = 0; cell < seq.count; cell++) {
                document.fetchCell(span.start, level, cell, child);
                cache.insertRange(child.start, child.end, 0);
            }
            cache.insertRange(span.end - 1, span.end, 0);

            counter.pos = span.start;
            while (counter.pos < span.end - 1) {
                document.fetchCounter(counter.pos, counter, null);
                if (counter.count2 == -1)
                    document.setSpacing(counter.pos, 0);
                counter.pos = counter.next;
            }
            clipped = false;
        } else if (counter.count2 != -1
                && clip != null
                && (outer.top >= clip.bottom() || outer.top + counter.count2 <= clip.top)) {
            // row lies outside the visible area: only advance by its known height
            outer.top += counter.count2;
            outer.height -= counter.count2;

            anchor.position = span.end;
            rowHeight = counter.count2;
            clipped = false;
        } else {
            // The background line is drawn only when the row's top edge falls inside the clip. It
            // spans the wider of this row and its parent row.
            if (clip != null && outer.top >= clip.top && outer.top <= clip.bottom()) {
                IntRange4 parent = (IntRange4) pool.acquire(0);
                IndexTable parentSeq = (IndexTable) pool.acquire(8);
                int parentMin, parentMax;
                if (advanceRange(span.start, level - 1, parent, parentSeq)) {
                    adjustPositions(layout, anchor.x, level, parentSeq);
                    parentMin = layout.toLayoutUnits(parentSeq.offsets[0]) + outer.left;
                    parentMax = layout.toLayoutUnits(parentSeq.offsets[parentSeq.count]) + outer.left;
                } else {
                    parentMax = xMax;
                    parentMin = xMin;
                }
                int lineLeft = Math.min(parentMin, xMin);
                int lineRight = Math.max(parentMax, xMax);

                layout.drawBackground(anchor, lineLeft, outer.top, lineRight, outer.top);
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
                int column = ((seq.flags & 2) != 0 ? seq.count - 1 - cell : cell);
                // Each cell is inset by 2 on the left and top and narrowed by 3. With offsets
                // mapping to 10 and 40, left is outer.left + 12 and width is 27. locateLine undoes
                // the same inset.
                sub.left = layout.toLayoutUnits(seq.offsets[column]) + outer.left + 2;
                sub.top = outer.top + 2;
                sub.width = layout.toLayoutUnits(seq.offsets[column + 1]) - layout.toLayoutUnits(seq.offsets[column]) - 3;
                sub.height = outer.height;
                document.fetchSpan(child.start, level, child);

                boolean highlighted = anchorRange.start <= child.start && anchorRange.end >= child.end;

                if (clip != null && counter.count2 > 0 && highlighted && ((seq.kinds[cell] & 2) != 0 || (seq.kinds[cell] & 1) == 0)) {
                    // anchorIndex and firstPos are set only by the cell that exactly matches
                    // anchorRange, and only while they are still -1.
                    if (child.start == anchorRange.start && child.end == anchorRange.end) {
                        if (anchorIndex == -1)
                            anchorIndex = layout.toLayoutUnits(seq.offsets[column]);
                        if (firstPos == -1) firstPos = outer.top;
                    }
                    layout.drawCursor(anchor, sub.left - 1, sub.top - 1, sub.width + 3, counter.count2 - 1);
                }

                // A cell whose kind has bit 1 set and bit 2 clear is hidden. Its cached range and
                // spacing are zeroed so it adds no height.
                if ((seq.kinds[cell] & 1) != 0 && (seq.kinds[cell] & 2) == 0)
                // cell is not drawn; only its cached spacing is cleared
                {
                    if (clip != null && activeLine.visible && !highlighted) {
                        int style = findBreakPoint(span.start, anchor.x, level, seq.offsets[cell], seq.offsets[cell + 1]);
                        canvas.setFont(style);
                        if (counter.count2 >= 0)
                            canvas.drawEllipse(sub.left - 2, sub.top - 2, sub.width + 4, counter.count2 - 1);
                        else canvas.drawEllipse(sub.left - 2, sub.top - 2, sub.width + 4, outer.height);
                    }
                    cache.insertRange(child.start, child.end, 0);

                    anchor.position = child.end;

                    CounterState inner = (CounterState) pool.acquire(3);
                    inner.pos = child.start;
                    while (inner.pos < child.end) {
                        document.fetchCounter(inner.pos, inner, null);
                        document.setSpacing(inner.pos, 0);
                        inner.pos = inner.next;
                    }
                    pool.release(inner);
                    cw = 0;
                } else if (counter.count2 != -1
                        && clip != null
                        && (sub.top >= clip.bottom() || sub.top + counter.count2 <= clip.top || sub.left >= clip.right() || sub.right() <= clip.left)) {
                    // The cell lies outside the clip, so its height is taken from the stored row
                    // height minus the padding added below. In sampleMode a stored 24 gives cw 20,
                    // then 20 + 3 + 1 = 24 again.
                    cw = sampleMode ? counter.count2 - 4 : counter.count2 - 3;
                    anchor.position = child.end;
                }
                else if (sub.width > 0) {
                    if (clip != null
                            && !highlighted
                            && activeLine.visible) {
                        canvas.setFont(seq.extents[cell]);
                        if (counter.count2 >= 0)
                            canvas.drawEllipse(sub.left - 1, sub.top - 1, sub.width + 3, counter.count2 - 1);
                        else canvas.drawEllipse(sub.left - 1, sub.top - 1, sub.width + 3, outer.height);
                    }
                    // fillRun returns the cell's height, or a negative value when the cell was cut
                    // off.
                    cw = fillRun(layout, anchor, child, sub, clip, level);
                } else {
                    CounterState inner = (CounterState) pool.acquire(3);
                    cache.insertRange(child.start, child.end, 0);
                    inner.pos = child.start;
                    while (inner.pos < child.end) {
                        document.fetchCounter(inner.pos, inner, null);
                        document.setSpacing(inner.pos, 0);
                        inner.pos = inner.next;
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
            if (counter.count2 == -1) {
                cache.insertRange(span.end - 1, span.end, 0);
            }
            // A clipped row is treated as reaching the bottom of the clip, so nothing further is
            // laid out below it.
            if (clipped) rowHeight = clip.bottom() - outer.top;
            else
                rowHeight = h + 3;

            // cell borders
            for (int border = 0; border <= seq.count; border++) {
                int borderX = layout.toLayoutUnits(seq.offsets[border]) + outer.left;
                // There are seq.count + 1 vertical borders, one at each offset, including both
                // outer edges.
                if (clip != null && ((borderX >= clip.left && borderX <= clip.right()) || canvas.isReady()) && outer.top + rowHeight >= clip.top) {
                    layout.drawBackground(anchor, borderX, outer.top, borderX, outer.top + rowHeight);
                }
            }
            if (clip != null && !clipped && outer.top + rowHeight >= clip.top && outer.top + rowHeight <= clip.bottom())
                layout.drawBackground(anchor, xMin, outer.top + rowHeight, xMax, outer.top + rowHeight);

            // The extra sampleMode pixel is added after the borders are drawn, so it lies outside
            // them but is still counted in the row height.
            if (sampleMode) ++rowHeight;

            // Only a top-level row is tested against bottomLimit, and only when the canvas is
            // ready.
            if (canvas.isReady() && clip != null && level == 1 && outer.top + rowHeight > bottomLimit)
                clipped = true;

            outer.top += rowHeight;
            outer.height -= rowHeight;

            // With no stored height, the area below the new row is filled so that content left
            // from an earlier layout does not stay visible.
            if (clip != null && counter.count2 == -1) {
                if (canvas.isReady()) canvas.fillRect(0, outer.top, viewWidth, outer.height);
                else canvas.fillRect(outer.left, outer.top, outer.width, outer.height);
            }
            // The height is written back only when it changed or when only measuring. A clipped
            // row never stores its height, so a partial height never enters the cache.
            if (counter.count2 != rowHeight || clip == null) {
                if (!clipped) {
                    if (level == 1) {
                        // For mirrored rows the recorded extent is negative, measured from
                        // anchor.x back to xMin.
                        if ((seq.flags & 2) != 0)
                            recordRun(span, -(anchor.x - xMin + 1), rowHeight, 1);
                        else
                            recordRun(span, xMax + 2, rowHeight, 1);
                    }
                    document.setSpacing(span.end - 1, rowHeight);
                }
            }
            anchor.position = span.end;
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
        while ((backward && index >= 0 || !backward && index < def.count) && (def.kinds[index] & 1) != 0 && (def.kinds[index] & 2) == 0) {
            if (backward) index--;
            else index++;
        }

        if ((!backward || index >= 0) && (backward || index < def.count))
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
        IntRange4 range = (IntRange4) pool.acquire(0);
        IntTriple7 geom = (IntTriple7) pool.acquire(11);

        // Type 4 takes its range and top from the row index; every other type takes them from the
        // position.
        if (position == 4) document.fetchRowRange(lineIndex, range);
        else document.fetchLine(position, range);
        document.fetchBounds(range.start, 0, 0, geom);

        info.type = position;
        info.startRow = range.start;
        info.startCol = range.end;
        info.offsetX = geom.second;
        info.offsetY = position != 4 ? document.getLineTop(position) : measureText(lineIndex);

        switch (position) {
            case 1 -> info.label = ResourceManager.getInstance().getString3(0);
            case 2 -> info.label = ResourceManager.getInstance().getString3(2);
            case 3 -> info.label = ResourceManager.getInstance().getString3(1);
            case 4 -> info.label = ResourceManager.getInstance().getString3(3);
        }

        // Every type except 0 gets a header strip at the top, and its height is taken out of h
        // before the line area is sized.
        if (position != 0) {
            info.fillSet.set(x, y, canvas.getAscent(),
                    canvas.getCanvasWidth() + 4);
            h -= info.fillSet.height;
            // The line area leaves room for a side strip of cellWidth and a bottom strip of
            // cellHeight. For type 0 with w 100, h 80 and both sizes 5, it is 95 x 75.
            info.lineSet.set(x, info.fillSet.bottom(), w - cellWidth, h - cellHeight);
        } else info.lineSet.set(x, y, w - cellWidth, h - cellHeight);

        info.textSet.set(info.lineSet.right(), info.lineSet.top,
                cellWidth, info.lineSet.height);
        info.markSet.set(info.lineSet.left, info.lineSet.bottom(),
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
                    IntRange4 modified        // receives the range
            ) {
        // Unit codes 1 to 4 select the range kind; any other code leaves modified unchanged.
        switch (i) {
            case 1:
                document.fetchLineEnd(index, modified);
                break;
            case 2:
                document.fetchChar(index, modified);
                break;
            case 3:
                document.fetchWord(index, modified);
                break;
            case 4:
                document.fetchParagraphEnd(index, modified);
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
        IntTriple7 geom = (IntTriple7) pool.acquire(11);
        CopyableTriple tagged = (CopyableTriple) pool.acquire(9);
        Anchor anchor = (Anchor) pool.acquire(10);
        IntRange4 lineRange = (IntRange4) pool.acquire(0),
                rowRange = (IntRange4) pool.acquire(0);
        CounterState
                counter = (CounterState) pool.acquire(3);
        IndexTable lines = (IndexTable) pool.acquire(8);
        DateParts parts = (DateParts) pool.acquire(14);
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
        IntRange4 cell = null;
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
                document.fetchRange(pos, level, rowRange, lines);
                document.fetchCounter(rowRange.end - 1, counter, null);
                // Rows above the point are skipped by adding their stored heights to top.
                while (counter.count2 + top < orgY && rowRange.end < lineRange.end) {
                    top += counter.count2;
                    document.fetchRange(rowRange.end, level, rowRange, lines);
                    document.fetchCounter(rowRange.end - 1, counter, null);
                }

                if (counter.count2 + top >= orgY) {
                    adjustPositions(layouter, serialIndex, level, lines);
                    int column = 0;
                    while (true) {
                        if (column >= lines.count) {
                            column = -1;
                            break;
                        }
                        cellLeft = layouter.toLayoutUnits(lines.offsets[column]);
                        cellRight = layouter.toLayoutUnits(lines.offsets[column + 1]);
                        if (orgX >= cellLeft && orgX < cellRight) break;
                        column++;
                    }
                    // A point left or right of all columns snaps to the first or last column.
                    if (column < 0) {
                        column = orgX < layouter.toLayoutUnits(lines.offsets[0]) ? 0 : lines.count - 1;
                        cellLeft = layouter.toLayoutUnits(lines.offsets[column]);
                        cellRight = layouter.toLayoutUnits(lines.offsets[column + 1]);
                    }
                    // The column is picked by on-screen position first and only then mirrored,
                    // matching the drawing order in layoutSegment.
                    if ((lines.flags & 2) != 0)
                        column = lines.count - 1 - column;
                    if (cell == null) cell = (IntRange4) pool.acquire(0);
                    document.fetchCell(rowRange.start, level, column, cell);
                    // Converts the point and width to cell-local values using the same 2-pixel
                    // inset and 3-pixel narrowing as drawing.
                    orgX -= cellLeft + 2;
                    serialIndex = cellRight - cellLeft - 3;
                    pos = cell.start;
                    continue;
                }
                // The point lies below this nested block, so the search steps past it and returns
                // one level up.
                top += counter.count2;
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
            if (tagged.row < lineRange.end) {
                initCursor(anchor, tagged.row);
                anchor.x = serialIndex;
                anchor.column = tagged.sheet;
                anchor.level = level;
                index = layouter.getCaretOffset(anchor, forward && tagged.sheet != activeLine.startCol, orgX);
                exact = index == tagged.sheet;
                break;
            }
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
        s.depth = layouter.getCharClass(document, index);

        if (s.depth == 0 && (parts.year & 2) != 0) {
            TaggedValue p = new TaggedValue();
            document.fetchTagged(index, p);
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

    private void fetchLineInfo(int checkY, IntTriple7 geom) {
        geom.reset();
        // Cached line metrics are used when any exist; their offsets include activeLine.offsetX,
        // which is added and then removed here.
        if (historyE.size() > 0) {
            findLineAt(activeLine.offsetX + checkY);
            geom.first = cacheLine;
            geom.second = cacheOffset - activeLine.offsetX;
            geom.third = extents.elementAt(cacheIndex);
        } else document.fetchLineBounds(activeLine.startRow, checkY, 0, geom);
    }

    // Fills modified with the range of the given unit around scan.
    private void setRangeAt
            (
                    int scan,
                    boolean extendBack,     // true: at a unit start, take the preceding unit
                    int unit,
                    RunProperties s,
                    IntRange4 modified       // receives the range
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
                document.seekRange(scan, true, modified);
                if (!reversed && extendBack && scan == modified.start) document.seekRange(scan - 1, true, modified);
                break;
            default:
                document.seekLine(scan, modified);
                if (!reversed && extendBack && scan == modified.start) document.seekLine(scan - 1, modified);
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
                    IntRange4 modified,          // cursor range
                    IntRange4 currentEnd
            ) {
        IntTriple7 geom = (IntTriple7) pool.acquire(11);
        Anchor anchor = (Anchor) pool.acquire(10);
        Rect3 scan = (Rect3) pool.acquire(12),
                overflow = boxes[2],
                paste = boxes[0], field = boxes[1], imps;
        Point2 p = (Point2) pool.acquire(13);

        int k;
        boolean shiftY, jumpToTop,
                split = false;

        // If no panel covers the span, one is split off. If that also fails, the command is
        // rejected with code -1039.
        k = findSpanIndex(document.getSpanState(modified.start), modified.start);
        if (k < 0) {
            split = true;
            k = splitPanel(document.getSpanState(modified.start), modified.start);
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

        fetchPositionInfo(currentEnd.start, geom);
        initCursor(anchor, geom.first);
        p.y = geom.second;
        // layout fills boxes, so overflow, paste and field hold the caret geometry from here on.
        layout(anchor, 0, modified, currentEnd, p, boxes);

        // Commands 2, 3 and 9 scroll as little as needed; commands 4 and 11 jump the target to the
        // top.
        switch (command) {
            case 2, 3, 9 -> {
                shiftY = false;
                jumpToTop = false;
            }
            case 4, 11 -> {
                jumpToTop = true;
                shiftY = true;
            }
            default -> {
                shiftY = true;
                jumpToTop = false;
            }
        }

        IntRange4 range = (IntRange4) pool.acquire(0);
        queryRange(caretPosition(modified), 0, null, range);
        pool.release(range);

        imps = (Rect3) pool.acquire(12);
        imps.copyFrom(scan);
        imps.intersect(overflow);

        if (jumpToTop) {
            targetTop = overflow.top;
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
                if (overflow.top < scrollOffset) {
                    targetTop = overflow.top;
                } else if (overflow.bottom() > scan.bottom()) {
                    targetTop = overflow.bottom() - scan.height;
                }
            } else targetTop = paste.top;
            if (overflow.width <= scan.width) {
                if (overflow.left < scrollX)
                    targetLeft = overflow.left;
                else if (overflow.right() > scan.right())
                    targetLeft = overflow.right() - scan.width;
            } else targetLeft = Math.max(paste.left, 0);
        } else if (dirty2) {
            if (command == 8) {
                // Command 8 only scrolls when fewer than 30 pixels of the box are visible, and it
                // reveals at most 30. With overflow 100 to 200 and scrollOffset 250, targetTop
                // becomes 170.
                if (imps.height < 30) {
                    if (overflow.top < scrollOffset) {
                        targetTop = Math.max(overflow.top, overflow.bottom() - 30);
                    } else if (overflow.bottom() > scan.bottom()) {
                        targetTop = Math.min(overflow.bottom(), overflow.top + 30) - scan.height;
                    }
                }
                if (imps.width < 30) {
                    if (overflow.left < scrollX) {
                        targetLeft = Math.max(overflow.left, overflow.right() - 30);
                    } else if (overflow.right() > scan.right()) {
                        targetLeft = Math.min(overflow.right(), overflow.left + 30) - scan.width;
                    }
                }
            } else {
                if (overflow.top < scrollOffset) {
                    targetTop = overflow.top;
                } else if (overflow.bottom() > scan.bottom()) {
                    // Scrolls until the box bottom sits 5 pixels above the view bottom, but never
                    // past the box's top edge.
                    targetTop = Math.min(overflow.top, overflow.bottom() - (scan.height - 5));
                }
                targetTop = Math.min(targetTop, overflow.top);

                if (overflow.left < scrollX) {
                    targetLeft = overflow.left;
                } else if (overflow.right() > scan.right()) {
                    targetLeft = Math.min(overflow.left, overflow.right() - (scan.width - 5));
                }
                targetLeft = Math.min(targetLeft, overflow.left);
            }
        }
        else {
            Rect3 target = shiftY ? field : paste;
            // A forward range settles the left edge before the right; a reversed range settles the
            // right edge first.
            if (modified.start <= modified.end) {
                if (target.left < scan.left) targetLeft = target.left;
                scan.set(targetLeft, targetTop, viewWidth, height);
                if (target.right() > scan.right())
                    targetLeft = target.right() - scan.width;
                scan.set(targetLeft, target.top < scan.top ? target.top : targetTop, viewWidth, height);
                lastScrollOffset = lastScrollOffset < 0 ? 0 : lastScrollOffset;

                // Keeps a 45-pixel margin below the target, or keeps lastScrollOffset when that
                // already shows the margin.
                if (target.top <= scan.top) {
                    targetTop = target.top;
                } else if (target.top > scan.top && target.bottom() + 45 < scan.bottom()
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
                if (target.left < scan.left) targetLeft = target.left;
                if (target.bottom() > scan.bottom())
                    targetTop = target.bottom() - scan.height;
                scan.set(targetLeft, targetTop, viewWidth, height);
                if (target.top < scan.top) targetTop = target.top;
            }
        }

        fetchPositionInfo(modified.start < modified.end ? modified.end - 1 : modified.end, geom);
        // When geom.third is 0 for the range end, the view always returns to the left edge.
        if (geom.third == 0) targetLeft = 0;

        if (targetTop != scrollOffset || targetLeft != scrollX) {
            int deltaY = targetTop - scrollOffset,
                    deltaX = targetLeft - scrollX;

            // Moves within the limits below shift the existing view; larger moves reset both
            // offsets and clear all slots.
            if (Math.abs(deltaX) < height && Math.abs(deltaY) < viewWidth) {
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

        if (document.getSpanState(cursor.start) == 0) {
            // With span state 0, every command except 10 merges panel 1 when it exists.
            if (v.count != 10 && layouts[1] != null)
                mergePanel(1);
        }

        scrollToCaret(v.count, cursor, anchorRange);
    }
}
