package unnamed;

/**
 * Text view: handles pointer input, scrolling, the selection and the drawing of the scroll bars.
 */
public final class TextEditor3 implements ValueListener {
    private boolean dirty;
    private int viewWidth;
    private int height;
    private RenderThread canvas2;
    RangeShiftMap cache = new RangeShiftMap();
    private LayoutState layoutState = new LayoutState();
    private IntRange4 cursor = new IntRange4();
    private IntRange4 anchorRange = new IntRange4();
    private int depth = -1;
    private Rect3[] boxes = {new Rect3(), new Rect3(), new Rect3()};
    private boolean dirty2 = false;
    private int lineLimit = 1000;
    private boolean fastMode = false;
    ObjectPool pool = null;
    private boolean autoScroll = true;
    private boolean dragging = false;
    private int editMode = 1;
    private int lastRow = -1;
    private int lastCol = -1;
    private int lastX = -1;
    private int lastY = -1;
    private Runnable[] callbacks = null;
    private SpanCache spanCache = new SpanCache();
    private RunProperties startRun = new RunProperties();
    private RunProperties endRun = new RunProperties();
    private RunProperties baseline = new RunProperties();
    private RunProperties boundsD = new RunProperties();
    private LineRecord firstLine = new LineRecord();
    private LineRecord lastLine = new LineRecord();
    private LineRecord prevLine = new LineRecord();
    private LineRecord nextLine = new LineRecord();
    private int savedRow = 0;
    private int savedCol = 0;
    private int cellWidth = 5;
    private int cellHeight = 5;
    private boolean needsLayout = false;
    private Rect3 caretRect = new Rect3();
    private PackedTimestamp timestamp = new PackedTimestamp();
    private Rect3 anchorRect = new Rect3();
    private int currentPanel = -1;
    private int bottomIndex = -1;
    private DrawingAnchor activeLine = null;
    private DrawingAnchor[] layouts = new DrawingAnchor[2];
    private Rect3 barRect = null;
    private Rect3 otherBarRect = null;
    private int scrollOffset = 0;
    private int lastScrollOffset = 0;
    private int scrollX = 0;
    private int anchorIndex = -1;
    private int firstPos = -1;
    private int minCross = 0;
    private int colCount = 0;
    TextDocument document;
    private SelectionHighlighter highlighter;
    private EventDispatcher dispatcher;
    private DrawingSurface canvas;
    DrawingSurface buffer;
    private TextLayouter layouter;

    public void setTool(int kind) {
        IntRange4 tmp = (IntRange4) pool.acquire(0);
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
                processUpdate((RangeTracker) obj);
                // After a type 1 update the selection flag is refreshed, unless minY is 3.
                if (((RangeTracker) obj).minY != 3) {
                    updateSelectionFlag();
                }
                break;
            case 2:
                applyChanges((RecordList2) obj);
                resetDirty();
                break;
            case 3:
                applyCounter((ResettableCounter) obj);
                // Skipped while a drag is in progress.
                if (!dragging) {
                    updateSelectionFlag();
                }
                break;
            case 5:
                // Type 5 refreshes only the first panel's row count.
                layouts[0].offsetY = document.getRowCount(0);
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
        layouter.copyStyleTo(cfg);
    }

    public void applyEdit(CellStyle conf, boolean reflow) {
        // A reflow cancels the worker and resets under the lock, then starts a new worker after
        // leaving it. Otherwise only the style changes.
        if (reflow) {
            synchronized (this) {
                layouter.setStyleConfig(conf);
                canvas2.cancel();
                reset();
                clearAllSlots();
            }
            startWorker();
        } else {
            layouter.setStyleConfig(conf);
        }
    }

