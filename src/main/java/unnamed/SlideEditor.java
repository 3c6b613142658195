/*
 * Lays out document text into one or two stacked panes, paints it through titleCanvas and turns
 * pointer moves and caret commands into selection changes reported to boundsCallback. Two caches
 * back the layout. lineIndex holds each laid-out line's start, end and height. Four parallel
 * vectors hold one entry per block and are walked from a shared cursor, so locateIndex and
 * locateIndexAt map positions and rows without reflowing. Events reaching onValue reflow edited
 * blocks, repaint changed strips and scroll the caret into view. selectPage loads a pane's view
 * state into the editor's fields, so pane work selects its pane first.
 */
package unnamed;

// Lays out, paints and scrolls the text of the slide editor panes and moves the
// selection through it. Line heights are cached per block so that offsets can be
// mapped to vertical positions without reflowing the whole document.
public final class SlideEditor implements ValueListener {

    /**
     * Size of the loaded pane's text area. selectPage copies it from the pane's viewBounds and
     * writes it back before switching panes; addPageAt and removePage also adjust viewHeight
     * directly when panes are split or merged.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Background layout thread. startRenderer replaces it and cancels a live one, and resizeView
     * and setZoomLimit cancel it before reloading. While its getProgress is below 100, the pane's
     * totalHeight is resolved again before use.
     */
    private PageRenderThread renderThread;
    /**
     * Per-line cache of start, end and height. seek returns the number of the line holding a
     * position and fills a LineExtent, and loadSpan reads a line by number. insertLine,
     * replaceLine and collapse return the height change they cause, which is summed into
     * pendingHeight.
     */
    ShiftingIndex lineIndex = new ShiftingIndex();

    /**
     * Current selection as stored in the document. from is the fixed end and computeBoundary
     * derives the moving caret position from to, so the two ends may be in either order.
     */
    private Interval selection = new Interval();
    /**
     * Ordered copy of selection, with from <= to, refreshed whenever the selection is read back
     * from the document.
     */
    private Interval visibleRange = new Interval();
    /**
     * Selection state flag. -1 means the selection must be read back before the next command, so
     * applyCommand and applyEvent call resetSelection first. resetSelection sets it to 0, and
     * scrollToLine holds it at 0 while placing the caret. It is passed on to readRange and
     * scrollBy. Only a value above 0 makes the caret moves hand the pane limit range to the
     * stepping helpers.
     */
    private int pendingHit = -1;

    /**
     * Rectangles filled by layoutSegments. Slot 0 covers the selection on its first line, slot 1
     * the line at the caret end, and slot 2 the union of all selected lines. finishRangeEntry and
     * layoutRangeEntry also use slots 0 and 1 as the changed area and the area below an edit.
     */
    private SizedRect[] rectSlots = { new SizedRect(), new SizedRect(), new SizedRect() };
    /**
     * Only ever cleared in this class. While it is true it changes how renderRange scrolls, which
     * end moveCaretStart and moveCaretEnd collapse to, and whether applyCommand falls back to
     * plain 40-pixel scrolling.
     */
    private boolean unseenChange = false;
    /**
     * Limit handed to the layout engine in reloadDocument and to each new render thread;
     * setZoomLimit reloads only when the value actually changes.
     */
    private int zoomLimit = 1000;

    /**
     * Scratch objects come from pageStyle.acquire(kind) and go back through release before the
     * method returns. The kind decides the type: 0 Interval, 1 ParagraphProps, 2 IndexedState, 4
     * IntCounter, 6 LineExtent, 7 LineLayoutRequest, 8 SlideLineLocation, 9 SizedRect, 10 IntPoint, 11 BaseView.
     */
    ObjectTypeCodec pageStyle = null;

    /**
     * Set by pressAt and cleared by handleMove or setSmoothScroll; handleKey and isOutside ignore
     * pointer input while it is false.
     */
    private boolean pressed = false;
    /**
     * When true, a pressed drag pans the view in handleKey and pressAt sets no selection; when
     * false, drags select text.
     */
    private boolean smoothScroll = true;
    /**
     * Selection unit used by layoutRange for presses and drags: 1, 2 or 3, as chosen in pressAt or
     * setDragUnit.
     */
    private int dragUnit = 1;
    /**
     * Pointer position of the last press or drag event; handleKey subtracts it from the new
     * position to get the pan delta.
     */
    private int lastPointerX = -1;
    private int lastPointerY = -1;

    private OptionFlags options = new OptionFlags();

    private SlideTextHit firstHitA = new SlideTextHit();
    private SlideTextHit firstHitB = new SlideTextHit();

    /**
     * Text hit under the pointer at press time. Drags extend the selection from its position, and
     * setDragUnit and syncSelection rewrite it.
     */
    private SlideTextHit anchorHit = new SlideTextHit();
    /**
     * Text hit under the current pointer during a drag or release. After reset its position stays
     * -1 until hitTest fills it, which handleMove reads to recognise a press without any probe.
     */
    private SlideTextHit probeHit = new SlideTextHit();

    // Per-block cache: start offsets, widths, heights and extra values
    private IntVector positions = new IntVector();
    /**
     * Width of each cached block; maxWidthInRange takes the largest visible one to size the
     * horizontal scrollbar. All four block vectors are kept parallel: every insert and remove
     * touches each of them at the same index, and positions stays sorted for the binary searches.
     */
    private IntVector lengths = new IntVector();

    /**
     * Height of each cached block. The running sum of these heights gives the vertical offset of a
     * block from the top of the document.
     */
    private IntVector sizes = new IntVector();
    /**
     * Extra value stored per block; locateIndex and locateLine copy it into
     * SlideLineLocation.extra.
     */
    private IntVector extras = new IntVector();

    /**
     * Walking cursor over the block cache. currentIndex is an entry, currentOffset is that entry's
     * start position, and accumOffset is the summed height of all entries before it. locateIndex
     * and locateIndexAt start their walk from here, so nearby lookups take only a few steps.
     * shiftPositions and clearLayoutData reset all three to 0, which is a valid cursor for entry
     * 0.
     */
    private int accumOffset = 0;
    private int currentOffset = 0;
    private int currentIndex = 0;

    /**
     * Scratch objects owned by the editor instead of borrowed from pageStyle. markerPos and
     * rangeScratch serve initHitArea and layoutRangeRow. scanRange and tempRange hold the cached
     * line and the freshly laid-out line in layoutLineSegment. rectScratch and textScratch serve
     * layoutMany and layoutLineSegment. These objects are shared between calls, so a method using
     * one must finish before another call reuses it.
     */
    private IndexedState markerPos = new IndexedState();
    private LineExtent scanRange = new LineExtent();
    private LineExtent tempRange = new LineExtent();

    private Interval rangeScratch = new Interval();
    private SizedRect rectScratch = new SizedRect();
    private LineLayoutRequest textScratch = new LineLayoutRequest();

    /**
     * Net height change in pixels caused by line inserts, replaces and collapses during the
     * current edit. finishRangeEntry moves the text below the edit by this amount and then zeroes
     * it.
     */
    private int pendingHeight = 0;
    /**
     * Set in layoutLineSegment once a reflowed line differs from its cached line. From then on,
     * line heights are added to the changed rectangle's height instead of its top. layoutRangeRow
     * clears it before reflowing an entry's blocks.
     */
    private boolean heightChanged = false;

    /**
     * Scratch used only by layoutRun, which is synchronized because these fields are shared.
     * pairPos receives the block's cell state, workRange the block range and workBounds each line.
     */
    private IndexedState pairPos = new IndexedState();

    private Interval workRange = new Interval();

    private LineExtent workBounds = new LineExtent();

    /**
     * Line extent scratch for layoutSegments.
     */
    private LineExtent boundsScratch = new LineExtent();

    /**
     * Hold the caret range after layoutEngine.adjustRange moves it in layoutSegments; rangeCopy2
     * is the ordered copy that then replaces cur.
     */
    private Interval rangeCopy = new Interval();
    private Interval rangeCopy2 = new Interval();
    /**
     * When false, drawMargins paints nothing and drawScrollbars draws nothing. resizeView and
     * setZoomLimit then skip repainting, and setZoomLimit also skips the reload.
     */
    private boolean autoScroll = true;
    /**
     * Passed to every document call. onValue handles an event only when its source reports this
     * same value.
     */
    int mode = 0;

    /**
     * Index of the pane whose state is loaded into the view fields, or -1 when none is loaded;
     * focusIndex is the pane holding input focus. Both are -1 only between clearing pages and the
     * following selectPage and focusPage.
     */
    private int pageIndex = -1;
    private int focusIndex = -1;

    /**
     * Pane whose state is loaded. pages holds at most two panes, and index 1 is filled only when
     * addPageAt has split the view.
     */
    private SlideTextPane page = null;
    private SlideTextPane[] pages = new SlideTextPane[2];

    /**
     * Scrollbar rectangles of the loaded pane, set by selectPage: marginA is the vertical bar and
     * marginB the horizontal one.
     */
    private SizedRect marginA = null;
    private SizedRect marginB = null;

    /**
     * Scroll offsets of the loaded pane, in pixels of page content.
     */
    private int scrollY = 0;
    private int scrollX = 0;
    /**
     * Caret x and y recorded by layoutRun while painting the line that holds selection.to; -1
     * means not yet recorded. moveCaret and extendCaret use caretX as the target column for
     * line-to-line moves, so horizontal moves clear it and line moves keep it.
     */
    private int caretX = -1;
    private int caretY = -1;

    /**
     * Width of the widest visible block, never less than viewWidth. drawScrollbars recomputes it,
     * and shiftView uses it to clamp horizontal scrolling.
     */
    private int contentWidth = 0;

    GridModel document;
    private RectCallback boundsCallback;
    private ListenerRegistry listeners;
    private Painter titleCanvas;
    Painter overlayCanvas;
    private LineNumberRuler layoutEngine;

    /**
     * Takes the document, callbacks, object pool, listener registry, zoom limit and both painters
     * from the render state; layoutEngine shares the pool and titleCanvas. No pane exists until
     * init or reloadDocument creates one, so view methods must not run before that.
     */
    public SlideEditor(RenderState state) {
        document = state.document;
        boundsCallback = state.stylesheet;
        pageStyle = state.selection;
        listeners = state.viewState;
        zoomLimit = state.scale;
        titleCanvas = state.pendingEdit;
        overlayCanvas = state.lastEdit;
        layoutEngine = new LineNumberRuler(pageStyle, titleCanvas);
    }

    /**
     * Drops the layout engine's buffered line data. Callers do this before reflowing text whose
     * content changed.
     */
    private void flushLayout() {
        layoutEngine.clearBuffers();
    }

    /**
     * Forgets the remembered caret column, so the next paint of the caret line records it again.
     */
    private void clearFirstHit() {
        caretX = -1;
    }

    /**
     * Forgets the remembered caret row in the same way.
     */
    private void clearSecondHit() {
        caretY = -1;
    }

    /**
     * Measures a single accepted unit between two positions. The bounds are first ordered so end
     * holds the smaller one. Each segment reported by document.accepts is clipped to the interval
     * and its length summed. Only when the sum is exactly 1 does layoutEngine.measureRow give the
     * result, and range becomes that one-position interval; otherwise the method returns 0 and
     * leaves range alone. Example: positions 6 and 5 with an accepted segment [4, 9) sum to 1 and
     * measure row 5, while positions 5 and 8 sum to 3 and return 0.
     */
    private int measureRange(int start, int end, Interval range) {
        BaseView baseView = (BaseView) pageStyle.acquire(11);
        if (start <= end) {
            int swap = end;
            end = start;
            start = swap;
        }
        int firstStart = 0;
        int total = 0;
        int flagged = 0;
        // Walks the segments through baseView.to and sums the part of each accepted segment that
        // falls inside [end, start).
        for (int pos = end; pos < start; pos = baseView.to) {
            // Each step advances pos to baseView.to as filled here, so the walk relies on that
            // value lying beyond pos.
            if (document.accepts(pos, baseView, mode)) {
                if (total == 0 && (baseView.marker & 0x20) != 0) {
                    flagged = 1;
                }

                firstStart = Math.max(end, baseView.from);
                total += Math.min(start, baseView.to) - firstStart;
            }
        }

        int result;
        if (total == 1) {
            result = layoutEngine.measureRow(document, firstStart, mode);
            if (range != null) {
                range.from = firstStart;
                firstStart++;
                range.to = firstStart;
            }
        } else {
            result = 0;
        }

        pageStyle.release(baseView);
        return result;
    }

    /**
     * Asks the document for the row range around start. The output interval is first seeded from
     * range, or with [0, -1) when range is null, so fillRowRange sees the caller's limit. Callers
     * continue only when the result is 0.
     */
    private int readRange(int start, int end, Interval range, Interval other) {
        if (range != null) {
            other.from = range.from;
            other.to = range.to;
        } else {
            other.from = 0;
            other.to = -1;
        }
        return document.fillRowRange(start, end, other, mode);
    }

    // Moves a position onto a valid caret position of its line
    private int scrollBy(int start, int end, boolean forward) {
        // Works in two stages. First, when the document reports no item at start and start is not
        // the first position of the range hasItemAt fills, start jumps to that range's from when
        // moving forward and to its to otherwise. Second, unless start is then the range's last
        // position, the line holding it is looked up and layoutEngine.snapPosition picks the
        // position within that line's layout at the current view width.
        Interval range = (Interval) pageStyle.acquire(0);
        if (!document.hasItemAt(start, range, mode) && start != range.from) {
            if (forward) {
                start = range.from;
            } else {
                start = range.to;
            }
        }

        if (start != range.to - 1) {
            LineExtent bounds = (LineExtent) pageStyle.acquire(6);
            lineIndex.seek(start, bounds);
            int width = viewWidth;
            LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
            text.pageIndex = bounds.start;
            text.lastPage = page.end;
            text.zoomLevel = width;
            text.document = document;
            start = layoutEngine.snapPosition(text, start, forward);
            pageStyle.release(bounds);
            pageStyle.release(text);
        }

        pageStyle.release(range);
        return start;
    }

    // Position of the moving end of the range
    private int computeBoundary(Interval range) {
        // Forward ranges report their last covered position; all others report to. Examples: [2,
        // 5) gives 4, a range from 5 to 2 gives 2, and an empty range at 3 gives 3.
        if (range.from < range.to) {
            return range.to - 1;
        } else if (range.from > range.to) {
            return range.to;
        } else {
            return range.to;
        }
    }

    // Reflows the lines of a block and updates the cached line heights
    private int layoutLineSegment(Interval range, int start, int end, int width, int flags, SizedRect rect) {
        // range is one block, start and end bound the edit, width is the wrap width, and rect
        // collects the changed area. rect.y grows by the heights of unchanged lines above the
        // first change, and rect.height grows by the lines from the change on. Returns the block's
        // total height, which is also stored in the document and, when flags is 0, in the block
        // cache. Example: lines of 10, 12 and 10 pixels where the second becomes 14 add 10 to
        // rect.y, then 14 and 10 to rect.height.
        IndexedState indexed = (IndexedState) pageStyle.acquire(2);

        int from = range.from;

        int lineCount = lineIndex.size();

        textScratch.pageIndex = range.from;
        textScratch.lastPage = range.to;
        textScratch.document = document;
        textScratch.zoomLevel = width;
        textScratch.flags = mode;

        // lineNo is the cached line at the block start; the main loop below walks the cache from
        // it in step with the fresh layout.
        int lineNo = lineIndex.seek(range.from, scanRange);
        // When the edit starts inside this block, the search walks back line by line from the
        // edited line. It stops at the first earlier line whose fresh layout ends where the cache
        // says and that layoutEngine.canBreakAfter accepts. Reflow starts at that line's start,
        // stored in from; if the walk reaches the block start, from stays at the block start.
        if (range.contains(start, false)) {
            int line = lineIndex.seek(start, scanRange);
            // Walk back to the first line whose break is still valid
            while (scanRange.start > range.from) {
                line--;
                lineIndex.loadSpan(line, scanRange);

                textScratch.pageIndex = scanRange.start;
                this.layoutEngine.render(textScratch, null, tempRange);
                if (scanRange.end == tempRange.end &&
                    this.layoutEngine.canBreakAfter(textScratch)) {
                    break;
                }
            }

            if (scanRange.start > range.from) {
                lineIndex.loadSpan(line, tempRange);
                from = tempRange.start;
            }

            // Puts scanRange back on the block's first cached line before the main loop.
            lineIndex.loadSpan(lineNo, scanRange);
        }

        textScratch.pageIndex = range.from;
        int done = 0;
        int total = 0;
        // Each pass pairs cached line lineNo with the line starting at textScratch.pageIndex. Past
        // the end of the cache, a sentinel with start -1 forces an insert.
        while (textScratch.pageIndex < range.to) {
            if (lineNo < lineCount) {
                lineIndex.loadSpan(lineNo, scanRange);
            } else {
                scanRange.start = -1;
                scanRange.end = range.to;
                scanRange.height = -1;
            }

            // Lines before from, and every line once done is set, reuse the cached extent instead
            // of being laid out again.
            if (done != 0 || textScratch.pageIndex < from) {
                tempRange.copyFrom(scanRange);
            } else {
                this.layoutEngine.render(textScratch, null, tempRange);
            }

            // A different start means the line breaks moved, so the fresh line is inserted. lineNo
            // steps past it when it starts after the cached line, in addition to the normal step
            // at the end of the pass.
            if (tempRange.start != scanRange.start) {
                rect.height += Math.max(tempRange.height, scanRange.height);
                heightChanged = true;
                pendingHeight += lineIndex.insertLine(tempRange.start, tempRange.end, tempRange.height);
                lineCount = lineIndex.size();
                if (tempRange.start > scanRange.start) {
                    lineNo++;
                }
            } else if (tempRange.end != scanRange.end ||
                tempRange.height != scanRange.height) {
                rect.height += Math.max(tempRange.height, scanRange.height);
                heightChanged = true;
                pendingHeight += lineIndex.replaceLine(lineNo, tempRange.start, tempRange.end, tempRange.height);
                lineCount = lineIndex.size();
            } else if (start >= tempRange.start && start < tempRange.end) {
                heightChanged = true;
                rect.height += Math.max(tempRange.height, scanRange.height);
            } else if (heightChanged) {
                rect.height += tempRange.height;
                if (tempRange.end >= end) {
                    done = 1;
                }
            }

            // Until the first change, each line height pushes the changed rectangle's top down.
            if (!heightChanged) {
                rect.y += tempRange.height;
            }
            total += tempRange.height;
            lineNo++;
            textScratch.pageIndex = tempRange.end;
        }

        // The block height is stored at the cell reported for the block's last position. When that
        // cell does not start at range.from, the cells from range.from up to it get height 0,
        // following each cell's to to the next, so only that one cell carries the height.
        document.setCellStyle(range.to - 1, indexed, null, mode);
        document.setBounds(indexed.from, total, mode);

        if (indexed.from != range.from) {
            int last = indexed.from;
            document.setCellStyle(range.from, indexed, null, mode);
            while (indexed.from < last) {
                document.setBounds(indexed.from, 0, mode);
                document.setCellStyle(indexed.to, indexed, null, mode);
            }
        }

        // flags 0 also records the block's width and height in the block cache.
        if (flags == 0) {
            updateSegments(range, width, total, 0);
        }

        pageStyle.release(indexed);
        return total;
    }