    public synchronized void computeCursorRects(Rect3 start, Rect3 end) {
        setCurrentPanel(bottomIndex);
        findBounds();
        start.set(0, 0, 0, 0);
        end.set(0, 0, 0, 0);
        IntTriple7 pair = (IntTriple7) pool.acquire(11);
        locateRow(anchorRange.start, pair);
        Point2 pt = (Point2) pool.acquire(13);
        Anchor anchor = (Anchor) pool.acquire(10);
        pt.x = 0;
        pt.y = pair.second;
        initCursor(anchor, pair.first);
        // Slots 3 and 4 take start and end; the first three are the shared boxes.
        Rect3[] targets = {boxes[0], boxes[1], boxes[2], start, end};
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
                IntRange4 r = (IntRange4) pool.acquire(0);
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

    public synchronized boolean getSelectionRect(Rect3 bounds) {
        setCurrentPanel(bottomIndex);
        findBounds();
        IntTriple7 pair = (IntTriple7) pool.acquire(11);
        locateRow(anchorRange.start, pair);
        Point2 pt = (Point2) pool.acquire(13);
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
                activeLine.offsetY = document.getRowCount(activeLine.type);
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
                IntRange4 rng = (IntRange4) pool.acquire(0);
                KeyContext context = (KeyContext) pool.acquire(2);
                document.getRange(activeLine.type, rng);
                int pos = atTop ? rng.start : rng.end;
                pos = adjustPosition(pos, 0, true);
                document.fetchInfo(pos, null, context);
                // 0x200: the text at that position runs right to left
                if (atTop) {
                    if ((context.flags & 0x200) != 0) {
                        anchorIndex = viewWidth - 1;
                    } else {
                        anchorIndex = 0;
                    }
                    firstPos = 0;
                } else {
                    if ((context.flags & 0x200) != 0) {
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
            if ((newViewWidth == canvas.getAscent()) && (newHeight == canvas.getTextHeight())) {
                return result;
            }
            if (newViewWidth != canvas.getAscent()) {
                result = true;
            }
            canvas.moveTo(newViewWidth, newHeight);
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
                        int targetDepth = layouter.getCharClass(document, cursor.start);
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

    public synchronized boolean getCaretRect(Rect3 rect) {
        setCurrentPanel(bottomIndex);
        findBounds();
        IntTriple7 pair = (IntTriple7) pool.acquire(11);
        locateRow(anchorRange.start, pair);
        Point2 pt = (Point2) pool.acquire(13);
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
        IntRange4 zone = (IntRange4) pool.acquire(0);
        document.placeRange(offset, zone);
        highlighter.onChange(zone.start, zone.end, 0);
        sendSpanEvent(9);
        pool.release(zone);
    }

    public void resetView(int newViewWidth, int newHeight) {
        registerListeners();
        cache.setTotalDelta(document.getTotalLength());
        layouter.loadObjects(document);
        if ((newViewWidth != canvas.getAscent()) || (newHeight != canvas.getTextHeight())) {
            canvas.moveTo(newViewWidth, newHeight);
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
            document.restoreRange(cursor);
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

    public synchronized void getMarkRect(Rect3 bounds) {
        setCurrentPanel(bottomIndex);
        findBounds();
        IntTriple7 pair = (IntTriple7) pool.acquire(11);
        locateRow(anchorRange.start, pair);
        Point2 pt = (Point2) pool.acquire(13);
        Anchor anchor = (Anchor) pool.acquire(10);
        pt.x = 0;
        pt.y = pair.second;
        // Slots 3 and 4 stay null here, and the mark goes to slot 5.
        Rect3[] targets = {boxes[0], boxes[1], boxes[2], null, null, bounds};
        initCursor(anchor, pair.first);
        layoutSegment(anchor, 0, cursor, anchorRange, pt, targets);
        bounds.y = (bounds.y - scrollOffset) + activeLine.lineSet.y;
        bounds.x = (bounds.x - scrollX) + activeLine.lineSet.x;
        pool.release(anchor);
        pool.release(pt);
        pool.release(pair);
    }

    public boolean hasUndo() {
        return layouter.hasFlag();
    }

    public PackedTimestamp getHighlight() {
        // Returns null unless dirty is set.
        return dirty ? timestamp : null;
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
            activeLine.offsetY = document.getRowCount(activeLine.type);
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
            IntRange4 range = (IntRange4) pool.acquire(0);
            KeyContext context = (KeyContext) pool.acquire(2);
            document.getRange(activeLine.type, range);
            int pos = scrollToTop ? range.start : range.end;
            pos = adjustPosition(pos, 0, true);
            document.fetchInfo(pos, null, context);
            // With flag 0x200 the anchor goes to the opposite edge: the rightmost column at the
            // top, the leftmost at the bottom. At the bottom the row is the last document row or
            // the last view row, whichever is smaller.
            if (scrollToTop) {
                if ((context.flags & 0x200) != 0) {
                    anchorIndex = viewWidth - 1;
                } else {
                    anchorIndex = 0;
                }
                firstPos = 0;
            } else {
                if ((context.flags & 0x200) != 0) {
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
                    (layouter.getCharClass(document, cursor.start) != 0))) {
                return handled;
            }
        }
        return false;
    }

    public Rect3 getHover() {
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

    public Rect3 getViewBounds() {
        return new Rect3(0, 0, canvas.getAscent(), canvas.getTextHeight());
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
        layouts[0] = createLayoutItem(0, 0, 0, 0, canvas.getAscent(), canvas.getTextHeight());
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

    public DrawingSurface getHorizontalBar() {
        return canvas;
    }

    public DrawingSurface getVerticalBar() {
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
        IntRange4 range = (IntRange4) pool.acquire(0);
        if (depth < 0) {
            findBounds();
        }
        // This local depth shadows the field and holds the type at the cursor start. Type 4
        // refills the range from the cursor start.
        int depth = document.typeAt(cursor.start);
        document.getRange(depth, range);
        if (depth == 4) {
            document.fillRange(cursor.start, range);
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
                IntRange4 range = (IntRange4) pool.acquire(0);
                if (cursor.start == cursor.end) {
                    type = layouter.getCharClass(document, cursor.start);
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
            int x = barRect.x;
            int y = barRect.y;
            int w = barRect.width;
            int h = barRect.height;
            // While the worker reports under 100, the row count is re-read from the document
            // before the thumb is sized.
            if ((canvas2 != null) && (canvas2.getProgress() < 100)) {
                activeLine.offsetY = document.getRowCount(activeLine.type);
            }
            // vertical bar: thumb size and centre in percent of the document height
            int visible = (activeLine.offsetY > 0) ? ((height * 100) / activeLine.offsetY) : 100;
            // The thumb is at least 10 long and never longer than the bar.
            int length = Math.min(barRect.height, Math.max(10, ((visible * barRect.height) / 100)));
            // Percent of the document at the middle of the view. Example: offset 400, height 200
            // and document 1000 give 50. With no height it is 100 and the clamp below pins the
            // thumb to the end.
            int start = (activeLine.offsetY > 0) ?
                    (((scrollOffset + (height / 2)) * 100) / activeLine.offsetY) : 100;
            int top = barRect.y;
            // Centres the thumb on that point. Example: 50% of a 150 bar with top T and a 30 thumb
            // gives T + 60. The two checks below keep the thumb inside the bar.
            int startPos = ((start * barRect.height) / 100) + top - (length / 2);
            if (startPos < barRect.y) {
                startPos = barRect.y;
            }
            if ((startPos + length) >= barRect.bottom()) {
                startPos = barRect.bottom() - length;
            }
            canvas.fillTriangle(barRect.x, barRect.y, barRect.width, barRect.height);
            canvas.fillRect(barRect.x, barRect.y, barRect.width, barRect.height);
            canvas.setFont(12303291);
            canvas.drawRoundedArc(x, y, w, h, cellWidth, cellHeight);
            canvas.setFont(8947848);
            canvas.drawRoundedArc(x, startPos, w, length, cellWidth, cellHeight);
            canvas.setFont(-16777216);
            canvas.fillArc(x, startPos, w, length, cellWidth, cellHeight);
            canvas.flush();
            updateCursorWidths(scrollOffset, (scrollOffset + height));
            // horizontal bar: thumb size and centre in percent of the column span
            int spanCols = colCount - minCross;
            // Share of the column span that fits in the view, rounded to the nearest percent.
            // Example: 240 of 480 gives 50.
            int visibleCols = (int) ((viewWidth * 100.0 / spanCols) + 0.5);
            int lengthH = Math.max(10, ((otherBarRect.width * visibleCols) / 100));
            // At exactly 100 the thumb outline and fill take the same values as the track outline.
            boolean barFull = visibleCols == 100;
            // Centre of the view as a percent of the span, measured from minCross. Example:
            // scrollX equal to minCross with width 240 over 480 gives 25. A 100-pixel thumb on a
            // 200 bar then starts at its left edge.
            int startH = (int) (((100.0 * ((scrollX - minCross) + (viewWidth / 2.0))) / spanCols) + 0.5);
            int left = otherBarRect.x;
            startH = ((startH * otherBarRect.width) / 100) + left - (lengthH / 2);
            if (startH < otherBarRect.x) {
                startH = otherBarRect.x;
            }
            if (startH + lengthH > otherBarRect.right()) {
                startH = otherBarRect.right() - lengthH;
            }
            int barX = otherBarRect.x;
            int barY = otherBarRect.y;
            int barW = otherBarRect.width;
            int barH = otherBarRect.height;
            canvas.fillTriangle(otherBarRect.x, otherBarRect.y, otherBarRect.width, otherBarRect.height);
            canvas.fillRect(otherBarRect.x, otherBarRect.y, otherBarRect.width, otherBarRect.height);
            canvas.setFont(12303291);
            canvas.drawRoundedArc(barX, barY, barW, barH, cellHeight, cellHeight);
            canvas.setFont(barFull ? 12303291 : 8947848);
            canvas.drawRoundedArc(startH, barY, lengthH, barH, cellWidth, cellHeight);
            canvas.setFont(!barFull ? -16777216 : thumbColor);
            canvas.fillArc(startH, barY, lengthH, barH, cellWidth, cellHeight);
            canvas.flush();
        }
    }
}