    // Lays out a block line by line; paints the lines that fall into the clip
    private synchronized int layoutRun(LineNumberRuler engine, LineLayoutRequest text, int limit, SizedRect rectA, SizedRect rectB) {
        // Returns the block height when its last line was reached, or -1 when painting stopped
        // earlier because rectA.height ran out. Either way, text.pageIndex ends at the block end
        // so callers continue with the next block. With rectB null the method only lays out and
        // runs until the block ends. Lines come from lineIndex when the block's cell level is not
        // -1. Otherwise each line is laid out fresh and inserted into lineIndex, and the block
        // height is written back at the end.
        Interval range = workRange;
        IndexedState indexed = pairPos;

        LineExtent bounds = workBounds;
        LineExtent nullBounds = null;

        int total = 0;
        int lastIndex = -1;

        // Fills workRange with the block at text.pageIndex and pairPos with the state of the
        // block's last cell; level -1 means the block has no cached lines yet.
        document.setAttribute(text.pageIndex, range, mode);
        document.setCellStyle(range.to - 1, indexed, null, mode);

        text.lastPage = range.to;

        while (rectB == null || limit > 0 || rectA.height > 0) {
            bounds.height = 0;
            bounds.end = 0;
            bounds.start = 0;

            // After seek finds the first cached line, later lines are read by number, which avoids
            // a search per line.
            if (lastIndex >= 0) {
                lineIndex.loadSpan(lastIndex, bounds);
                lastIndex++;
            } else if (indexed.level != -1) {
                lastIndex = lineIndex.seek(text.pageIndex, bounds) + 1;
            } else {
                engine.render(text, null, bounds);
            }

            if (indexed.level == -1) {
                lineIndex.insertLine(bounds.start, bounds.end, bounds.height);
            }

            // A line is painted only when its bottom lies below rectB's top and its horizontal
            // span overlaps rectB in one of three ways: its left edge inside rectB, the line
            // covering rectB fully, or its right edge inside rectB.
            if (rectB != null && rectA.y + bounds.height > rectB.y &&
                (rectA.x >= rectB.x && rectA.x <= rectB.right() ||
                rectA.x < rectB.x && rectA.right() >= rectB.right() ||
                rectA.right() >= rectB.x && rectA.right() <= rectB.right())) {
                engine.render(text, rectA, nullBounds);

                // The caret column and row are recorded only while unset, so the first paint after
                // clearFirstHit or clearSecondHit fixes them.
                if (this.selection.to >= bounds.start && this.selection.to < bounds.end) {
                    int hitA = engine.measureCaret(text, this.selection.to, false, false);
                    if (caretX == -1) {
                        caretX = hitA + rectA.x;
                    }
                    if (caretY == -1) {
                        caretY = rectA.y;
                    }
                }
            }

            total += bounds.height;
            rectA.y += bounds.height;
            rectA.height -= bounds.height;
            text.pageIndex = bounds.end;
            text.lastPage = range.to;

            // Lines inside the block loop again; the block-end bookkeeping below runs only once.
            if (bounds.end < range.to) {
                continue;
            }

            document.setCellStyle(range.to - 1, indexed, null, mode);
            // Only a freshly laid-out block stores its height, zeroing the other cells as
            // layoutLineSegment does. limit 0 also records the block in the block cache.
            if (indexed.level == -1) {
                if (limit == 0) {
                    updateSegments(range, viewWidth, total, 0);
                }

                document.setBounds(indexed.from, total, mode);
                if (indexed.from != range.from) {
                    int last = indexed.from;
                    document.setCellStyle(range.from, indexed, null, mode);
                    while (indexed.from < last) {
                        document.setBounds(indexed.from, 0, mode);
                        document.setCellStyle(indexed.to, indexed, null, mode);
                    }
                }
            }
            break;
        }

        int result = bounds.end < range.to ? -1 : total;
        text.pageIndex = range.to;
        return result;
    }

    /**
     * Builds a pane for one item. Type 4 takes the item around itemStart; other types take the
     * item range from moveItem, minus its last position when slide is 0. topOffset is the vertical
     * offset of the pane's first position as applyStyle reports it, and later converts between
     * pane-relative rows and cache offsets. Type 0 outside slide 1 uses the whole area for text;
     * other panes get a title strip and their view starts below it. A 5-pixel strip on the right
     * and bottom holds the scrollbars. Example: width 400 and height 300 for type 0 give a 395 by
     * 295 view.
     */
    private SlideTextPane createPage(int itemType, int itemStart, int x, int y, int width, int height, int slide) {
        SlideTextPane newPage = new SlideTextPane();
        Interval range = (Interval) pageStyle.acquire(0);
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        if (itemType == 4) {
            document.containsItem(itemStart, range);
        } else {
            document.moveItem(itemType, range, slide);
            if (slide == 0) {
                range.to--;
            }
        }

        if (mode == 1) {
            document.setRange(range, 0);
            document.replaceItem(range, range.from);
        }

        document.applyStyle(range.from, 0, 0, triple, slide);
        newPage.type = itemType;
        newPage.start = range.from;
        newPage.end = range.to;
        newPage.topOffset = triple.top;

        // Slide 0 resolves the height by item type; any other value computes it from the position
        // range.
        newPage.totalHeight = slide == 0 ? document.resolve(itemType, slide) : document.computeValue(range.from, range.to);

        if (itemType == 0 && slide != 1) {
            newPage.viewBounds.set(x, y, width - 5, height - 5);
        } else {
            newPage.title = "Slide Note";
            newPage.titleBounds.set(1, 1, this.titleCanvas.getStyleFlags(), this.titleCanvas.getFontWidth() + 4);
            int remaining = height - newPage.titleBounds.height;
            newPage.viewBounds.set(x, newPage.titleBounds.bottom(), width - 5, remaining - 5);
        }

        newPage.verticalBar.set(newPage.viewBounds.right(), newPage.viewBounds.y, 5, newPage.viewBounds.height);
        newPage.horizontalBar.set(newPage.viewBounds.x, newPage.viewBounds.bottom(), newPage.viewBounds.width, 5);

        newPage.scrollX = 0;
        newPage.scrollY = 0;
        newPage.contentWidth = 0;

        pageStyle.release(range);
        pageStyle.release(triple);
        return newPage;
    }

    // Finds the text position under a point of the view
    private void hitTest(int x, int y, boolean forward, SlideTextHit hit) {
        // x and y are view-relative and become page-content coordinates by adding the scroll
        // offsets. A point below the content moves to the last pixel row with x at
        // Integer.MAX_VALUE, so the hit lands at the end of the last line. Example: y 20 with
        // scrollY 100 looks for content row 120. In a block whose top is 90 and whose lines are 15
        // and 20 high, the first line covers 90 to 105, so the second line, covering 105 to 125,
        // is used.
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        LineExtent bounds = (LineExtent) pageStyle.acquire(6);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        Interval range = (Interval) pageStyle.acquire(0);
        IndexedState indexed = (IndexedState) pageStyle.acquire(2);

        int viewW = this.viewWidth;

        int limitX = x + scrollX;
        int limitY = scrollY + y;
        if (limitY >= this.page.totalHeight) {
            limitX = Integer.MAX_VALUE;
            limitY = this.page.totalHeight - 1;
        }

        locateLine(limitY, triple);
        int startB = triple.top;
        int startA = triple.position;

        int found;
        boolean endFlag;
        while (true) {
            if (startA >= page.end) {
                endFlag = false;
                found = -1;
                break;
            }

            readRange(startA, 0, null, range);

            int idx = lineIndex.seek(startA, bounds);
            // Advances while the current line ends above the target row and still lies inside the
            // block.
            while (bounds.height + startB < limitY && bounds.start < range.to) {
                startB = bounds.height + startB;
                idx++;
                lineIndex.loadSpan(idx, bounds);
            }

            // The target row lies below this block's lines, so the search continues with the next
            // block.
            if (bounds.start >= range.to) {
                startA = range.to;
                continue;
            }

            fillPaintState(text, bounds.start);
            text.zoomLevel = viewW;
            text.lastPage = bounds.end;
            // forward is honoured only when the line is not the page's last line. endFlag records
            // a hit exactly at the line's end.
            found = this.layoutEngine.findBreak(text, forward && bounds.end != page.end, limitX);
            endFlag = found == bounds.end;
            break;
        }

        // When no block holds the row, the hit is clamped to the page's last position.
        if (startA >= page.end) {
            found = page.end - 1;
        }

        hit.end = found;
        hit.position = found;
        hit.atLineEnd = endFlag;
        // inside is tested only for hits before the last position; at the last position it is
        // false.
        hit.inside = found < page.end - 1 ? this.layoutEngine.hitsLine(text, limitX) : false;

        pageStyle.release(triple);
        pageStyle.release(bounds);
        pageStyle.release(text);
        pageStyle.release(range);
        pageStyle.release(indexed);
    }

    // Scrolls the pane that holds the range so that the caret becomes visible
    private synchronized void renderRange(int index, Interval from, Interval to) {
        // Does nothing while the block cache is empty. Otherwise it finds the pane showing
        // from.from, or creates one with addPageAt. It lays out the range to get its rectangles in
        // rectSlots, then picks new scroll offsets. index selects the policy: 2, 3 and 9 scroll
        // just enough to show the whole union rectangle; 4 and 11 put its top at the view top and
        // reset x to 0; other values follow the caret slot, or a margin rule while unseenChange is
        // set. The focused pane is loaded again at the end.
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);

        SizedRect rect = (SizedRect) pageStyle.acquire(9);
        SizedRect[] slots = this.rectSlots;
        IntPoint point = (IntPoint) pageStyle.acquire(10);

        int flag = 0;
        if (this.positions.size() != 0) {
            int found = this.findPageIndexAt(this.document.mapIndex(from.from, mode), from.from);
            if (found < 0) {
                flag = 1;
                // A missing pane splits the view; flag makes the new pane get painted once it is
                // selected.
                found = this.addPageAt(this.document.mapIndex(from.from, mode), from.from);
            }

            if (found < 0) {
                throw new LocalizedException(-3002);
            }

            selectPage(found);
            // Focus moves to this pane only when the range being shown is the current selection.
            if (from.from == this.selection.from && from.to == this.selection.to) {
                this.focusPage(found);
            }

            if (flag != 0) {
                this.refreshPage(found);
            }

            // rect is the viewport in page-content coordinates, and the candidate offsets start at
            // the current scroll.
            rect.set(this.scrollX, this.scrollY, this.viewWidth, this.viewHeight);
            int scrollYLocal = this.scrollY;
            int scrollXLocal = this.scrollX;

            // Layout starts at the block holding to.from, at that block's top offset.
            locateIndex(to.from, triple);
            fillPaintState(text, triple.position);
            point.y = triple.top;
            layoutLines(text, 0, from, to, point, slots);
            int i3;
            int i4;
            switch (index) {
                case 2:
                case 3:
                case 9:
                    i3 = 0;
                    i4 = 0;
                    break;
                case 4:
                case 11:
                    i4 = 1;
                    i3 = 1;
                    break;
                default:
                    i3 = 1;
                    i4 = 0;
                    break;
            }

            Interval spare = (Interval) pageStyle.acquire(0);
            pageStyle.release(spare);

            SizedRect rect2 = (SizedRect) pageStyle.acquire(9);
            rect2.copyFrom(rect);
            rect2.unionWith(slots[2]);

            if (i4 != 0) {
                scrollYLocal = slots[2].y;
                scrollXLocal = 0;
            } else if (0 != 0 &&
                (rect2.width >= rect.width / 2 &&
                rect2.height >= rect.height / 2 ||
                slots[2].width == rect2.width &&
                slots[2].height == rect2.height)) {
                scrollXLocal = this.scrollX;
                scrollYLocal = this.scrollY;
            } else if (i3 == 0) {
                if (slots[2].height <= rect.height) {
                    if (slots[2].y < this.scrollY) {
                        scrollYLocal = slots[2].y;
                    } else if (slots[2].bottom() > rect.bottom()) {
                        scrollYLocal = slots[2].bottom() - rect.height;
                    }
                } else {
                    scrollYLocal = slots[0].y;
                }

                if (slots[2].width <= rect.width) {
                    if (slots[2].x < this.scrollX) {
                        scrollXLocal = slots[2].x;
                    } else if (slots[2].right() > rect.right()) {
                        scrollXLocal = slots[2].right() - rect.width;
                    }
                } else {
                    scrollXLocal = slots[0].x;
                }
            } else if (unseenChange) {
                if (index == 8) {
                    if (rect2.height < 30) {
                        if (slots[2].y < this.scrollY) {
                            scrollYLocal = Math.max(slots[2].y, slots[2].bottom() - 30);
                        } else if (slots[2].bottom() > rect.bottom()) {
                            scrollYLocal = Math.min(slots[2].bottom(), slots[2].y + 30) - rect.height;
                        }
                    }

                    if (rect2.width < 30) {
                        if (slots[2].x < this.scrollX) {
                            scrollXLocal = Math.max(slots[2].x, slots[2].right() - 30);
                        } else if (slots[2].bottom() > rect.bottom()) {
                            scrollXLocal = Math.min(slots[2].right(), slots[2].x + 30) - rect.height;
                        }
                    }
                } else {
                    if (slots[2].y < this.scrollY) {
                        scrollYLocal = slots[2].y;
                    } else if (slots[2].bottom() > rect.bottom()) {
                        scrollYLocal = Math.min(slots[2].y, slots[2].bottom() - (rect.height - 5));
                    }

                    scrollYLocal = Math.min(scrollYLocal, slots[2].y);
                    if (slots[2].x < this.scrollX) {
                        scrollXLocal = slots[2].x;
                    } else if (slots[2].right() > rect.right()) {
                        scrollXLocal = Math.min(slots[2].x, slots[2].right() - (rect.width - 5));
                    }

                    scrollXLocal = Math.min(scrollXLocal, slots[2].x);
                }
            } else {
                // Caret policy with ref as the target rectangle. Each edge is checked against a
                // viewport rebuilt from the offsets chosen so far. For a forward range the right
                // and bottom checks come last and win when ref is larger than the view; for a
                // backward range the left and top checks win.
                SizedRect ref;
                if (i3 != 0) {
                    ref = slots[1];
                } else {
                    ref = slots[0];
                }

                if (from.from <= from.to) {
                    if (ref.x < rect.x) {
                        scrollXLocal = ref.x;
                    }

                    rect.set(scrollXLocal, scrollYLocal, viewWidth, viewHeight);

                    if (ref.right() > rect.right()) {
                        scrollXLocal = ref.right() - rect.width;
                    }

                    if (ref.y < rect.y) {
                        scrollYLocal = ref.y;
                    }

                    rect.set(scrollXLocal, scrollYLocal, viewWidth, viewHeight);

                    if (ref.bottom() > rect.bottom()) {
                        scrollYLocal = ref.bottom() - rect.height;
                    }
                } else {
                    if (ref.right() > rect.right()) {
                        scrollXLocal = ref.right() - rect.width;
                    }

                    rect.set(scrollXLocal, scrollYLocal, viewWidth, viewHeight);

                    if (ref.x < rect.x) {
                        scrollXLocal = ref.x;
                    }

                    if (ref.bottom() > rect.bottom()) {
                        scrollYLocal = ref.bottom() - rect.height;
                    }

                    rect.set(scrollXLocal, scrollYLocal, viewWidth, viewHeight);

                    if (ref.y < rect.y) {
                        scrollYLocal = ref.y;
                    }
                }
            }

            // Small moves scroll the painted area, large ones repaint everything
            if (scrollYLocal != this.scrollY || scrollXLocal != this.scrollX) {
                int dy = scrollYLocal - this.scrollY;
                int dx = scrollXLocal - this.scrollX;
                if (Math.abs(dx) < viewHeight && Math.abs(dy) < viewWidth) {
                    if (dx != 0) {
                        shiftView(false, dx);
                    }
                    if (dy != 0) {
                        shiftView(true, dy);
                    }
                } else {
                    this.scrollY = scrollYLocal;
                    this.scrollX = scrollXLocal;
                    this.refreshAll();
                }
            }

            // Loads the focused pane again in place of the pane selected above.
            selectPage(focusIndex);

            pageStyle.release(text);
            pageStyle.release(point);
            pageStyle.release(rect2);
            pageStyle.release(rect);
            pageStyle.release(triple);
        }
    }

    // Finds the block and text position at a vertical offset of the current page
    private void locateLine(int line, SlideLineLocation triple) {
        triple.reset();
        if (this.positions.size() > 0) {
            locateIndexAt(this.page.topOffset + line);
            triple.position = currentOffset;
            triple.top = accumOffset - this.page.topOffset;
            triple.extra = this.extras.elementAt(currentIndex);
        } else {
            this.document.clearStyle(this.page.start, line, 0, triple, this.mode);
        }
    }

    // Computes the range selected at a position for the given selection unit
    private void layoutRange(int lineNo, boolean z, int i, SlideTextHit hit, Interval range) {
        // lineNo is the position, z tells whether the hit was at a line end, and i is the unit.
        // Unit 1 gives the single position, 2 gives the range document.setFlag reports, and other
        // values give the block from setAttribute. At a line end that is also the unit's first
        // position, the unit before it is taken instead. When the position lies before the hit's
        // position, the ends are swapped so the range runs backwards. Both ends are then snapped
        // with scrollBy in opposite directions.
        boolean z1 = true;
        boolean z2;
        if (hit.position >= 0 && lineNo < hit.position) {
            z2 = true;
        } else {
            z2 = false;
        }

        switch (i) {
            case 1:
                range.from = lineNo;
                range.to = lineNo;
                break;
            case 2:
                this.document.setFlag(lineNo, true, range, this.mode);
                if (!z2 && z && lineNo == range.from) {
                    this.document.setFlag(lineNo - 1, true, range, this.mode);
                }
                break;
            default:
                this.document.setAttribute(lineNo, range, this.mode);
                if (!z2 && z && lineNo == range.from) {
                    this.document.setAttribute(lineNo - 1, range, this.mode);
                }
                break;
        }

        if (z2) {
            range.swapEnds();
        }

        range.from = scrollBy(range.from, -1, z2 ? false : z1);
        range.to = scrollBy(range.to, -1, z2);
    }

    /**
     * Handles a table entry flagged 0x10. The line and block caches are shifted by
     * entry.heightAdjust from entry.index, then every block from the one holding minKey up to
     * endTo is laid out again without painting. Listed items and extraItems are then reflowed one
     * position at a time. When the entry belongs to pane i, the pane grows by heightAdjust and is
     * removed once empty; otherwise its scroll is clamped to the new content height and it is
     * repainted.
     */
    private void layoutRangeEntry(RangeEntry entry, int i) {
        Interval range = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);

        document.moveItem(entry.kind, range2, mode);
        lineIndex.shift(entry.index, entry.heightAdjust);
        shiftPositions(entry.index, entry.heightAdjust);
        flushLayout();

        document.setAttribute(entry.minKey, range, mode);
        int startFrom = range.from;
        int endTo;
        // endTo is the end of the block at minKey when the keys match. When maxKey lies before the
        // item's end, endTo comes from the row or block around maxKey: the cell's end for a
        // negative level, otherwise that block's start. Past the item end, endTo is the end of the
        // block just before maxKey.
        if (entry.minKey != entry.maxKey) {
            if (entry.maxKey < range2.to) {
                if (readRange(entry.maxKey, 0, null, range) == 0) {
                    IndexedState indexed = (IndexedState) pageStyle.acquire(2);
                    document.setAttribute(entry.maxKey, range, mode);
                    document.setCellStyle(range.to - 1, indexed, null, mode);
                    endTo = indexed.level < 0 ? indexed.to : range.from;
                    pageStyle.release(indexed);
                } else {
                    endTo = range.to;
                }
            } else {
                document.setAttribute(entry.maxKey > 0 ? entry.maxKey - 1 : 0, range, mode);
                endTo = range.to;
            }
        } else {
            endTo = range.to;
        }

        layoutMany(startFrom, endTo);
        // Flag 8 lists single positions to reflow; each becomes a one-position entry with no
        // shift. Afterwards rectSlots[0] is reset to the whole view and pendingHeight is dropped.
        if ((entry.flagBits & 8) != 0) {
            RangeEntry child = new RangeEntry();
            int count = entry.items.size();
            for (int k2 = 0; k2 < count; k2++) {
                layoutEngine.clearBuffers();
                child.heightAdjust = 0;
                child.start = entry.items.elementAt(k2);
                child.end = child.start + 1;
                child.minKey = child.start;
                child.maxKey = child.end;
                layoutRangeRow(child, this.rectSlots[0]);
            }

            rectSlots[0].set(0, scrollY, viewWidth, viewHeight);
            this.pendingHeight = 0;
        }

        if (entry.extraItems != null && entry.extraItems.size() > 0) {
            RangeEntry child = new RangeEntry();
            int count = entry.extraItems.size();
            for (int k2 = 0; k2 < count; k2++) {
                layoutEngine.clearBuffers();
                child.heightAdjust = 0;
                child.start = entry.extraItems.elementAt(k2);
                child.end = child.start + 1;
                child.minKey = child.start;
                child.maxKey = child.end;
                layoutRangeRow(child, this.rectSlots[0]);
            }

            rectSlots[0].set(0, scrollY, viewWidth, viewHeight);
            this.pendingHeight = 0;
        }

        if (i >= 0) {
            page.end += entry.heightAdjust;
            page.totalHeight = document.resolve(page.type, mode);

            if (page.end <= page.start) {
                removePage(i);
                selectPage(i - 1);
            } else {
                // Scroll clamp. Content still taller than the view but ending above the view
                // bottom puts its last row at the view bottom; content that fits resets scrolling
                // to the top. Example: total 900, view 300 and scrollY 700 give scrollY 600.
                if (page.totalHeight > viewHeight && page.totalHeight < this.scrollY + viewHeight) {
                    this.scrollY = page.totalHeight - viewHeight;
                } else if (page.totalHeight <= viewHeight && this.scrollY > 0) {
                    scrollY = 0;
                }

                if (i >= 0) {
                    refreshPage(i);
                }
            }
        }

        pageStyle.release(range);
        pageStyle.release(range2);
    }

    /**
     * Reflows the blocks touched by one entry. The block cache after entry.start is shifted and
     * the entry's lines are collapsed in lineIndex, whose height change seeds pendingHeight.
     * Reflow runs from the block at minKey up to i. i is the end of the block at maxKey when that
     * block's last cell has a negative level; otherwise it is the end of the block holding
     * max(minKey, maxKey - 1). rect starts full width with zero height at 0 and ends in
     * pane-content coordinates. Nothing is reflowed unless readRange at minKey returns 0.
     */
    private void layoutRangeRow(RangeEntry entry, SizedRect rect) {
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        Interval range = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        IndexedState indexed = (IndexedState) pageStyle.acquire(2);
        int i = -1;
        shiftPositions(entry.start, entry.heightAdjust);
        this.document.moveItem(this.document.mapIndex(entry.minKey, this.mode), range2, this.mode);
        int first = this.readRange(entry.minKey, 0, null, range);
        this.pendingHeight = lineIndex.collapse(entry.start, entry.heightAdjust);
        if (entry.maxKey < range2.to) {
            this.document.setAttribute(entry.maxKey, this.rangeScratch, this.mode);
            this.document.setCellStyle(this.rangeScratch.to - 1, indexed, null, this.mode);
            if (indexed.level < 0) {
                i = this.rangeScratch.to;
            }
        }

        if (i == -1) {
            this.document.setAttribute(Math.max(entry.minKey, entry.maxKey - 1), this.rangeScratch, this.mode);
            i = this.rangeScratch.to;
        }
        rect.set(0, 0, viewWidth, 0);
        this.document.setAttribute(entry.minKey, this.rangeScratch, this.mode);
        // A block after the first takes its top from the cached location of the previous position
        // and adds the offset applyStyle reports from there.
        if (this.rangeScratch.from > 0) {
            locateIndex(this.rangeScratch.from - 1, triple);
            int b = triple.top;
            int a1 = triple.position;
            this.document.applyStyle(this.rangeScratch.from, triple.position, 0, triple, this.mode);
            triple.top += b;
            triple.position += a1;
        } else {
            this.document.applyStyle(this.rangeScratch.from, 0, 0, triple, this.mode);
        }

        if (first == 0) {
            this.rangeScratch.from = entry.minKey;
            this.heightChanged = false;
            while (this.rangeScratch.from < i) {
                this.document.setAttribute(this.rangeScratch.from, this.rangeScratch, this.mode);
                layoutLineSegment(this.rangeScratch, entry.minKey, entry.maxKey, this.viewWidth, 0, rect);
                this.rangeScratch.from = this.rangeScratch.to;
            }
        }

        rect.y += triple.top;
        pageStyle.release(range);
        pageStyle.release(range2);
        pageStyle.release(indexed);
        pageStyle.release(triple);
    }

    // Stores the size of a block and drops the entries that it now covers
    private void updateSegments(Interval range, int i, int i1, int i2) {
        // Parameter i is the width, i1 the height and i2 the extra value. A binary search for
        // range.from either overwrites an existing entry or inserts a new one at its sorted place,
        // converting the negative insertion result into an index. Example: positions 0, 10, 20, 30
        // and range [10, 25) overwrite the entry at 10 and drop 20, leaving 0, 10, 30.
        int[] positionArr = this.positions.getData();
        int count = this.positions.size();
        int idx = ArrayUtils.binarySearchRange(positionArr, range.from, 0, count);
        if (idx < 0) {
            idx = -idx - 1;
            this.positions.insertAt(range.from, idx);
            this.extras.insertAt(i2, idx);
            this.lengths.insertAt(i, idx);
            this.sizes.insertAt(i1, idx);
            count++;
            // The backing array is read again after insertion, so the removal loop compares
            // against current data.
            positionArr = this.positions.getData();
        } else {
            this.positions.setElementAt(range.from, idx);
            this.extras.setElementAt(i2, idx);
            this.lengths.setElementAt(i, idx);
            this.sizes.setElementAt(i1, idx);
        }

        for (; idx + 1 < count && positionArr[idx + 1] < range.to; count--) {
            this.positions.removeElementAt(idx + 1);
            this.extras.removeElementAt(idx + 1);
            this.lengths.removeElementAt(idx + 1);
            this.sizes.removeElementAt(idx + 1);
        }
    }

    /**
     * Applies a table of edits delivered as event 2. Each pane's topOffset is first set to -1, and
     * any pane still at -1 afterwards has it recomputed. A run at row -2 only shifts the caches
     * and skips every other row. Otherwise rows 0 to 3 each contribute one run, then row 4
     * contributes all its runs from the end. Each entry is moved by the summed heightAdjust of the
     * entries before it, since those edits already shifted the text. Example: earlier adjustments
     * of +3 and -1 move the next entry by +2.
     */
    private synchronized void rebuildFromTable(ElementTable table) {
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        Interval range = (Interval) pageStyle.acquire(0);
        IndexedState indexed = (IndexedState) pageStyle.acquire(2);
        int oldPage = this.pageIndex;
        int sum = 0;
        this.pendingHit = -1;
        this.document.setRange(this.selection, this.mode);
        this.visibleRange.copyFrom(this.selection);
        this.visibleRange.ensureOrdered();
        int count = table.countRows();
        for (int k2 = 0; k2 < this.pages.length; k2++) {
            if (this.pages[k2] != null) {
                this.pages[k2].topOffset = -1;
            }
        }

        int row;
        int idx;
        RangeEntry entry;
        int pageAt;
        int pending;
        if (table.findRun(-2, 0, false) != null) {
            RangeEntry first = table.findRun(-2, 0, false);
            lineIndex.shift(first.start, first.heightAdjust);
            shiftPositions(first.start, first.heightAdjust);

            pending = 1;
            idx = 0;
            row = 5;
        } else {
            pending = 0;
            idx = 0;
            row = 0;
        }

        while (row <= 4) {
            if (row != 4) {
                entry = table.findRun(row, 0, false);
            } else if (idx < count) {
                entry = table.getRunFromEnd(idx);
            } else {
                entry = null;
            }

            if (entry != null) {
                entry.end += sum;
                entry.start += sum;
                entry.index += sum;
                entry.level += sum;
                sum += entry.heightAdjust;
                // row doubles as the pane type here, so only a pane of that type is selected and
                // updated for this entry.
                pageAt = this.findPageIndexAt(row, entry.start);
                this.clearFirstHit();
                this.clearSecondHit();
                if (pageAt >= 0) {
                    this.selectPage(pageAt);
                    this.document.applyStyle(this.page.start, 0, 0, triple, this.mode);
                    this.page.topOffset = triple.top;
                }

                // Kind 4 with flag 0x20 needs no reflow: the caches are shifted, and a zero-height
                // one-position line and block are recorded at minKey.
                if (entry.kind == 4 && (entry.flagBits & 0x20) != 0) {
                    lineIndex.shift(entry.start, entry.heightAdjust);
                    shiftPositions(entry.index, entry.heightAdjust);
                    this.document.setBounds(entry.minKey, 0, this.mode);
                    lineIndex.insertLine(entry.minKey, entry.minKey + 1, 0);
                    indexed.from = entry.minKey;
                    indexed.to = indexed.from + 1;
                    updateSegments(indexed, 0, 0, 0);
                } else {
                    if ((entry.flagBits & 0x10) != 0) {
                        layoutRangeEntry(entry, pageAt);
                    } else {
                        finishRangeEntry(entry, pageAt);
                    }
                    // A kind 4 block whose cell level is negative is recorded with zero height in
                    // the document and in both caches.
                    if (entry.kind == 4) {
                        this.document.containsItem(entry.minKey, indexed);
                        this.document.setCellStyle(indexed.to, indexed, null, this.mode);
                        if (indexed.level < 0) {
                            this.document.setBounds(indexed.from, 0, this.mode);
                            updateSegments(indexed, 0, 0, 0);
                            lineIndex.insertLine(indexed.from, indexed.to, 0);
                        }
                    }
                }

                // Panes that start after the entry move with the text.
                for (int k3 = 0; k3 < this.pages.length; k3++) {
                    if (this.pages[k3] != null && entry.start < this.pages[k3].start) {
                        this.pages[k3].start += entry.heightAdjust;
                        this.pages[k3].end += entry.heightAdjust;
                    }
                }

                // When maxKey maps to -2, a zero-height one-position entry is recorded there as
                // well.
                if (entry.kind > 0 && this.document.mapIndex(entry.maxKey, this.mode) == -2) {
                    range.from = entry.maxKey;
                    range.to = range.from + 1;
                    this.updateSegments(range, 0, 0, 0);
                    this.document.setBounds(entry.maxKey, 0, this.mode);
                    lineIndex.insertLine(entry.maxKey, entry.maxKey + 1, 0);
                }
            }

            if (row == 4 && idx + 1 < count) {
                idx++;
                continue;
            }

            row++;
        }

        for (int k4 = 0; k4 < this.pages.length; k4++) {
            if (this.pages[k4] != null && this.pages[k4].topOffset < 0) {
                document.applyStyle(this.pages[k4].start, 0, 0, triple, mode);
                pages[k4].topOffset = triple.top;
            }
        }

        pageStyle.release(indexed);
        pageStyle.release(range);
        pageStyle.release(triple);

        // Listeners hear event 2 only after a full pass with an even minRow; otherwise the
        // previously loaded pane is restored.
        if ((pending == 0 && (table.minRow & 1) == 0 ? 0 : 1) == 0) {
            notifyListeners(2, this.mode);
        } else {
            selectPage(oldPage);
        }
    }

    /**
     * Forwards to updateSegments, so code holding an editor reference can record a block size.
     */
    static void access$4200(SlideEditor editor, Interval range, int width, int height, int extra) {
        editor.updateSegments(range, width, height, extra);
    }

    /**
     * Forwards to fillPaintState.
     */
    static void access$4300(SlideEditor editor, LineLayoutRequest text, int start) {
        editor.fillPaintState(text, start);
    }

    /**
     * Forwards to initHitArea.
     */
    static void access$4400(SlideEditor editor, LineNumberRuler engine, LineLayoutRequest text, Interval range) {
        editor.initHitArea(engine, text, range);
    }

    /**
     * Prepares a layout request for the loaded pane starting at start, with its wrap width, focus
     * state and mode. lastPage is left to the caller, which sets it to the block end or line end.
     */
    private void fillPaintState(LineLayoutRequest text, int start) {
        text.document = this.document;
        text.pageIndex = start;
        text.zoomLevel = this.viewWidth;
        text.visible = this.page.focused;
        text.flags = this.mode;
    }

    // Collects the caret and selection rectangles of the lines in a block
    private void layoutSegments(LineLayoutRequest text, int i, Interval line, Interval to, Interval cur, IntPoint point, SizedRect[] slots) {
        // Processes one block's lines. to is the selection as stored and may run backwards; cur is
        // the ordered copy. For an empty selection, lines are visited up to and including cur.to,
        // so a caret at a line end is still found. x0 and y0 are the current line's left and right
        // edges, and x1 and y1 the selection's left and right within it, all shifted by point.x;
        // point.y tracks each line's top. text.pageIndex is left at the block end so layoutLines
        // can continue.
        LineExtent bounds = boundsScratch;
        int lineType;
        if (cur.from == cur.to) {
            lineType = 1;
        } else {
            lineType = 0;
        }

        // caretFlag 1 means the stored selection runs forward, so the caret and slot 1 sit at its
        // last line; otherwise slot 1 takes the first line.
        int caretFlag;
        if (to.from == cur.from) {
            caretFlag = 1;
        } else {
            caretFlag = 0;
        }

        int x0 = 0;
        int y0 = 0;
        int x1 = 0;
        int y1 = 0;
        int lastX = 0;
        int start = lineIndex.seek(line.from, bounds);
        // A cached line running past the block end is clipped to it, so the loop condition holds
        // for that line.
        if (bounds.start < line.to && bounds.end > line.to) {
            bounds.end = line.to;
        }

        while (bounds.end <= line.to && (lineType == 0 && bounds.start < cur.to || lineType != 0 && bounds.start <= cur.to)) {
            text.pageIndex = bounds.start;
            if (cur.from >= bounds.start && cur.from <= bounds.end ||
                cur.to >= bounds.start && cur.to <= bounds.end) {
                // For an empty selection the layout engine may move the caret. When it does, the
                // moved range replaces both to and cur for the rest of this block.
                if (lineType != 0) {
                    Interval copy = this.rangeCopy;
                    copy.copyFrom(to);
                    this.layoutEngine.adjustRange(text, copy);
                    if (copy.from != to.from) {
                        cur = this.rangeCopy2;
                        cur.copyFrom(copy);
                        cur.ensureOrdered();
                        to = copy;
                    }
                }

                int a1 = point.x;
                x0 = this.layoutEngine.measureStart(text) + a1;
                y0 = point.x + this.layoutEngine.measureEnd(text);
            }

            if (cur.from >= bounds.start && cur.from < bounds.end) {
                x1 = point.x + this.layoutEngine.measureStart(text, cur);
            }
            if (cur.to - 1 >= bounds.start && cur.to - 1 < bounds.end) {
                y1 = point.x + this.layoutEngine.measureEnd(text, cur);
            }
            if (cur.from == cur.to && cur.from >= bounds.start && cur.from < bounds.end) {
                int a2 = point.x;
                x1 = this.layoutEngine.measureStart(text, cur) + a2;
                y1 = point.x + this.layoutEngine.measureEnd(text, cur);
            }
            // The whole selection lies on one line: all three slots get the same rectangle, and
            // the walk stops after this line.
            if (cur.from >= bounds.start && cur.from < bounds.end && cur.to >= bounds.start && cur.to <= bounds.end) {
                slots[0].x = x1;
                slots[0].y = point.y;
                slots[0].width = y1 - slots[0].x;
                slots[0].height = bounds.height;
                slots[1].copyFrom(slots[0]);
                slots[2].copyFrom(slots[0]);
                if (slots.length >= 6 && slots[5] != null && cur.from == cur.to) {
                    this.layoutEngine.initHit(text, cur, slots[5]);
                    slots[5].x += point.x;
                    slots[5].y += point.y;
                }
                lastX = 1;
            } else if (cur.from >= bounds.start && cur.from < bounds.end) {
                slots[0].x = x1;
                slots[0].y = point.y;
                slots[0].width = y0 - slots[0].x;
                slots[0].height = bounds.height;
                if (slots[2].x < 0) {
                    slots[2].x = slots[0].x;
                }
                if (slots[2].y < 0) {
                    slots[2].y = slots[0].y;
                }
                if (caretFlag == 0) {
                    slots[1].copyFrom(slots[0]);
                }
                if (slots[2].right() < slots[0].right()) {
                    slots[2].width = slots[2].right() - slots[2].x;
                }
                slots[2].height += bounds.height;
            } else if (cur.to - 1 >= bounds.start && cur.to - 1 < bounds.end) {
                if (caretFlag != 0) {
                    slots[1].x = x0;
                    slots[1].y = point.y;
                    slots[1].width = y1 - slots[1].x;
                    slots[1].height = bounds.height;
                }
                slots[2].x = Math.min(x0, slots[2].x);
                if (slots[2].right() < y1) {
                    slots[2].width = y1 - slots[2].x;
                }
                slots[2].height += bounds.height;
            } else if (cur.from < bounds.start && cur.to >= bounds.end) {
                slots[2].x = Math.min(slots[2].x, point.x);
                slots[2].width = Math.max(slots[2].width, y0 - slots[2].x);
                slots[2].height += bounds.height;
            }

            // Caret markers at both ends of the selection
            if (slots.length >= 5 && slots[3] != null && slots[4] != null) {
                // i8 is the last covered position, or the caret itself when the selection is
                // empty. Slots 3 and 4 get zero-width caret rectangles at the two ends, which
                // layoutPair reads.
                int i8 = cur.to - (cur.from == cur.to ? 0 : 1);
                if (cur.from >= bounds.start && cur.from < bounds.end) {
                    slots[3].x = this.layoutEngine.measureCaret(text, cur.from, true, false) + point.x;
                    slots[3].width = 0;
                    slots[3].y = point.y;
                    slots[3].height = bounds.height;
                }
                if (i8 >= bounds.start && i8 < bounds.end) {
                    if (cur.from != cur.to) {
                        slots[4].x = this.layoutEngine.measureCaret(text, cur.to - 1, true, true) + point.x;
                    } else {
                        slots[4].x = this.layoutEngine.measureCaret(text, cur.to, true, true) + point.x;
                    }
                    slots[4].width = 0;
                    slots[4].y = point.y;
                    slots[4].height = bounds.height;
                }
            }

            if (lastX != 0) {
                break;
            }
            point.y += bounds.height;
            start++;
            // Running out of cached lines stops the walk even inside the block.
            if (start >= lineIndex.size()) {
                break;
            }

            lineIndex.loadSpan(start, bounds);
            if (bounds.start < line.to && bounds.end > line.to) {
                bounds.end = line.to;
            }
        }

        // Slot 2 is finally widened so it spans slots 0 and 1.
        slots[2].width = Math.max(slots[2].width, Math.max(slots[0].right(), slots[1].right()) - Math.min(slots[2].x, Math.min(slots[0].x, slots[1].x)));
        text.pageIndex = line.to;
    }

    // Walks the blocks between the text position and the end of the caret range
    private void layoutLines(LineLayoutRequest text, int i, Interval from, Interval to, IntPoint point, SizedRect[] slots) {
        // Each row for which fillRowRange returns 0 has its blocks handed one by one to
        // layoutSegments until the range end; point.x returns to its starting value for the next
        // row. Slots 0 and 1 start empty and slot 2 starts at -1, -1, which layoutSegments reads
        // as an unset corner. An empty selection visits positions up to and including to.to, so a
        // caret at the very end is laid out.
        Interval range1 = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        Interval range3 = (Interval) pageStyle.acquire(0);

        int lineFlag;
        if (from.from == from.to) {
            lineFlag = 1;
        } else {
            lineFlag = 0;
        }

        int startX = point.x;
        slots[0].set(0, 0, 0, 0);
        slots[1].set(0, 0, 0, 0);
        slots[2].set(-1, -1, 0, 0);

        while (lineFlag == 0 && text.pageIndex < to.to || lineFlag != 0 && text.pageIndex <= to.to) {
            range1.from = text.pageIndex;
            range1.to = -1;
            if (document.fillRowRange(range1.from, i, range1, mode) == 0) {
                range2.from = range1.from;
                while (range2.from < range1.to && (lineFlag == 0 && range2.from < to.to || lineFlag != 0 && range2.from <= to.to)) {
                    document.setAttribute(range2.from, range2, mode);
                    text.lastPage = range2.to;
                    layoutSegments(text, i, range2, from, to, point, slots);
                    range2.from = range2.to;
                }
            }

            point.x = startX;
            text.pageIndex = range1.to;
        }

        pageStyle.release(range3);
        pageStyle.release(range2);
        pageStyle.release(range1);
    }

    /**
     * Paints the part of the pane given by rect in view coordinates; i is the page-content row
     * shown at rect's top. The pane's scrollbars are redrawn on every call.
     */
    private void drawRegion(SizedRect rect, int i) {
        beginPaint();
        drawMargins(rect, i);
        endPaint();
        drawScrollbars();
    }

    /**
     * Hands rect and the offsets i and i1 to titleCanvas.drawPolyline inside a paint bracket.
     * shiftView passes the negated scroll delta here and then repaints the uncovered strip itself.
     */
    private void drawRect(SizedRect rect, int i, int i1) {
        beginPaint();
        this.titleCanvas.drawPolyline(rect.x, rect.y, rect.width, rect.height, i, i1);
        endPaint();
    }

    /**
     * Lays out one block without painting. A block whose last cell has level -1 goes through
     * layoutRun with no clip rectangle, which caches its lines and height; a block already laid
     * out is skipped. Either way text.pageIndex ends at the block end.
     */
    private void initHitArea(LineNumberRuler engine, LineLayoutRequest text, Interval range) {
        text.document.setAttribute(text.pageIndex, this.rangeScratch, this.mode);
        text.document.setCellStyle(this.rangeScratch.to - 1, this.markerPos, null, this.mode);
        if (this.markerPos.level == -1) {
            text.lastPage = this.rangeScratch.to;
            this.layoutRun(engine, text, 0, this.rectScratch, null);
        } else {
            text.pageIndex = this.rangeScratch.to;
        }
    }

    /**
     * Repaints the areas of a list of ranges delivered as event 1. For each pair, the pane holding
     * it is selected and the range is laid out from its block's top. slots[2] then becomes a
     * full-width strip in view coordinates. A strip is painted only when it is non-empty and
     * differs in top, width or height from the last painted strip. Nothing happens while lineIndex
     * is empty. Example: slots[2] at row 340 and 300 pixels high, with scrollY 300 and a 200-pixel
     * view, paints from y 40 with height 160.
     */
    private synchronized void applyPageEvent(PairStore pairs) {
        SizedRect rect = (SizedRect) pageStyle.acquire(9);
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        Interval range1 = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        IntPoint point = (IntPoint) pageStyle.acquire(10);
        SizedRect[] slots = this.rectSlots;
        int oldPage = this.pageIndex;
        int prev1 = -1;
        int prev2 = -1;
        int prev3 = -1;
        rect.set(0, 0, this.viewWidth, 0);
        // Kinds 0 and 2 also force the selection to be read back before the next command.
        if (pairs.kind == 0 || pairs.kind == 2) {
            this.pendingHit = -1;
        }

        this.document.setRange(this.selection, this.mode);
        this.visibleRange.copyFrom(this.selection);
        this.visibleRange.ensureOrdered();
        int pairIdx = 0;
        while (lineIndex.size() > 0 && pairIdx < pairs.count) {
            pairs.getPair(pairIdx, range1);
            range2.copyFrom(range1);
            range2.ensureOrdered();
            int pageAt = this.findPageIndexAt(this.document.mapIndex(range2.from, this.mode), range1.from);
            int value;
            if (pageAt >= 0) {
                this.selectPage(pageAt);
                this.locateIndex(range2.from, triple);
                point.x = 0;
                point.y = triple.top;
                this.fillPaintState(text, triple.position);
                this.layoutLines(text, 0, range1, range2, point, slots);
                rect.copyFrom(slots[2]);
                value = slots[2].y;
                rect.y -= this.scrollY;
                rect.x = 0;
                // Clips the strip so it never reaches below the view.
                rect.height = Math.min(rect.height, this.viewHeight - rect.y);
                rect.width = this.viewWidth;
                if (rect.width > 0 && rect.height > 0 && (value != prev1 || rect.width != prev2 || rect.height != prev3)) {
                    prev2 = rect.width;
                    prev3 = rect.height;
                    this.drawRegion(rect, value);
                } else {
                    value = prev1;
                }
            } else {
                value = prev1;
            }

            pairIdx++;
            prev1 = value;
        }

        selectPage(oldPage);
        pageStyle.release(text);
        pageStyle.release(point);
        pageStyle.release(rect);
        pageStyle.release(range1);
        pageStyle.release(range2);
        pageStyle.release(triple);
    }

    /**
     * Handles event 3. It reads the selection back when needed and closes the second pane when the
     * selection's item maps to 0. It then scrolls using counter.value as the renderRange policy.
     */
    private synchronized void applyEvent(IntCounter counter) {
        if (pendingHit == -1) {
            resetSelection();
        }

        if (this.document.mapIndex(this.selection.from, mode) == 0 && pages[1] != null) {
            removePage(1);
        }

        renderRange(counter.value, selection, visibleRange);
    }

    // Moves the caret one line up, keeping the remembered caret column
    private boolean moveCaret(int flags, Interval range, int d, Interval bounds) {
        // Flag 1 extends the selection. Flag 4 lets the first pass use the caret's own line
        // instead of stepping to the previous one. On the pane's first line the caret goes to
        // page.start. Otherwise layoutEngine.findBreak finds the position under caretX on the line
        // above, scrollBy snaps it, and the step repeats while spansBoundary reports the caret in
        // a skipped region. Returns false when the move was refused; otherwise returns whether
        // either end changed, or true under flag 4.
        Interval cur = this.selection;
        int extend;
        if ((flags & 1) != 0) {
            extend = 1;
        } else {
            extend = 0;
        }

        int changed = 0;
        LineExtent bounds2 = (LineExtent) pageStyle.acquire(6);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        int oldFrom = cur.from;
        int oldTo = cur.to;
        lineIndex.seek(computeBoundary(cur), bounds2);
        if (range == null ||
            bounds2.start != range.from ||
            (flags & 4) != 0) {
            if (bounds2.start == page.start) {
                if (extend != 0) {
                    cur.to = page.start;
                } else {
                    cur.from = cur.to = page.start;
                }
            } else if (bounds2.start > bounds.from || bounds2.start == bounds.from && (flags & 4) != 0) {
                int first = 1;
                do {
                    if ((flags & 4) == 0 || first == 0) {
                        lineIndex.seek(bounds2.start - 1, bounds2);
                    }

                    text.pageIndex = bounds2.start;
                    text.lastPage = bounds2.end;
                    text.zoomLevel = d;
                    text.document = this.document;
                    text.flags = this.mode;
                    int a1 = scrollBy(this.layoutEngine.findBreak(text, false, this.caretX), this.pendingHit, true);
                    // Landing on bounds.from with no item there, outside range and away from
                    // position 0, refuses the move.
                    if (a1 == bounds.from &&
                        !document.hasItemAt(a1, null, mode) &&
                        (range == null || bounds.from != range.from) &&
                        bounds.from != 0) {
                        changed = 1;
                    } else if (extend != 0) {
                        // An extended forward range keeps at least one position on the target
                        // line.
                        if (cur.from < cur.to) {
                            cur.to = Math.max(a1, bounds2.start + 1);
                        } else {
                            cur.to = a1;
                        }
                    } else {
                        cur.to = a1;
                        cur.from = a1;
                    }

                    first = 0;
                } while (this.spansBoundary(cur, bounds) && changed == 0);
            } else {
                // The caret line starts the row range, so there is no line above to move to and
                // the move is refused.
                changed = 1;
            }
        }

        pageStyle.release(bounds2);
        pageStyle.release(text);
        return changed != 0 ? false : oldFrom != cur.from || oldTo != cur.to || oldFrom == cur.from && oldTo == cur.to && (flags & 4) != 0;
    }

    /**
     * Used after each step to decide whether to step again. Returns true only for an empty
     * selection whose position c has no item and lies in a region from hasItemAt that crosses
     * bounds.to. That position must also fall on the line ending at bounds.to, and that line must
     * start inside the region and contain no accepted segment.
     */
    private boolean spansBoundary(Interval range, Interval bounds) {
        boolean found = false;
        Interval scratch = (Interval) pageStyle.acquire(0);
        LineExtent bounds2 = (LineExtent) pageStyle.acquire(6);
        if (range.from == range.to) {
            int c = range.to;
            if (!this.document.hasItemAt(c, scratch, this.mode) &&
                scratch.from < bounds.to &&
                scratch.to >= bounds.to) {
                this.lineIndex.seek(bounds.to - 1, bounds2);
                if (scratch.from <= bounds2.start &&
                    hasNoLineBetween(bounds2.start, bounds2.end) &&
                    c >= bounds2.start &&
                    c < bounds2.end) {
                    found = true;
                }
            }
        }

        pageStyle.release(scratch);
        pageStyle.release(bounds2);
        return found;
    }

    // Finds the cached block containing a text position and its vertical offset
    private void locateIndex(int i, SlideLineLocation triple) {
        // Finds the cached block at or before text position i by walking the cursor: backwards
        // while the cursor starts after i, forwards while the next block starts at or before i.
        // top is pane-relative. Example: starts 0, 10, 25 with heights 30, 40, 20 and the cursor
        // at entry 0. For i 12 the cursor moves to entry 1 at offset 30 and stops there, since 25
        // > 12. With an empty cache the document computes the location.
        int[] heightArr = this.sizes.getData();
        int[] positionArr = this.positions.getData();
        int count = this.positions.size();
        triple.reset();
        if (count > 0) {
            int i1 = this.currentIndex;
            int i2 = this.accumOffset;
            int i3 = this.currentOffset;
            if (i3 > i) {
                while (i1 > 0 && i3 > i) {
                    i1--;
                    i2 -= heightArr[i1];
                    i3 = positionArr[i1];
                }
            } else if (i1 + 1 < count && i3 < i && positionArr[i1 + 1] <= i) {
                while (i1 + 1 < count && i3 < i && positionArr[i1 + 1] <= i) {
                    i2 += heightArr[i1];
                    i1++;
                    i3 = positionArr[i1];
                }
            }

            this.currentIndex = i1;
            this.accumOffset = i2;
            this.currentOffset = i3;
            triple.position = this.currentOffset;
            triple.top = this.accumOffset - this.page.topOffset;
            triple.extra = this.extras.elementAt(i1);
        } else {
            this.document.applyStyle(i, this.page.start, 0, triple, this.mode);
        }
    }

    /**
     * Default handling of a table entry. The entry and its listed positions are reflowed through
     * layoutRangeRow, which leaves the changed area in rectSlots[0]. For pane i the repaint
     * depends on the result. An empty pane is removed. Content now ending above the view bottom
     * clamps the scroll and repaints the pane. An entry with none of flag bits 1, 2, 4 and 8 moves
     * the text below by pendingHeight and repaints only the changed area. Any other entry repaints
     * the pane when the area is visible.
     */
    private void finishRangeEntry(RangeEntry entry, int i) {
        SizedRect changed = rectSlots[0];
        SizedRect below = rectSlots[1];
        layoutEngine.clearBuffers();
        layoutRangeRow(entry, rectSlots[0]);
        if ((entry.flagBits & 8) != 0) {
            RangeEntry child = new RangeEntry();
            int count = entry.items.size();
            for (int k2 = 0; k2 < count; k2++) {
                layoutEngine.clearBuffers();
                child.heightAdjust = 0;
                child.start = entry.items.elementAt(k2);
                child.end = child.start + 1;
                child.minKey = child.start;
                child.maxKey = child.end;
                layoutRangeRow(child, changed);
            }
            changed.set(0, scrollY, viewWidth, viewHeight);
            pendingHeight = 0;
        }

        if (entry.extraItems != null && entry.extraItems.size() > 0) {
            RangeEntry child = new RangeEntry();
            int count = entry.extraItems.size();
            for (int k2 = 0; k2 < count; k2++) {
                layoutEngine.clearBuffers();
                child.heightAdjust = 0;
                child.start = entry.extraItems.elementAt(k2);
                child.end = child.start + 1;
                child.minKey = child.start;
                child.maxKey = child.end;
                layoutRangeRow(child, changed);
            }
            changed.set(0, scrollY, viewWidth, viewHeight);
            pendingHeight = 0;
        }

        // top keeps the changed area's page-content row while changed becomes view-relative.
        int top = changed.y;
        changed.y -= scrollY;
        if (i >= 0) {
            page.end += entry.heightAdjust;
            if (mode == 0) {
                page.totalHeight = document.resolve(page.type, mode);
            } else {
                page.totalHeight = document.computeValue(page.start, page.end);
            }

            if (page.end <= page.start) {
                removePage(i);
                selectPage(i - 1);
            } else if (page.totalHeight < scrollY + viewHeight && scrollY > 0) {
                scrollY = Math.max(0, page.totalHeight - viewHeight);
                refreshPage(i);
            } else if ((entry.flagBits & 8) == 0 && (entry.flagBits & 2) == 0 && (entry.flagBits & 1) == 0 && (entry.flagBits & 4) == 0) {
                // Move the text below the edit and repaint only the changed lines
                below.y = changed.bottom() - pendingHeight;
                below.x = 0;
                below.height = viewHeight - below.y;
                below.width = viewWidth;
                // Example: a changed area from y 100 to 130 that grew by 15 hands the text from y
                // 115 down to drawRect with offset 15, then repaints rows 100 to 130.
                if (below.height > 0 && pendingHeight != 0) {
                    drawRect(below, 0, pendingHeight);
                }
                if (changed.bottom() > viewHeight) {
                    changed.height = viewHeight - changed.y;
                }
                // A changed area starting above the view is clipped to the top, and top moves by
                // the same amount so painting still matches content rows.
                if (changed.y < 0) {
                    top -= changed.y;
                    changed.height = Math.max(0, changed.height + changed.y);
                    changed.y = 0;
                }
                drawRegion(changed, top);
                // A shrink leaves a strip at the view bottom that the moved text no longer covers;
                // that strip is painted separately at its own content row.
                if (pendingHeight < 0) {
                    SizedRect tail = (SizedRect) pageStyle.acquire(9);
                    pendingHeight = -pendingHeight;
                    tail.set(0, viewHeight - pendingHeight, viewWidth, pendingHeight);
                    drawRegion(tail, tail.y + scrollY);
                    pageStyle.release(tail);
                }
            } else {
                selectPage(i);
                if (changed.y < 0) {
                    changed.height += changed.y;
                    changed.y = 0;
                }
                if (changed.height > 0) {
                    refreshPage(i);
                }
            }
        }
        pendingHeight = 0;
    }

    // Paints the text lines that intersect the given view rectangle
    private void drawMargins(SizedRect rect, int i) {
        // i is the page-content row shown at rect's top. rect2 is placed so its top is where the
        // block at the view top begins, in view coordinates, and it is exactly tall enough to
        // reach rect's bottom. layoutRun moves rect2 down line by line and stops once its height
        // runs out. Example: scrollY 200 and rect.y 50 give i 250; if the block at row 200 starts
        // at 180, shift is 70 and rect2.y is -20.
        if (!this.autoScroll) {
            return;
        }
        SizedRect rect2 = (SizedRect) pageStyle.acquire(9);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        Interval range = (Interval) pageStyle.acquire(0);
        int end = this.page.end;
        locateLine(this.scrollY, triple);
        int shift = i - triple.top;
        fillPaintState(text, triple.position);
        // Reset to the view width here; drawScrollbars recomputes it from the block cache.
        this.contentWidth = this.viewWidth;
        rect2.set(-this.scrollX, rect.y - shift, this.viewWidth + this.scrollX, shift + rect.height);
        // The background value depends on whether this pane has focus.
        this.titleCanvas.setColor(this.page.focused ? -1 : -2236963);
        this.titleCanvas.clipRect(rect.x, rect.y, rect.width, rect.height);
        this.titleCanvas.clearRect(rect.x, rect.y, rect.width, rect.height);
        while (text.pageIndex < end) {
            range.from = text.pageIndex;
            range.to = -1;
            this.document.fillRowRange(text.pageIndex, 0, range, this.mode);
            fillPaintState(text, text.pageIndex);
            text.lastPage = range.to;
            // undoIndex is set only when another position follows in the pane.
            if (text.pageIndex + 1 < end) {
                text.undoIndex = this.document.lastIndexOf(text.pageIndex, this.mode);
            }
            layoutRun(this.layoutEngine, text, 0, rect2, rect);
            // Continues from the end of the block layoutRun finished, or from the row end if that
            // comes earlier.
            text.pageIndex = Math.min(range.to, text.pageIndex);
            if (rect2.height <= 0) {
                break;
            }
        }

        this.titleCanvas.flush();
        this.titleCanvas.setColor(-1);
        pageStyle.release(text);
        pageStyle.release(range);
        pageStyle.release(triple);
        pageStyle.release(rect2);
    }

    /**
     * Scrolls by delta after clamping it so the view stays inside the content: vertically within
     * totalHeight and horizontally within contentWidth. Pixels already painted are moved with
     * drawRect, and only the uncovered strip is painted. Example: totalHeight 1000, a 300-pixel
     * view and scrollY 650 turn delta 100 into 50. The remaining 250 rows are moved by -50, and
     * rows 950 to 1000 are painted at the bottom.
     */
    private void shiftView(boolean vertical, int delta) {
        SizedRect rect = (SizedRect) pageStyle.acquire(9);
        rect.set(0, 0, viewWidth, viewHeight);
        // While the render thread is still working, totalHeight is resolved again before clamping.
        if (renderThread != null && renderThread.getProgress() < 100) {
            page.totalHeight = document.resolve(this.page.type, this.mode);
        }

        if (vertical) {
            if (scrollY + delta + viewHeight > this.page.totalHeight) {
                delta = this.page.totalHeight - viewHeight - this.scrollY;
            }

            if (scrollY + delta < 0) {
                delta = -this.scrollY;
            }

            this.scrollY += delta;
            if (delta > 0) {
                rect.y += delta;
                rect.height -= delta;
                this.drawRect(rect, 0, -delta);
                rect.y = viewHeight - delta;
                rect.height = delta;
                this.drawRegion(rect, scrollY + rect.y);
            } else if (delta < 0) {
                rect.height += delta;
                this.drawRect(rect, 0, -delta);
                rect.height = -delta;
                this.drawRegion(rect, scrollY);
            }

            // drawRegion above recomputes contentWidth for the newly shown rows. When the view
            // then reaches past contentWidth, scrollX is pulled back and the whole view repainted.
            if (scrollX + viewWidth > contentWidth) {
                rect.set(0, 0, viewWidth, viewHeight);

                scrollX = contentWidth - viewWidth;
                this.drawRegion(rect, scrollY);
            }
        } else {
            if (scrollX + delta + viewWidth > contentWidth) {
                delta = contentWidth - viewWidth - scrollX;
            }

            if (scrollX + delta < 0) {
                delta = -scrollX;
            }

            scrollX += delta;
            if (delta > 0) {
                rect.x += delta;
                rect.width -= delta;
                this.drawRect(rect, -delta, 0);
                rect.x = viewWidth - delta;
                rect.width = delta;
                this.drawRegion(rect, scrollY);
            } else if (delta < 0) {
                rect.width += delta;
                this.drawRect(rect, -delta, 0);
                rect.width = -delta;
                this.drawRegion(rect, scrollY);
            }
        }

        pageStyle.release(rect);
    }

    // Moves the caret one line down, keeping the remembered caret column
    private boolean extendCaret(int flags, Interval range, int d, Interval bounds) {
        // Moves downwards in the same way moveCaret moves upwards: flag 1 extends, and flag 4 lets
        // the first pass use the current line. On the pane's last line the caret goes to page.end
        // - 1. Otherwise the next line is found from the current line's end, and the position
        // under caretX is snapped with scrollBy. A result at or past bounds.to refuses the move.
        // The return rule is the same as moveCaret's.
        Interval cur = this.selection;
        int extend;
        if ((flags & 1) != 0) {
            extend = 1;
        } else {
            extend = 0;
        }

        int changed = 0;
        LineExtent bounds2 = (LineExtent) pageStyle.acquire(6);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        int oldFrom = cur.from;
        int oldTo = cur.to;
        lineIndex.seek(computeBoundary(cur), bounds2);
        if (range == null ||
            bounds2.end != range.to ||
            (flags & 4) != 0) {

            if (bounds2.end >= this.page.end) {
                if (extend != 0) {
                    cur.to = this.page.end - 1;
                } else {
                    cur.from = cur.to = page.end - 1;
                }
            } else if (bounds2.end < bounds.to || bounds2.end == bounds.to && (flags & 4) != 0) {
                int first = 1;
                do {
                    if ((flags & 4) == 0 || first == 0) {
                        lineIndex.seek(bounds2.end, bounds2);
                    }

                    text.pageIndex = bounds2.start;
                    text.lastPage = bounds2.end;
                    text.zoomLevel = d;
                    text.document = this.document;
                    text.flags = this.mode;
                    int a1 = scrollBy(this.layoutEngine.findBreak(text, false, this.caretX), this.pendingHit, false);
                    if (a1 >= bounds.to) {
                        changed = 1;
                    } else if (extend != 0) {
                        if (cur.from <= cur.to) {
                            cur.to = Math.max(a1, bounds2.start + 1);
                        } else {
                            cur.to = a1;
                        }
                    } else {
                        cur.to = a1;
                        cur.from = a1;
                    }

                    first = 0;
                } while (spansBoundary(cur, bounds) && changed == 0);
            } else {
                changed = 1;
            }
        }

        pageStyle.release(text);
        pageStyle.release(bounds2);
        return changed != 0 ? false : oldFrom != cur.from || oldTo != cur.to || oldFrom == cur.from && oldTo == cur.to && (flags & 4) != 0;
    }

    // Moves the caret one position forward
    private boolean adjustRange(int flags, Interval range, Interval bounds) {
        // Flag 1 extends; flag 4 first re-validates the current caret position instead of
        // stepping. Without extending, a forward range collapses to its end, a backward range to
        // its from, and an empty range steps by one. Extending may reach bounds.to itself, while
        // other moves must stay below it. The step repeats while spansBoundary flags the caret,
        // or, without flag 4, while hasNoLineBetween holds from the start to the target. Example:
        // a caret at 5 whose unit [5, 6) has nonzero measureRange width ends as selection [5, 6).
        int extend;
        if ((flags & 1) != 0) {
            extend = 1;
        } else {
            extend = 0;
        }

        int extendTo = (flags & 2) != 0 ? 1 : 0;

        int useFrom;
        if ((flags & 4) != 0) {
            useFrom = 1;
        } else {
            useFrom = 0;
        }

        Interval cur = this.selection;
        int anchor = cur.to;
        int oldFrom = cur.from;
        int oldTo = cur.to;
        int target = 0;
        boolean changed = false;

        int ok;
        do {
            if (useFrom != 0) {
                target = cur.to;
                useFrom = 0;
            } else if (extendTo == 0) {
                if (extend != 0) {
                    target = cur.to + 1;
                } else if (cur.from < cur.to) {
                    target = cur.to;
                } else if (cur.to < cur.from) {
                    target = cur.from;
                } else {
                    target = cur.to + 1;
                }
            }

            if (extend != 0) {
                if (target <= bounds.to) {
                    ok = 1;
                } else {
                    ok = 0;
                }
            } else if (target < bounds.to) {
                ok = 1;
            } else {
                ok = 0;
            }

            if (ok != 0 && target < bounds.to) {
                target = scrollBy(target, this.pendingHit, false);
                ok = target < bounds.to ? 1 : 0;
            }

            if (ok != 0) {
                if (extend == 0) {
                    cur.from = target;
                }
                cur.to = target;
            }

            if (ok != 0) {
                changed = spansBoundary(cur, bounds);
            }

            if (ok != 0 && !changed && target < bounds.to && (flags & 4) == 0) {
                changed = hasNoLineBetween(anchor, target);
            }
        } while (changed && ok != 0);

        if (ok != 0 && oldFrom == oldTo && flags == 0 && measureRange(oldFrom, cur.from, null) != 0) {
            cur.from = oldFrom;
        }

        return oldFrom != cur.from || oldTo != cur.to || oldFrom == cur.from && oldTo == cur.to && (flags & 4) != 0;
    }

    /**
     * Index of the first pane whose contains accepts the point, or -1 when none does.
     */
    private int findPageAt(int i, int i1) {
        int idx;
        for (idx = 0; idx < pages.length; idx++) {
            if (pages[idx] != null && pages[idx].contains(i, i1)) {
                return idx;
            }
        }
        idx = -1;
        return idx;
    }

    // Moves the caret one position back
    private boolean adjustRangeBack(int flags, Interval range, Interval bounds) {
        // Steps backwards with the same flags as adjustRange. Without extending, a forward range
        // collapses to its from and a backward range to its to, and the target may not go below
        // bounds.from. Only the hasNoLineBetween test repeats the step here. The single-unit rule
        // keeps from at the old caret, as in adjustRange.
        int extend;
        if ((flags & 1) != 0) {
            extend = 1;
        } else {
            extend = 0;
        }

        int extendTo = (flags & 2) != 0 ? 1 : 0;

        int first = (flags & 4) != 0 ? 1 : 0;

        boolean changed = false;
        Interval cur = this.selection;
        int anchor = cur.to;
        int oldFrom = cur.from;
        int oldTo = cur.to;
        int target = 0;
        int ok;
        do {
            if (first != 0) {
                first = 0;
                target = cur.to;
            } else if (extendTo == 0) {
                if (extend != 0) {
                    target = cur.to - 1;
                } else if (cur.from < cur.to) {
                    target = cur.from;
                } else if (cur.to < cur.from) {
                    target = cur.to;
                } else {
                    target = cur.to - 1;
                }
            }

            if (target >= bounds.from) {
                ok = 1;
            } else {
                ok = 0;
            }

            if (ok != 0) {
                target = scrollBy(target, this.pendingHit, true);
                ok = target >= bounds.from ? 1 : 0;
            }

            if (ok != 0) {
                if (extend == 0) {
                    cur.from = target;
                }
                cur.to = target;
            }

            if (ok != 0 && (flags & 4) == 0) {
                changed = hasNoLineBetween(anchor, target);
            }
        } while (changed && ok != 0);

        if (ok != 0 && oldFrom == oldTo && flags == 0 && measureRange(oldFrom, cur.from, null) != 0) {
            cur.from = oldFrom;
        }
        return oldFrom != cur.from || oldTo != cur.to || oldFrom == cur.from && oldTo == cur.to && (flags & 4) != 0;
    }

    /**
     * Points on the view's edges count as inside.
     */
    private boolean isOutsideViewport(int x, int y) {
        return x < this.page.viewBounds.x || x > this.page.viewBounds.right() || y < this.page.viewBounds.y || y > this.page.viewBounds.bottom();
    }

    /**
     * Moves focus to pane i, which must exist. The old pane is unfocused and repainted, since
     * painting uses a different background for unfocused panes. The new pane is then painted and
     * the selection marked for reading back.
     */
    private void focusPage(int i) {
        if (i != focusIndex) {
            pages[i].focused = true;
            if (focusIndex >= 0 && pages[focusIndex] != null) {
                pages[focusIndex].focused = false;
                this.refreshPage(focusIndex);
            }
            focusIndex = i;
            refreshPage(focusIndex);
            this.pendingHit = -1;
        }
    }

    // Scrolls so that a point outside the view comes into it, aligned to whole lines
    private void adjustViewportTo(int x, int y) {
        // dx and dy are how far the point lies outside the view, negative to the left or above.
        // After the vertical shift, the content row at the top edge (when scrolling up) or the
        // bottom edge (when scrolling down) is located. If that row falls inside a line, a second
        // shift follows: b - min when scrolling up, min - b + height when scrolling down. Example:
        // scrolling up to scrollY 205 with a line from 200 to 215 shifts by -5, so that line
        // starts at the view top. The line alignment is skipped when the location reports extra 1.
        int dx;
        if (x < this.page.viewBounds.x) {
            dx = x - this.page.viewBounds.x;
        } else if (x > this.page.viewBounds.right()) {
            dx = x - this.page.viewBounds.right();
        } else {
            dx = 0;
        }

        int dy;
        if (y < this.page.viewBounds.y) {
            dy = y - this.page.viewBounds.y;
        } else if (y > this.page.viewBounds.bottom()) {
            dy = y - this.page.viewBounds.bottom();
        } else {
            dy = 0;
        }

        if (dx != 0) {
            shiftView(false, dx);
        }

        if (dy != 0) {
            LineExtent bounds = (LineExtent) pageStyle.acquire(6);
            SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
            shiftView(true, dy);
            int min = Math.min(dy < 0 ? this.scrollY : this.scrollY + this.page.viewBounds.height, this.page.totalHeight - 1);
            locateLine(min, triple);
            if (triple.extra != 1) {
                int b = triple.top;
                int a = triple.position;
                int a1 = lineIndex.seek(a, bounds);
                while (bounds.height + b < min) {
                    a1++;
                    b += bounds.height;
                    lineIndex.loadSpan(a1, bounds);
                }

                if (b <= min && bounds.height + b > min) {
                    if (dy < 0) {
                        shiftView(true, b - min);
                    } else {
                        shiftView(true, min - b + bounds.height);
                    }
                }
            }

            pageStyle.release(bounds);
            pageStyle.release(triple);
        }
    }

    // Saves the view state of the current page and loads the one of another page
    private void selectPage(int i) {
        // The outgoing pane's size, scroll, caret and content width are saved first, then the
        // incoming pane's values are loaded, so code changing these fields affects only the loaded
        // pane. Selecting the already loaded index does nothing. With pageIndex -1 nothing is
        // saved, which reloadDocument relies on to replace its -1 scroll values.
        if (i != pageIndex) {
            if (pageIndex >= 0) {
                page.viewBounds.width = viewWidth;
                page.viewBounds.height = viewHeight;
                page.scrollY = scrollY;
                page.scrollX = scrollX;
                page.caretX = caretX;
                page.caretY = caretY;
                page.contentWidth = contentWidth;
            }

            pageIndex = i;
            page = pages[i];
            viewWidth = page.viewBounds.width;
            viewHeight = page.viewBounds.height;
            marginA = page.verticalBar;
            marginB = page.horizontalBar;
            scrollY = page.scrollY;
            scrollX = page.scrollX;
            caretX = page.caretX;
            caretY = page.caretY;
            contentWidth = page.contentWidth;
        }
    }

    // Extends the selection from the anchor to the dragged point
    private void handleDrag(int s, int t) {
        // Both the anchor and the probe are expanded to whole dragUnit ranges. The union is
        // limited to the anchor's item from document.addItem and ends at that item's last
        // position. Example: anchor unit [10, 20), probe unit [30, 40) and item [0, 100) report 10
        // to 40. A probe unit [0, 5) before the anchor reports 20 to 0, so the selection runs
        // backwards from the anchor.
        Interval range1 = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        Interval range3 = (Interval) pageStyle.acquire(0);
        if (this.isOutsideViewport(s, t)) {
            this.adjustViewportTo(s, t);
        }

        hitTest(s - page.viewBounds.x, t - this.page.viewBounds.y, true, probeHit);
        int reversed;
        if (probeHit.position < anchorHit.position) {
            reversed = 1;
        } else {
            reversed = 0;
        }

        document.addItem(range3, anchorHit.position);

        layoutRange(anchorHit.position, anchorHit.atLineEnd, dragUnit, anchorHit, range1);
        layoutRange(probeHit.position, probeHit.atLineEnd, dragUnit, anchorHit, range2);
        range2.ensureOrdered();
        range1.ensureOrdered();
        int max = Math.max(Math.min(range2.from, range1.from), range3.from);
        int min = Math.min(Math.max(range2.to, range1.to), range3.to - 1);
        if (reversed != 0 && max < min ||
            reversed == 0 && max > min) {
            boundsCallback.onBoundsChanged(min, max, 3, mode, true);
        } else {
            boundsCallback.onBoundsChanged(max, min, 3, mode, true);
        }

        lastPointerX = s;
        lastPointerY = t;
        pageStyle.release(range1);
        pageStyle.release(range2);
        pageStyle.release(range3);
    }

    // Splits the view and opens a second page below the first one
    private synchronized int addPageAt(int i, int i1) {
        // Splits pane 0. Any second pane is removed, pane 0's view and vertical bar are halved,
        // its horizontal bar moves up, and a new pane of type i around i1 fills the space below.
        // The new pane's height is the painter's full value minus pane 0's view, bar and title
        // heights; for example, a 400-pixel view becomes 200. Returns 1, the new pane's index, on
        // every path.
        int t = this.titleCanvas.getStyleFlags();
        SlideTextPane first = this.pages[0];
        this.selectPage(0);
        if (this.pages[1] != null) {
            this.removePage(1);
        }

        this.titleCanvas.clipRect(first.verticalBar.x, first.verticalBar.y, first.verticalBar.width, first.verticalBar.height);
        first.viewBounds.height /= 2;
        this.viewHeight = first.viewBounds.height;
        this.marginA.height = this.viewHeight;
        this.marginB.y = first.viewBounds.y + this.viewHeight;

        int b = first.horizontalBar.bottom();
        int i2 = this.titleCanvas.getMaxCharWidth() - first.viewBounds.height - first.horizontalBar.height - first.titleBounds.height;
        this.pages[1] = this.createPage(i, i1, 0, b, t, i2, this.mode);
        return 1;
    }

    // Removes a page and gives its space to the page above
    private void removePage(int i) {
        // i must be 1 or more. The removed pane's view, title and bar heights are added to pane i
        // - 1's view and vertical bar, and that pane's horizontal bar moves down by the same
        // amount. When pane i was not the loaded pane, the loaded viewHeight, which with two panes
        // is pane i - 1's, grows to match.
        int i1 = this.pages[i].viewBounds.height + this.pages[i].titleBounds.height + this.pages[i].horizontalBar.height;
        this.pages[i - 1].viewBounds.height += i1;
        this.pages[i - 1].verticalBar.height += i1;
        this.pages[i - 1].horizontalBar.y += i1;
        this.pages[i] = null;
        if (i == this.pageIndex) {
            selectPage(i - 1);
        } else {
            this.viewHeight = i1 + this.viewHeight;
        }

        if (i == this.focusIndex) {
            focusPage(i - 1);
        } else {
            this.refreshPage(i - 1);
        }
    }

    // Places the caret at a point of the view
    private synchronized void scrollToLine(int x, int y) {
        // x and y are view coordinates. The block at that row is located and its lines walked
        // until one holds the row. layoutEngine.findBreak picks the column there, scrollBy snaps
        // it, and the selection collapses onto the result. Blocks whose readRange result is
        // nonzero are skipped. pendingHit stays 0 during the search and returns to -1 afterwards,
        // so the selection is read back later. The new caret is reported as a type 1 change, and a
        // horizontally scrolled view returns to x 0.
        int line = y + this.scrollY;
        int column = x + this.scrollX;
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        LineExtent bounds = (LineExtent) pageStyle.acquire(6);
        boolean z = false;
        Interval range = (Interval) pageStyle.acquire(0);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        int end = this.page.end;
        locateLine(line, triple);
        int b = triple.top;
        int a = triple.position;
        this.pendingHit = 0;
        boolean done = false;
        while (!done && a < end) {
            if (this.readRange(a, 0, null, range) == 0) {
                int a1 = lineIndex.seek(a, bounds);
                // The walk also stops at the last cached line and at the block end, so a row below
                // the block's lines lands on its last line.
                while (bounds.height + b <= line && a1 + 1 < lineIndex.size() && bounds.end < range.to) {
                    b = bounds.height + b;
                    a1++;
                    lineIndex.loadSpan(a1, bounds);
                }

                fillPaintState(text, bounds.start);
                text.lastPage = bounds.end;
                int a2 = this.layoutEngine.findBreak(text, false, column);
                int a3 = scrollBy(a2, 0, true);
                if (a3 <= range.to) {
                    Interval cur = this.selection;
                    this.selection.to = a3;
                    cur.from = a3;
                    done = true;
                } else {
                    int a4 = scrollBy(a2, 0, true);
                    if (a4 < range.from) {
                        a = range.to;
                        done = false;
                    } else {
                        Interval cur = this.selection;
                        this.selection.to = a4;
                        cur.from = a4;
                        done = true;
                    }
                }

                if (done) {
                    z = true;
                }
            } else {
                a = range.to;
            }
        }

        this.pendingHit = -1;
        pageStyle.release(text);
        pageStyle.release(range);
        pageStyle.release(bounds);
        pageStyle.release(triple);
        this.boundsCallback.onBoundsChanged(this.selection.from, selection.to, 1, this.mode, true);
        if (z && this.scrollX > 0) {
            this.scrollX = 0;
            this.refreshAll();
        }
    }

    /**
     * Handles command 11. The limit range is the pane; in mode 0 when extending, it is narrowed to
     * the item holding from, without its last position. The selection is reversed first when it
     * runs backwards and either unseenChange is set or the move does not extend. When the
     * paragraph state lacks flag 0x200 the caret moves through adjustRange, otherwise through
     * adjustRangeBack, inside the row range readRange returns. A real move forgets both remembered
     * caret coordinates.
     */
    private boolean moveCaretStart(int flags) {
        Interval range1 = null;
        Interval range2 = (Interval) pageStyle.acquire(0);
        Interval range3 = (Interval) pageStyle.acquire(0);
        ParagraphProps state = (ParagraphProps) pageStyle.acquire(1);
        Interval cur = this.selection;
        range2.from = page.start;
        range2.to = page.end;
        if (mode == 0 && (flags & 1) != 0) {
            this.document.addItem(range2, cur.from);
            range2.to--;
        }

        this.document.setCellStyle(cur.to, null, state, mode);
        if (this.unseenChange && cur.from > cur.to || (flags & 1) == 0 && cur.from > cur.to) {
            cur.swapEnds();
        }

        int a = readRange(computeBoundary(cur), this.pendingHit, range2, range3);
        this.unseenChange = false;
        boolean b;
        if (a == 0) {
            // 0x200 marks right-to-left text
            if ((state.flags & 0x200) == 0) {
                b = adjustRange(flags, this.pendingHit > 0 ? range2 : range1, range3);
            } else {
                b = adjustRangeBack(flags, this.pendingHit > 0 ? range2 : range1, range3);
            }
        } else {
            b = false;
        }

        if (b) {
            this.clearFirstHit();
            this.clearSecondHit();
        }

        pageStyle.release(state);
        pageStyle.release(range3);
        pageStyle.release(range2);
        return b;
    }

    /**
     * Panes match on type, and type 4 panes must also hold position i1 in [start, end). Example: a
     * type 4 pane over [100, 200) matches 150 but not 200.
     */
    private int findPageIndexAt(int i, int i1) {
        int idx;
        for (idx = 0; idx < this.pages.length; idx++) {
            if (this.pages[idx] != null && this.pages[idx].type == i &&
                (i == 4 && i1 >= this.pages[idx].start && i1 < this.pages[idx].end || i != 4)) {
                return idx;
            }
        }

        idx = -1;
        return idx;
    }

    /**
     * Handles command 10, mirroring moveCaretStart. The extending limit keeps the item's last
     * position. A forward selection is reversed when either unseenChange is set or the move does
     * not extend. The direction choice is swapped, so without flag 0x200 adjustRangeBack moves the
     * caret.
     */
    private boolean moveCaretEnd(int flags) {
        Interval range1 = null;
        Interval range2 = (Interval) pageStyle.acquire(0);
        Interval range3 = (Interval) pageStyle.acquire(0);
        ParagraphProps state = (ParagraphProps) pageStyle.acquire(1);
        Interval cur = this.selection;
        range2.from = page.start;
        range2.to = page.end;
        if (mode == 0 && (flags & 1) != 0) {
            this.document.addItem(range2, cur.from);
        }

        this.document.setCellStyle(cur.to, null, state, mode);
        if (this.unseenChange && cur.from < cur.to || (flags & 1) == 0 && cur.from < cur.to) {
            cur.swapEnds();
        }

        int a = readRange(computeBoundary(cur), this.pendingHit, range2, range3);
        this.unseenChange = false;
        boolean c;
        if (a == 0) {
            if ((state.flags & 0x200) == 0) {
                c = adjustRangeBack(flags, this.pendingHit > 0 ? range2 : range1, range3);
            } else {
                c = adjustRange(flags, this.pendingHit > 0 ? range2 : range1, range3);
            }
        } else {
            c = false;
        }

        if (c) {
            this.clearFirstHit();
            this.clearSecondHit();
        }

        pageStyle.release(state);
        pageStyle.release(range3);
        pageStyle.release(range2);
        return c;
    }

    /**
     * Handles command 8 through moveCaret, which steps to the line above inside the row range
     * fillRowRange returns, using the view width for layout. A forward selection that is not
     * extended is reversed first, so the move starts from its old from. Only caretY is forgotten
     * after a move, so caretX keeps the column across repeated line moves.
     */
    private boolean moveCaretRight(int flags) {
        boolean z = false;
        Interval range1 = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        int aa = this.viewWidth;
        range2.from = page.start;
        range2.to = page.end;
        if (this.mode == 0 && (flags & 1) != 0) {
            this.document.addItem(range2, this.selection.from);
        }

        if ((flags & 1) == 0 && this.selection.from < this.selection.to) {
            this.selection.swapEnds();
        }

        range1.from = range2.from;
        range1.to = range2.to;
        int a = document.fillRowRange(computeBoundary(this.selection), this.pendingHit, range1, this.mode);
        this.unseenChange = false;
        if (a == 0) {
            z = moveCaret(flags, pendingHit > 0 ? range2 : null, aa, range1);
        }

        pageStyle.release(range1);
        pageStyle.release(range2);
        if (z) {
            clearSecondHit();
        }
        return z;
    }

    // True when no accepted segment lies between the two positions
    private boolean hasNoLineBetween(int i, int i1) {
        // Positions are ordered first, and equal positions give false. Otherwise segments from
        // document.accepts are walked from the smaller position, and the first accepted one ends
        // the walk with false. Example: 8 and 3 walk from 3, giving true only when no call before
        // reaching 8 accepts.
        boolean z = true;
        BaseView baseView = (BaseView) pageStyle.acquire(11);
        int i2;
        if (i > i1) {
            i2 = i1;
        } else {
            i2 = i;
            i = i1;
        }

        boolean z1;
        if (i2 == i) {
            z1 = true;
        } else {
            for (z1 = false; !z1 && i2 < i; z1 = this.document.accepts(i2, baseView, this.mode), i2 = baseView.to) {
            }
        }

        pageStyle.release(baseView);
        return z1 ? false : z;
    }

    // Widest cached block between two vertical offsets, at least the view width
    private int maxWidthInRange(int x, int y) {
        // x and y are pane-relative rows, shifted by topOffset into cache offsets. Starting from
        // the block at the first row, blocks are scanned while their top lies above y, and their
        // widths are compared. Example: view width 300 and visible blocks 250 and 420 wide give
        // 420. The lookup moves the shared cursor.
        int[] heightArr = sizes.getData();
        int[] widthArr = lengths.getData();
        int count = positions.size();
        int maxW = viewWidth;
        int start = this.page.topOffset + x;
        int end = y + this.page.topOffset;
        if (count > 0) {
            int o = locateIndexAt(start);
            for (int i4 = accumOffset; o < count && i4 < end; i4 = heightArr[o] + i4, o++) {
                maxW = Math.max(widthArr[o], maxW);
            }
        }
        return maxW;
    }

    /**
     * Handles command 9 through extendCaret, which steps to the line below. Otherwise it works
     * like moveCaretRight, except that a backward selection is reversed and, in mode 0 when
     * extending, the limit loses the item's last position.
     */
    private boolean moveCaretUp(int flags) {
        boolean z = false;
        Interval range1 = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        int aa = this.viewWidth;
        range2.from = page.start;
        range2.to = page.end;
        if (mode == 0 && (flags & 1) != 0) {
            document.addItem(range2, selection.from);
            range2.to--;
        }

        if ((flags & 1) == 0 && this.selection.from > this.selection.to) {
            this.selection.swapEnds();
        }

        range1.from = range2.from;
        range1.to = range2.to;
        int a = this.document.fillRowRange(computeBoundary(this.selection), this.pendingHit, range1, this.mode);
        this.unseenChange = false;
        if (a == 0) {
            z = extendCaret(flags, this.pendingHit > 0 ? range2 : null, aa, range1);
        }

        pageStyle.release(range1);
        pageStyle.release(range2);
        if (z) {
            clearSecondHit();
        }
        return z;
    }

    // Moves the cached block positions after 'i' by 'i1'
    private void shiftPositions(int i, int i1) {
        // Only positions change; widths, heights and extras stay as they are. The binary search
        // covers the half on one side of the cursor, and a miss becomes the entry before i. From
        // the next entry on, entries that would land at or before i are removed, then the rest
        // move by i1. Example: positions 0, 10, 20, 30 with i 12 and i1 -8 drop 20, since 12 is
        // not after 12, and leave 0, 10, 22. The cursor is reset because indices and offsets
        // changed.
        int[] positionArr = this.positions.getData();
        int count = this.positions.size();
        int idx;
        if (i < currentOffset) {
            idx = ArrayUtils.binarySearchRange(positionArr, i, 0, this.currentIndex);
        } else if (i > currentOffset) {
            idx = ArrayUtils.binarySearchRange(positionArr, i, this.currentIndex, count);
        } else {
            idx = currentIndex;
        }

        if (idx < 0) {
            idx = Math.max(-idx - 2, 0);
        }
        idx++;

        for (; idx < count && positionArr[idx] + i1 <= i; count--) {
            this.positions.removeElementAt(idx);
            this.sizes.removeElementAt(idx);
            this.lengths.removeElementAt(idx);
            this.extras.removeElementAt(idx);
        }

        // Shifts 100 entries per pass, the rest one by one below
        int blocks = (count - idx) / 100;
        int b = 0;
        while (b < blocks) {
            positionArr[idx] += i1;
            idx++;
            positionArr[idx] += i1;
            int idx2 = idx + 1;
            positionArr[idx2] += i1;
            int idx3 = idx2 + 1;
            positionArr[idx3] += i1;
            int idx4 = idx3 + 1;
            positionArr[idx4] += i1;
            int idx5 = idx4 + 1;
            positionArr[idx5] += i1;
            int idx6 = idx5 + 1;
            positionArr[idx6] += i1;
            int idx7 = idx6 + 1;
            positionArr[idx7] += i1;
            int idx8 = idx7 + 1;
            positionArr[idx8] += i1;
            int idx9 = idx8 + 1;
            positionArr[idx9] += i1;
            int idx10 = idx9 + 1;
            positionArr[idx10] += i1;
            int idx11 = idx10 + 1;
            positionArr[idx11] += i1;
            int idx12 = idx11 + 1;
            positionArr[idx12] += i1;
            int idx13 = idx12 + 1;
            positionArr[idx13] += i1;
            int idx14 = idx13 + 1;
            positionArr[idx14] += i1;
            int idx15 = idx14 + 1;
            positionArr[idx15] += i1;
            int idx16 = idx15 + 1;
            positionArr[idx16] += i1;
            int idx17 = idx16 + 1;
            positionArr[idx17] += i1;
            int idx18 = idx17 + 1;
            positionArr[idx18] += i1;
            int idx19 = idx18 + 1;
            positionArr[idx19] += i1;
            int idx20 = idx19 + 1;
            positionArr[idx20] += i1;
            int idx21 = idx20 + 1;
            positionArr[idx21] += i1;
            int idx22 = idx21 + 1;
            positionArr[idx22] += i1;
            int idx23 = idx22 + 1;
            positionArr[idx23] += i1;
            int idx24 = idx23 + 1;
            positionArr[idx24] += i1;
            int idx25 = idx24 + 1;
            positionArr[idx25] += i1;
            int idx26 = idx25 + 1;
            positionArr[idx26] += i1;
            int idx27 = idx26 + 1;
            positionArr[idx27] += i1;
            int idx28 = idx27 + 1;
            positionArr[idx28] += i1;
            int idx29 = idx28 + 1;
            positionArr[idx29] += i1;
            int idx30 = idx29 + 1;
            positionArr[idx30] += i1;
            int idx31 = idx30 + 1;
            positionArr[idx31] += i1;
            int idx32 = idx31 + 1;
            positionArr[idx32] += i1;
            int idx33 = idx32 + 1;
            positionArr[idx33] += i1;
            int idx34 = idx33 + 1;
            positionArr[idx34] += i1;
            int idx35 = idx34 + 1;
            positionArr[idx35] += i1;
            int idx36 = idx35 + 1;
            positionArr[idx36] += i1;
            int idx37 = idx36 + 1;
            positionArr[idx37] += i1;
            int idx38 = idx37 + 1;
            positionArr[idx38] += i1;
            int idx39 = idx38 + 1;
            positionArr[idx39] += i1;
            int idx40 = idx39 + 1;
            positionArr[idx40] += i1;
            int idx41 = idx40 + 1;
            positionArr[idx41] += i1;
            int idx42 = idx41 + 1;
            positionArr[idx42] += i1;
            int idx43 = idx42 + 1;
            positionArr[idx43] += i1;
            int idx44 = idx43 + 1;
            positionArr[idx44] += i1;
            int idx45 = idx44 + 1;
            positionArr[idx45] += i1;
            int idx46 = idx45 + 1;
            positionArr[idx46] += i1;
            int idx47 = idx46 + 1;
            positionArr[idx47] += i1;
            int idx48 = idx47 + 1;
            positionArr[idx48] += i1;
            int idx49 = idx48 + 1;
            positionArr[idx49] += i1;
            int idx50 = idx49 + 1;
            positionArr[idx50] += i1;
            int idx51 = idx50 + 1;
            positionArr[idx51] += i1;
            int idx52 = idx51 + 1;
            positionArr[idx52] += i1;
            int idx53 = idx52 + 1;
            positionArr[idx53] += i1;
            int idx54 = idx53 + 1;
            positionArr[idx54] += i1;
            int idx55 = idx54 + 1;
            positionArr[idx55] += i1;
            int idx56 = idx55 + 1;
            positionArr[idx56] += i1;
            int idx57 = idx56 + 1;
            positionArr[idx57] += i1;
            int idx58 = idx57 + 1;
            positionArr[idx58] += i1;
            int idx59 = idx58 + 1;
            positionArr[idx59] += i1;
            int idx60 = idx59 + 1;
            positionArr[idx60] += i1;
            int idx61 = idx60 + 1;
            positionArr[idx61] += i1;
            int idx62 = idx61 + 1;
            positionArr[idx62] += i1;
            int idx63 = idx62 + 1;
            positionArr[idx63] += i1;
            int idx64 = idx63 + 1;
            positionArr[idx64] += i1;
            int idx65 = idx64 + 1;
            positionArr[idx65] += i1;
            int idx66 = idx65 + 1;
            positionArr[idx66] += i1;
            int idx67 = idx66 + 1;
            positionArr[idx67] += i1;
            int idx68 = idx67 + 1;
            positionArr[idx68] += i1;
            int idx69 = idx68 + 1;
            positionArr[idx69] += i1;
            int idx70 = idx69 + 1;
            positionArr[idx70] += i1;
            int idx71 = idx70 + 1;
            positionArr[idx71] += i1;
            int idx72 = idx71 + 1;
            positionArr[idx72] += i1;
            int idx73 = idx72 + 1;
            positionArr[idx73] += i1;
            int idx74 = idx73 + 1;
            positionArr[idx74] += i1;
            int idx75 = idx74 + 1;
            positionArr[idx75] += i1;
            int idx76 = idx75 + 1;
            positionArr[idx76] += i1;
            int idx77 = idx76 + 1;
            positionArr[idx77] += i1;
            int idx78 = idx77 + 1;
            positionArr[idx78] += i1;
            int idx79 = idx78 + 1;
            positionArr[idx79] += i1;
            int idx80 = idx79 + 1;
            positionArr[idx80] += i1;
            int idx81 = idx80 + 1;
            positionArr[idx81] += i1;
            int idx82 = idx81 + 1;
            positionArr[idx82] += i1;
            int idx83 = idx82 + 1;
            positionArr[idx83] += i1;
            int idx84 = idx83 + 1;
            positionArr[idx84] += i1;
            int idx85 = idx84 + 1;
            positionArr[idx85] += i1;
            int idx86 = idx85 + 1;
            positionArr[idx86] += i1;
            int idx87 = idx86 + 1;
            positionArr[idx87] += i1;
            int idx88 = idx87 + 1;
            positionArr[idx88] += i1;
            int idx89 = idx88 + 1;
            positionArr[idx89] += i1;
            int idx90 = idx89 + 1;
            positionArr[idx90] += i1;
            int idx91 = idx90 + 1;
            positionArr[idx91] += i1;
            int idx92 = idx91 + 1;
            positionArr[idx92] += i1;
            int idx93 = idx92 + 1;
            positionArr[idx93] += i1;
            int idx94 = idx93 + 1;
            positionArr[idx94] += i1;
            int idx95 = idx94 + 1;
            positionArr[idx95] += i1;
            int idx96 = idx95 + 1;
            positionArr[idx96] += i1;
            int idx97 = idx96 + 1;
            positionArr[idx97] += i1;
            int idx98 = idx97 + 1;
            positionArr[idx98] += i1;
            int idx99 = idx98 + 1;
            positionArr[idx99] += i1;
            b++;
            idx = idx99 + 1;
        }

        for (; idx < count; idx++) {
            positionArr[idx] += i1;
        }
        currentIndex = 0;
        accumOffset = 0;
        currentOffset = 0;
    }

    /**
     * Handles command 12. The moving end goes to the start of its line from lineIndex, snapped
     * with scrollBy, and the other end follows unless flag 1 extends. Returns whether either end
     * changed, and forgets only caretX.
     */
    private boolean moveCaretWord(int flags) {
        boolean z = false;
        int extend = (flags & 1) != 0 ? 1 : 0;
        Interval range1 = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        int b = this.selection.from;
        int c = this.selection.to;
        range2.from = page.start;
        range2.to = page.end;
        if (this.mode == 0 && (flags & 1) != 0) {
            this.document.addItem(range2, this.selection.from);
        }

        if (readRange(computeBoundary(this.selection), 0, range2, range1) == 0) {
            // Move to the start of the current line
            LineExtent bounds = (LineExtent) pageStyle.acquire(6);
            this.lineIndex.seek(computeBoundary(this.selection), bounds);
            int a1 = scrollBy(bounds.start, this.pendingHit, false);
            this.selection.to = a1;
            if (extend == 0) {
                this.selection.from = a1;
            }

            pageStyle.release(bounds);
        }

        pageStyle.release(range1);
        pageStyle.release(range2);
        if (this.selection.from != b || this.selection.to != c) {
            z = true;
        }

        if (z) {
            this.clearFirstHit();
        }
        return z;
    }

    /**
     * Lays out every block of the rows from i up to i1 without painting, so their lines and
     * heights are cached. Rows for which fillRowRange returns nonzero are skipped whole. Each
     * initHitArea call leaves textScratch.pageIndex at its block end, which moves the loop
     * forward.
     */
    private void layoutMany(int i, int i1) {
        Interval range = (Interval) pageStyle.acquire(0);
        fillPaintState(textScratch, i);
        this.rectScratch.set(0, 0, this.viewWidth, this.viewHeight);
        while (this.textScratch.pageIndex < i1) {
            range.from = this.textScratch.pageIndex;
            range.to = -1;
            int a = this.document.fillRowRange(this.textScratch.pageIndex, 0, range, this.mode);
            this.textScratch.pageIndex = range.from;
            this.textScratch.lastPage = range.to;
            if (a == 0) {
                initHitArea(this.layoutEngine, this.textScratch, range);
            } else {
                this.textScratch.pageIndex = range.to;
            }
        }

        pageStyle.release(range);
    }

    /**
     * Handles command 13. The moving end goes to its line's end, snapped with scrollBy: the
     * exclusive end when extending, the last position otherwise. Uses the same return rule as
     * moveCaretWord.
     */
    private boolean moveWordBack(int flags) {
        boolean z = false;
        int extend;
        if ((flags & 1) != 0) {
            extend = 1;
        } else {
            extend = 0;
        }

        Interval range1 = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        int b = this.selection.from;
        int c = this.selection.to;
        range2.from = page.start;
        range2.to = page.end;
        if (mode == 0 && (flags & 1) != 0) {
            this.document.addItem(range2, this.selection.from);
        }
        if (readRange(computeBoundary(this.selection), 0, range2, range1) == 0) {
            // Move to the end of the current line
            LineExtent bounds = (LineExtent) pageStyle.acquire(6);
            lineIndex.seek(computeBoundary(this.selection), bounds);
            int a1 = scrollBy(extend != 0 ? bounds.end : bounds.end - 1, this.pendingHit, true);
            this.selection.to = a1;
            if (extend == 0) {
                this.selection.from = a1;
            }
            pageStyle.release(bounds);
        }

        pageStyle.release(range1);
        pageStyle.release(range2);
        if (selection.from != b || this.selection.to != c) {
            z = true;
        }

        if (z) {
            clearFirstHit();
        }
        return z;
    }

    /**
     * Repaints pane i in full, including the title when its title bounds are not at the origin, by
     * loading it temporarily and then restoring the previous pane. A missing pane is ignored.
     */
    private void refreshPage(int i) {
        if (pages[i] != null) {
            SizedRect rect = (SizedRect) pageStyle.acquire(9);
            int pageOld = pageIndex;
            selectPage(i);
            if (page.titleBounds.x > 0 || page.titleBounds.y > 0) {
                titleCanvas.drawStringInRect(page.title, page.titleBounds.x, page.titleBounds.y, page.titleBounds.width, page.titleBounds.height);
            }
            rect.set(0, 0, viewWidth, viewHeight);
            drawRegion(rect, scrollY);
            selectPage(pageOld);
            pageStyle.release(rect);
        }
    }

    /**
     * Sends value a with mode b on channel 3 in a pooled counter. The counter goes back to the
     * pool right after the call, so listeners must read it during the call.
     */
    private void notifyListeners(int a, int b) {
        IntCounter counter = (IntCounter) pageStyle.acquire(4);
        counter.value = a;
        counter.mode = b;
        listeners.notifyListeners(3, counter);
        pageStyle.release(counter);
    }

    // Finds the cached block at a vertical offset
    private int locateIndexAt(int i) {
        // Cache-offset counterpart of locateIndex; the cache must not be empty. A row beyond the
        // last block stays on the last block. Example: heights 30, 40 and 20 starting from entry 0
        // put row 75 on entry 2 at offset 70, and row 200 also ends there after stepping back from
        // the end.
        int[] heightArr = sizes.getData();
        int count = sizes.size();
        int i1 = currentIndex;
        int i2 = accumOffset;
        if (i2 > i) {
            while (i1 > 0 && i2 > i) {
                i1--;
                i2 -= heightArr[i1];
            }
        } else if (i1 < count && heightArr[i1] + i2 <= i) {
            while (i1 < count && heightArr[i1] + i2 <= i) {
                i2 += heightArr[i1];
                i1++;
            }

            if (i1 == count) {
                i1--;
                i2 -= heightArr[i1];
            }
        }

        currentIndex = i1;
        accumOffset = i2;
        currentOffset = positions.elementAt(i1);
        return i1;
    }

    /**
     * Clears the pane together with both scrollbars and hands the view origin to setClipSize.
     * endPaint passes the negated origin, so the two calls must always be paired.
     */
    private void beginPaint() {
        titleCanvas.clearRect(page.viewBounds.x, page.viewBounds.y, page.viewBounds.width + marginA.width, page.viewBounds.height + marginB.height);
        titleCanvas.setClipSize(page.viewBounds.x, page.viewBounds.y);
    }

    private void endPaint() {
        titleCanvas.setClipSize(-page.viewBounds.x, -page.viewBounds.y);
        titleCanvas.flush();
    }

    /**
     * Reads the selection back from the document into selection and visibleRange, and resets
     * pendingHit to 0 and unseenChange to false. The loop has no body: it repeats readRange while
     * it returns nonzero and the visible range lies inside both ranges.
     */
    private void resetSelection() {
        Interval range1 = (Interval) pageStyle.acquire(0);
        Interval range2 = (Interval) pageStyle.acquire(0);
        document.setRange(selection, mode);
        visibleRange.copyFrom(selection);
        visibleRange.ensureOrdered();
        pendingHit = 0;
        unseenChange = false;

        while (readRange(computeBoundary(selection), pendingHit, pendingHit > 0 ? range2 : null, range1) != 0 &&
            visibleRange.from >= range1.from &&
            visibleRange.to <= range1.to &&
            visibleRange.from >= range2.from &&
            visibleRange.to <= range2.to) {
        }

        pageStyle.release(range1);
        pageStyle.release(range2);
    }

    /**
     * Repaints both pane slots; refreshPage skips an empty slot.
     */
    private void refreshAll() {
        for (int i = 0; i < pages.length; i++) {
            this.refreshPage(i);
        }
    }

    /**
     * Empties the block cache and puts the cursor back on entry 0.
     */
    private void clearLayoutData() {
        positions.clear();
        this.extras.clear();
        this.lengths.clear();
        this.sizes.clear();
        accumOffset = 0;
        currentIndex = 0;
        currentOffset = 0;
    }

    /**
     * Returns the distance actually scrolled after clamping; for example, scrolling up by 50 at
     * scrollY 0 returns 0.
     */
    public synchronized int scrollAxis(boolean vertical, int delta) {
        int before;
        int after;
        if (vertical) {
            before = scrollY;
            shiftView(true, delta);
            after = this.scrollY;
        } else {
            before = this.scrollX;
            shiftView(false, delta);
            after = this.scrollX;
        }

        return after - before;
    }

    /**
     * Registers for channels 5, 2, 1 and 3, which are the ones onValue handles.
     */
    public void registerListeners() {
        this.listeners.addListener(5, this);
        this.listeners.addListener(2, this);
        this.listeners.addListener(1, this);
        this.listeners.addListener(3, this);
    }

    /**
     * From now on, only events whose source reports the new mode are handled. The caches are not
     * rebuilt here.
     */
    public synchronized void setMode(int m) {
        mode = m;
    }

    /**
     * Dispatches by channel: 1 repaints pair ranges, 2 applies an edit table, 3 scrolls according
     * to a counter, and 5 recomputes pane 0's total height. Each source is cast to the type its
     * channel carries and is ignored unless its mode value equals mode.
     */
    @Override
    public synchronized void onValue(int event, Sized source) {
        switch (event) {
            case 1:
                if (((PairStore) source).getMode() == this.mode) {
                    applyPageEvent((PairStore) source);
                }
                break;
            case 2:
                if (((ElementTable) source).getCount() == this.mode) {
                    rebuildFromTable((ElementTable) source);
                }
                break;
            case 3:
                if (((IntCounter) source).getCount() == this.mode) {
                    applyEvent((IntCounter) source);
                }
                break;
            case 5:
                if (((ErrorResult) source).sequence == this.mode) {
                    this.pages[0].totalHeight = this.document.resolve(0, this.mode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds a view saved by snapshotBounds unless flag is set. The caret is first put at
     * position.x, the text position seen at the view's top-left. Event 11 is then sent on channel
     * 3, which applyEvent passes to renderRange as policy 11 when it handles it. Finally the saved
     * selection is restored.
     */
    public synchronized void restoreView(Position position, boolean flag) {
        if (position != null && !flag) {
            this.boundsCallback.onBoundsChanged(position.x, position.x, 3, this.mode, true);
            notifyListeners(11, this.mode);
            this.boundsCallback.onBoundsChanged(position.y, position.index, 3, this.mode, true);
        }
    }

    /**
     * Fills first and second with zero-width caret rectangles at the two ends of the selection, in
     * whole-canvas coordinates. It loads the focused pane, reads the selection back and lets
     * layoutSegments fill slots 3 and 4.
     */
    public synchronized void layoutPair(SizedRect first, SizedRect second) {
        this.selectPage(focusIndex);
        resetSelection();
        first.set(0, 0, 0, 0);
        second.set(0, 0, 0, 0);
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        locateIndex(this.visibleRange.from, triple);
        IntPoint point = (IntPoint) pageStyle.acquire(10);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        point.x = 0;
        point.y = triple.top;
        fillPaintState(text, triple.position);
        SizedRect[] slots = { this.rectSlots[0], this.rectSlots[1], this.rectSlots[2], first, second };
        layoutLines(text, 0, this.visibleRange, this.visibleRange, point, slots);
        first.y = first.y - this.scrollY + this.page.viewBounds.y;
        first.x = first.x - this.scrollX + this.page.viewBounds.x;
        second.y = second.y - this.scrollY + this.page.viewBounds.y;
        second.x = second.x - this.scrollX + this.page.viewBounds.x;
        pageStyle.release(text);
        pageStyle.release(point);
        pageStyle.release(triple);
    }

    public void setAutoScroll(boolean flag) {
        autoScroll = flag;
    }

    /**
     * w and h are compared with the painter's current size from getStyleFlags and getMaxCharWidth,
     * and an unchanged size returns false at once. A new width rewraps everything: the render
     * thread is cancelled, the document reloaded, and a new thread started after the lock is
     * released. A height-only change rebuilds the panes and sends event 0. Returns whether the
     * width changed.
     */
    public boolean resizeView(int w, int h) {
        boolean changed = false;
        synchronized (this) {
            if (w == this.titleCanvas.getStyleFlags() && h == this.titleCanvas.getMaxCharWidth()) {
                return changed;
            }

            if (w != this.titleCanvas.getStyleFlags()) {
                changed = true;
            }

            this.titleCanvas.moveTo(w, h);
            if (changed) {
                this.renderThread.cancel();
                reloadDocument();
                resetSelection();
            } else {
                reset();
                notifyListeners(0, this.mode);
            }

            if (autoScroll) {
                refreshAll();
            }
        }

        if (changed) {
            startRenderer();
        }

        return changed;
    }

    /**
     * Handles pointer movement while pressed and returns false otherwise. In pan mode the view
     * moves against the pointer; moving from 100, 100 to 90, 120 scrolls x by 10 and y by -20.
     * Otherwise flag 1 presses again with the current drag unit and sends event 10, and plain
     * moves extend the selection through handleDrag.
     */
    boolean handleKey(int x, int y, int flags) {
        boolean z = true;
        if (this.pressed) {
            if (this.smoothScroll) {
                int dx = x - this.lastPointerX;
                int dy = y - this.lastPointerY;
                shiftView(false, -dx);
                shiftView(true, -dy);
                this.lastPointerX = x;
                this.lastPointerY = y;
            } else if ((flags & 1) != 0) {
                if (pressAt(x, y, this.dragUnit, flags)) {
                    notifyListeners(10, this.mode);
                } else {
                    z = false;
                }
            } else {
                handleDrag(x, y);
            }
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Starts a press on the pane under x, y: it focuses and loads that pane and stores the text
     * hit as the anchor. Returns false when no pane is there. In selection mode, flags picks the
     * drag unit (1 and 2 as given, anything else 3), and the unit around the anchor is reported as
     * the new selection.
     */
    public boolean pressAt(int x, int y, int flags, int i1) {
        int found = this.findPageAt(x, y);
        boolean z;
        if (found < 0) {
            z = false;
        } else {
            if (found != this.focusIndex) {
                focusPage(found);
            }
            selectPage(found);
            this.hitTest(x - this.page.viewBounds.x, y - this.page.viewBounds.y, false, this.anchorHit);
            this.pressed = true;
            this.lastPointerX = x;
            this.lastPointerY = y;
            if (!this.smoothScroll) {
                Interval range1 = (Interval) pageStyle.acquire(0);
                switch (flags) {
                    case 1:
                        this.dragUnit = 1;
                        break;
                    case 2:
                        this.dragUnit = 2;
                        break;
                    default:
                        this.dragUnit = 3;
                        break;
                }

                layoutRange(this.anchorHit.position, this.anchorHit.atLineEnd, this.dragUnit, this.anchorHit, range1);
                // A non-empty unit is cut so it ends no later than the item's last position.
                if (range1.from != range1.to) {
                    Interval range2 = (Interval) pageStyle.acquire(0);
                    this.document.addItem(range2, this.anchorHit.position);
                    range1.to = Math.min(range1.to, range2.to - 1);
                    pageStyle.release(range2);
                }
                this.boundsCallback.onBoundsChanged(range1.from, range1.to, 3, this.mode, true);
                pageStyle.release(range1);
            }
            z = true;
        }
        return z;
    }

    /**
     * Puts the caret-end rectangle, slot 1, into rect in canvas coordinates. Returns true when the
     * stored selection runs forward or is empty.
     */
    public synchronized boolean layoutSingle(SizedRect rect) {
        this.selectPage(focusIndex);
        resetSelection();
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        locateIndex(this.visibleRange.from, triple);
        IntPoint point = (IntPoint) pageStyle.acquire(10);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        point.x = 0;
        point.y = triple.top;
        fillPaintState(text, triple.position);
        layoutLines(text, 0, this.selection, this.visibleRange, point, this.rectSlots);
        rect.copyFrom(this.rectSlots[1]);
        rect.y = rect.y - this.scrollY + this.page.viewBounds.y;
        rect.x = rect.x - this.scrollX + this.page.viewBounds.x;
        pageStyle.release(text);
        pageStyle.release(point);
        pageStyle.release(triple);
        return this.selection.from <= this.selection.to;
    }

    public void unregisterListeners() {
        this.listeners.removeListener(5, this);
        this.listeners.removeListener(2, this);
        this.listeners.removeListener(1, this);
        this.listeners.removeListener(3, this);
    }

    /**
     * Fills rect with the caret rectangle layoutEngine.initHit gives, converted to canvas
     * coordinates; slot 5 is filled only when the selection is empty.
     */
    public synchronized void setViewRect(SizedRect rect) {
        this.selectPage(focusIndex);
        resetSelection();
        SlideLineLocation triple = (SlideLineLocation) pageStyle.acquire(8);
        locateIndex(this.visibleRange.from, triple);
        IntPoint point = (IntPoint) pageStyle.acquire(10);
        LineLayoutRequest text = (LineLayoutRequest) pageStyle.acquire(7);
        point.x = 0;
        point.y = triple.top;
        SizedRect[] slots = { this.rectSlots[0], this.rectSlots[1], this.rectSlots[2], null, null, rect };
        fillPaintState(text, triple.position);
        layoutLines(text, 0, this.selection, this.visibleRange, point, slots);
        rect.y = rect.y - this.scrollY + this.page.viewBounds.y;
        rect.x = rect.x - this.scrollX + this.page.viewBounds.x;
        pageStyle.release(text);
        pageStyle.release(point);
        pageStyle.release(triple);
    }

    /**
     * Also ends any press in progress, so a drag cannot continue in the other mode.
     */
    public synchronized void setSmoothScroll(boolean flag) {
        pressed = false;
        smoothScroll = flag;
    }

    /**
     * Returns false for an unchanged value. With autoScroll set, the render thread is cancelled,
     * the layout reloaded with the new limit and repainted, and a new thread started once the lock
     * is released. Without autoScroll only the value changes.
     */
    public boolean setZoomLimit(int n) {
        synchronized (this) {
            if (n == this.zoomLimit) {
                return false;
            }
            this.zoomLimit = n;
            if (autoScroll) {
                this.renderThread.cancel();
                reloadDocument();
                refreshAll();
            }
        }
        if (autoScroll) {
            startRenderer();
        }

        return true;
    }

    /**
     * Returns true only while pressed, when the point hits the same position as the press and both
     * hits report inside; handleMove makes the same check on release.
     */
    public boolean isOutside(int x, int y) {
        boolean z = false;
        if (this.pressed) {
            hitTest(x - this.page.viewBounds.x, y - this.page.viewBounds.y, false, this.probeHit);
            if (this.probeHit.inside && this.anchorHit.position == this.probeHit.position && this.anchorHit.inside == this.probeHit.inside) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Ends a press. A release on the same inside hit as the press sends event 11 through the
     * listener registry. The hits and pointer position are then reset and pressed is cleared. A
     * release with no probe hit in selection mode sends event 10. Returns true for such a tap, or
     * whenever no probe existed, whether or not a press was active.
     */
    boolean handleMove(int x, int y, int flags) {
        boolean z = true;
        boolean z1 = false;
        int i3;
        if (this.probeHit.position >= 0) {
            i3 = 1;
        } else {
            i3 = 0;
        }

        int i4;
        if (this.pressed) {
            this.hitTest(x - this.page.viewBounds.x, y - this.page.viewBounds.y, false, this.probeHit);
            if (this.probeHit.inside && this.anchorHit.position == this.probeHit.position && this.anchorHit.inside == this.probeHit.inside) {
                FixedValueSource source = new FixedValueSource();
                this.listeners.notifyListeners(11, source);
                i4 = 1;
            } else {
                i4 = 0;
            }
            this.anchorHit.reset();
            this.probeHit.reset();
            this.lastPointerX = 0;
            this.lastPointerY = 0;
            this.pressed = false;
            if (i3 == 0 && !this.smoothScroll) {
                notifyListeners(10, this.mode);
                return z;
            }
        } else {
            i4 = 0;
        }
        z = i4 != 0 || i3 == 0 ? true : z1;
        return z;
    }

    /**
     * Drops all panes, then creates a single pane 0 sized from the painter and loads and focuses
     * it. The caches are kept.
     */
    public void reset() {
        for (int i = 0; i < this.pages.length; i++) {
            this.pages[i] = null;
        }
        this.pageIndex = -1;
        this.focusIndex = -1;
        this.pages[0] = this.createPage(0, 0, 0, 0, this.titleCanvas.getStyleFlags(), this.titleCanvas.getMaxCharWidth(), this.mode);
        this.selectPage(0);
        this.focusPage(0);
    }

    /**
     * Before switching units, the anchor is widened to the range of the current unit, so later
     * drags under the new unit keep that whole range anchored.
     */
    public void setDragUnit(int r) {
        Interval range = (Interval) pageStyle.acquire(0);
        layoutRange(this.anchorHit.position, this.anchorHit.atLineEnd, this.dragUnit, this.anchorHit, range);
        this.anchorHit.position = range.from;
        this.anchorHit.end = range.to;
        this.dragUnit = r;
    }

    /**
     * Runs caret command 8, 9, 10 or 11 count times, or command 12 or 13 once, on the focused
     * pane; z keeps the result of the last repetition. A move is reported to boundsCallback as
     * type 1; otherwise the document's selection is read back. Listeners then get 6 for an
     * extending line move, 7 for another extending move and 5 otherwise. When nothing moved in the
     * unseenChange state, commands 8 to 11 scroll by 40 pixels instead.
     */
    public synchronized void applyCommand(int command, int count, int flags) {
        boolean z = false;

        selectPage(focusIndex);
        if (this.pendingHit == -1) {
            this.resetSelection();
        }

        switch (command) {
            case 8:
                for (int ab2 = 0; ab2 < count; ab2++) {
                    z = moveCaretRight(flags);
                }
                break;
            case 9:
                for (int ab3 = 0; ab3 < count; ab3++) {
                    z = moveCaretUp(flags);
                }
                break;
            case 10:
                for (int ab4 = 0; ab4 < count; ab4++) {
                    z = moveCaretEnd(flags);
                }
                break;
            case 11:
                for (int ab1 = 0; ab1 < count; ab1++) {
                    z = moveCaretStart(flags);
                }
                break;
            case 12:
                z = moveCaretWord(flags);
                break;
            case 13:
                z = moveWordBack(flags);
                break;
            default:
                z = false;
                break;
        }

        if (z) {
            this.boundsCallback.onBoundsChanged(this.selection.from, selection.to, 1, this.mode, true);
        } else {
            this.document.setRange(this.selection, this.mode);
        }

        if (z && ((flags & 1) != 0 || !this.unseenChange || command == 12 || command == 13 || this.pendingHit > 0)) {
            this.notifyListeners((flags & 1) != 0 ? command != 9 && command != 8 ? 7 : 6 : 5, this.mode);
        } else if ((flags & 1) == 0 && this.unseenChange && this.pendingHit == 0) {
            if (z) {
                if (command == 8 || command == 9) {
                    this.notifyListeners(8, this.mode);
                }
            } else {
                switch (command) {
                    case 8:
                        shiftView(true, -40);
                        break;
                    case 9:
                        shiftView(true, 40);
                        break;
                    case 10:
                        shiftView(false, -40);
                        break;
                    case 11:
                        shiftView(false, 40);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Full canvas size from the painter, with the origin at 0, 0.
     */
    public SizedRect getBounds() {
        return new SizedRect(0, 0, this.titleCanvas.getStyleFlags(), this.titleCanvas.getMaxCharWidth());
    }

    /**
     * Collapses the selection at the item document.getItemAt returns for offset and reports it as
     * type 0. It then sends event 4 in mode 0, or rebuilds the view in mode 1.
     */
    public synchronized void scrollToOffset(int offset) {
        Interval range = (Interval) pageStyle.acquire(0);
        int i1 = document.getItemAt(offset);
        this.boundsCallback.onBoundsChanged(i1, i1, 0, 0, true);
        if (this.mode == 0) {
            this.notifyListeners(4, 0);
        } else if (this.mode == 1) {
            resetView();
        }
        pageStyle.release(range);
    }

    public synchronized int getLimit() {
        return this.zoomLimit;
    }

    public Painter getCanvas() {
        return this.titleCanvas;
    }

    public Painter getBackCanvas() {
        return this.overlayCanvas;
    }

    /**
     * Reverses the selection and anchors later drags at its new ends.
     */
    public synchronized void syncSelection() {
        this.selection.swapEnds();
        this.anchorHit.position = this.selection.from;
        this.anchorHit.end = this.selection.to;
    }

    /**
     * Cancels the render thread, then interrupts and joins it until it is no longer alive. An
     * exception from join only repeats the loop.
     */
    public void stopRenderer() {
        if (this.renderThread != null) {
            this.renderThread.cancel();
            while (renderThread.isAlive()) {
                try {
                    this.renderThread.interrupt();
                    this.renderThread.join();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * In mode 1 it rebuilds a single pane and copies that pane's view into rectScratch; in mode 0
     * it sends event 4 instead. All panes are repainted. The document range from setRange is then
     * reported as a collapsed selection at its start.
     */
    public void resetView() {
        if (mode == 1) {
            for (int i = 0; i < pages.length; i++) {
                pages[i] = null;
            }

            pageIndex = -1;
            focusIndex = -1;

            pages[0] = createPage(0, 0, 0, 0, this.titleCanvas.getStyleFlags(), this.titleCanvas.getMaxCharWidth(), this.mode);

            selectPage(0);
            focusPage(0);
            rectScratch.copyFrom(this.page.viewBounds);
        } else if (mode == 0) {
            this.notifyListeners(4, 0);
        }
        refreshAll();

        if (mode == 1) {
        }

        Interval range = (Interval) pageStyle.acquire(0);
        document.setRange(range, 0);
        this.document.replaceItem(range, range.from);
        this.boundsCallback.onBoundsChanged(range.from, range.from, 0, 1, true);
        pageStyle.release(range);
    }

    /**
     * Order matters. The line cache total and the layout engine's document are set before
     * reloadDocument, which creates the pane 0 that the rectScratch copy reads. The selection is
     * read back before listeners are registered, the panes painted and the renderer started.
     */
    public void init() {
        unregisterListeners();
        this.lineIndex.setTotal(document.getFlags(mode));
        this.layoutEngine.attach(document);
        reloadDocument();
        this.rectScratch.copyFrom(page.viewBounds);
        resetSelection();
        registerListeners();
        refreshAll();
        startRenderer();
    }

    /**
     * Replaces the render thread. A live thread is cancelled, and the new one gets the zoom limit
     * and priority 1, the lowest Java thread priority. It is started only after the lock is
     * released.
     */
    public void startRenderer() {
        synchronized (this) {
            if (this.renderThread != null && this.renderThread.isAlive()) {
                this.renderThread.cancel();
            }

            this.renderThread = new PageRenderThread(this, this.listeners);
            renderThread.setLimit(zoomLimit);
            this.renderThread.setPriority(1);
            this.renderThread.activate();
        }

        this.renderThread.start();
    }

    /**
     * Reads the selection back and returns document.lastIndexOf for its from.
     */
    public int getCurrentIndex() {
        this.document.setRange(this.selection, this.mode);
        return this.document.lastIndexOf(this.selection.from, this.mode);
    }

    /**
     * Outside the unseenChange state, a non-empty selection is collapsed through command 11 when
     * forward or command 10 when backward. Otherwise an open second pane is closed and the caret
     * placed at the top-left of pane 0. Returns false only when there was nothing to do.
     */
    public synchronized boolean moveCaretNext() {
        boolean z = true;
        if (!this.unseenChange && this.selection.from != this.selection.to) {
            if (this.selection.from < this.selection.to) {
                applyCommand(11, 1, 0);
            } else {
                applyCommand(10, 1, 0);
            }
        } else if (pages[1] != null) {
            removePage(1);
            selectPage(0);
            scrollToLine(0, 0);
            refreshAll();
        } else {
            z = false;
        }

        return z;
    }

    /**
     * Collapses the selection the same way moveCaretNext does, without the pane handling.
     */
    public synchronized void moveCaretPrevious() {
        if (!unseenChange && selection.from != this.selection.to) {
            if (selection.from < this.selection.to) {
                applyCommand(11, 1, 0);
            } else {
                applyCommand(10, 1, 0);
            }
        }
    }

    public synchronized void redrawAll() {
        refreshAll();
    }

    /**
     * Discards all layout and view state and starts again from a single pane 0. The scroll offsets
     * are set to -1, but selectPage replaces them when it loads the new pane, since pageIndex is
     * -1 and nothing is saved.
     */
    public void reloadDocument() {
        this.layoutEngine.setLimit(this.zoomLimit);
        this.clearLayoutData();
        this.flushLayout();
        this.document.selectIndex(mode);
        this.lineIndex.clear();
        this.clearFirstHit();
        this.clearSecondHit();
        this.scrollX = -1;
        this.scrollY = -1;
        this.resetSelection();
        for (int i = 0; i < this.pages.length; i++) {
            this.pages[i] = null;
        }
        this.pageIndex = -1;
        this.focusIndex = -1;
        this.pages[0] = this.createPage(0, 0, 0, 0, this.titleCanvas.getStyleFlags(), this.titleCanvas.getMaxCharWidth(), this.mode);
        this.selectPage(0);
        this.focusPage(0);
    }

    public int getTopMargin() {
        return 5;
    }

    public int getBottomMargin() {
        return 5;
    }

    public void drawScrollbars() {
        // Thumb sizes are the visible share of the content, at least 10 pixels, and thumb centres
        // follow the middle of the view. Both thumbs are clamped inside their bars. Example: total
        // height 2000, a 400-pixel view and bar, and scrollY 800 give a 20 percent thumb, 80
        // pixels long, centred at 50 percent, so it starts 160 pixels down the bar.
        if (autoScroll) {
            int i = 8947848;
            int a = marginA.x;
            int b = marginA.y;
            int c = marginA.width;
            int d = marginA.height;
            if (this.renderThread != null && this.renderThread.getProgress() < 100) {
                this.page.totalHeight = this.document.resolve(this.page.type, this.mode);
            }

            // Vertical bar
            int i1 = this.page.totalHeight > 0 ? this.viewHeight * 100 / this.page.totalHeight : 100;
            int min = Math.min(this.marginA.height, Math.max(10, i1 * this.marginA.height / 100));
            int i2 = this.page.totalHeight > 0 ? (this.scrollY + this.viewHeight / 2) * 100 / this.page.totalHeight : 100;
            int b1 = this.marginA.y;
            int i3 = i2 * this.marginA.height / 100 + b1 - min / 2;
            if (i3 < this.marginA.y) {
                i3 = this.marginA.y;
            }
            if (i3 + min >= this.marginA.bottom()) {
                i3 = this.marginA.bottom() - min;
            }

            this.titleCanvas.clearRect(this.marginA.x, this.marginA.y, this.marginA.width, this.marginA.height);
            this.titleCanvas.clipRect(this.marginA.x, this.marginA.y, this.marginA.width, this.marginA.height);
            this.titleCanvas.setBackgroundColor(12303291);
            this.titleCanvas.fillArc(a, b, c, d, 5, 5);
            this.titleCanvas.setBackgroundColor(8947848);
            this.titleCanvas.fillArc(a, i3, c, min, 5, 5);
            this.titleCanvas.setBackgroundColor(-16777216);
            this.titleCanvas.drawArc(a, i3, c, min, 5, 5);
            this.titleCanvas.flush();

            // Horizontal bar
            this.contentWidth = maxWidthInRange(scrollY, scrollY + viewHeight);
            // contentWidth is the widest visible block and never less than viewWidth, so the
            // horizontal share is at most 100. At exactly 100 the thumb is filled with the track's
            // value and drawn with a different outline.
            int i4 = this.viewWidth * 100 / this.contentWidth;
            int max = Math.max(10, this.marginB.width * i4 / 100);
            int i5;
            if (i4 == 100) {
                i5 = 1;
            } else {
                i5 = 0;
            }

            int i6 = (this.scrollX + this.viewWidth / 2) * 100 / this.contentWidth;
            int a1 = this.marginB.x;
            int i7 = i6 * this.marginB.width / 100 + a1 - max / 2;
            if (i7 < this.marginB.x) {
                i7 = this.marginB.x;
            }

            if (i7 + max > this.marginB.right()) {
                i7 = this.marginB.right() - max;
            }
            int a2 = this.marginB.x;
            int b2 = this.marginB.y;
            int c1 = this.marginB.width;
            int d1 = this.marginB.height;
            this.titleCanvas.clearRect(this.marginB.x, this.marginB.y, this.marginB.width, this.marginB.height);
            this.titleCanvas.clipRect(this.marginB.x, this.marginB.y, this.marginB.width, this.marginB.height);
            this.titleCanvas.setBackgroundColor(12303291);
            this.titleCanvas.fillArc(a2, b2, c1, d1, 5, 5);
            this.titleCanvas.setBackgroundColor(i5 != 0 ? 12303291 : 8947848);
            this.titleCanvas.fillArc(i7, b2, max, d1, 5, 5);
            this.titleCanvas.setBackgroundColor(i5 == 0 ? -16777216 : i);
            this.titleCanvas.drawArc(i7, b2, max, d1, 5, 5);
            this.titleCanvas.flush();
        }
    }

    /**
     * Records the text position at the view's top-left in x and the selection ends in y and index,
     * for later use by restoreView.
     */
    public synchronized Position snapshotBounds() {
        Position position = new Position();
        SlideTextHit hit = new SlideTextHit();
        hitTest(0, 0, false, hit);
        position.y = selection.from;
        position.index = selection.to;
        position.x = hit.position;
        return position;
    }
}
