/*
 * Shows one page of a GridModel at a time on screenCanvas, scrolled by scrollX and scrollY in
 * pixels, with a 10-pixel margin on each side of the page. showPage fills the off-screen canvas
 * either through the RowColumnEditor's onInsert or by starting a ProgressThread. draw copies that
 * canvas to the screen and then adds scrollbars, a progress bar and a page-number label. While
 * pendingX and pendingY equal the view size, horizontal scrolling in scrollBy turns pages: the
 * neighbouring page is prepared in adjacentCanvas and swapped in once the swipe passes a quarter
 * of the view. One java.util.Timer runs the refresh, overlay and scroll tasks, and start must run
 * before the other methods because it creates layout and registers this viewer for type 2 and type
 * 10 events.
 */
package unnamed;

import java.util.Timer;

/**
 * Shows one page of a document at a time.  Renders the current page into
 * an off-screen canvas (through a custom renderer or a background render
 * thread), prerenders the adjacent page while swiping between pages, and
 * draws scrollbars, a progress bar and a page number overlay on screen.
 */
class PageViewer implements ValueListener {

    // Properties
    GridRenderer layout = null;

    private GridModel document = null;
    private DocumentInfo config = null;
    ListenerRegistry dispatcher = null;
    private RenderSink canvas = null;
    private Painter engine = null;
    private Codec cache = null;
    private RenderSink screenCanvas = null;
    private ProgressThread renderThread = null;
    private PaginationThread prefetchThread = null;
    private RowColumnEditor pageRenderer = null;
    /**
     * Zero-based index of the shown page; the page label adds one.
     */
    private int currentPage = 0;
    private Timer timer = new Timer();
    /**
     * Each of the three timer tasks is cancelled before a replacement is created, so no more than
     * one of each kind is scheduled.
     */
    private IdleTimerTask refreshTask = null;
    private IdleTimeoutTask flingTask = null;
    private ScrollTask idleTask = null;
    /**
     * Set during a page swipe. It stops draw from centring the page horizontally and makes draw
     * show the adjacent page.
     */
    boolean flinging = false;
    /**
     * True when the renderer filled adjacentCanvas with the real page and not the number
     * placeholder. A page turn without it calls showPage.
     */
    private boolean pageCached = false;
    private RenderSink adjacentCanvas = null;
    /**
     * Index of the page held in adjacentCanvas, or -1 when it holds none.
     */
    private int cachedPage = - 1;
    /**
     * Pixel gap between the current page and the adjacent one during a swipe. scrollBy recomputes
     * it as max(10, viewWidth - layoutWidth).
     */
    private int pageGap = 10;
    private int lastPage = - 1;
    /**
     * showPage stores the scaled width here. A buffer swap in scrollBy only happens while it still
     * matches the layout width.
     */
    private int lastHeight = 0;
    private boolean needsRedraw = false;
    private boolean asyncLoad = true;
    /**
     * When hasOffset is set, draw uses savedX and savedY as the source extent in place of the
     * layout size.
     */
    private boolean hasOffset = false;
    private int savedX = - 1;
    private int savedY = - 1;
    int viewWidth =
            0;
    private int viewHeight = 0;
    /**
     * The size last passed to layout.setSize by goToPosition, -1 until then. When it equals the
     * view size, scrollBy treats horizontal movement as page swiping.
     */
    private int pendingX = - 1;
    private int pendingY = - 1;
    /**
     * -10 places the page's top-left corner 10 pixels inside the view, which is the lowest scroll
     * value the clamps allow.
     */
    int scrollX = -10;
    private int scrollY = -10;
    private boolean dragging = false;
    private int dragStartX = 0;
    private int dragStartY = 0;
    private int backgroundColor = 0xFFAAAAAA;
    private int borderColor = 0xFF777777;
    private boolean showScrollbars = false;
    private int alpha = 255;
    private boolean showOverlay = false;
    private int overlayAlpha = 255;
    private String fontName = "Arial";
    private int fontSize = 14;
    /**
     * Joins the page number and page count in the overlay label; page index 2 of 12 shows as
     * "3/12".
     */
    private char pathSeparator = '/';
    private Object font = null;
    /**
     * lastTouchTime and tapCount let onKeyScroll speed up key presses that repeat within 300 ms.
     */
    private long lastTouchTime = 0;
    private int tapCount = 0;


    // Constructor
    public PageViewer(GridModel document,
            DocumentInfo spec, RenderSink screenCanvas,
            RenderSink canvas, Painter engine) {
        this.document = document;
        this.config = spec;
        this.canvas = canvas;
        this.engine = engine;
        this.screenCanvas = screenCanvas;
        this.dispatcher = this.config.getSettings();
        this.cache = this.config.getFileAccess();
        this.pageRenderer = this.config.getFontManager();

        // As elsewhere in this class, getLimit supplies a RenderSink's height.
        this.viewWidth = screenCanvas.getWidth();
        this.viewHeight = screenCanvas.getLimit();


    }

    // Other functions


    private void showPage(int pageIndex) {
        // Waits for any earlier render thread to end before a new render begins.
        stopRenderThread();

        // Reset redraw state
        needsRedraw = false;
        hasOffset = false;
        savedY =
                savedX = - 1;

        int scaledWidth = layout.scaledWidth();
        int scaledHeight = layout.scaledHeight();

        // Try the custom renderer first; if it does not handle the page, use a background thread
        if (!pageRenderer.onInsert(pageIndex,
                canvas, 0, 0, scaledWidth, scaledHeight)) {

            // Locks the page canvas while the fill covers its full size in 16.16 coordinates.
            synchronized (canvas) {
                canvas.getCount();
                canvas.setDepth(255);
                canvas.setLimit(0);
                canvas.moveCursor(-1);
                canvas.resetQuad(0, 0, canvas.getWidth() << 16, canvas.getLimit() << 16);
                canvas.getSize();
            }
            // Start background render thread
            renderThread = new ProgressThread(
                    layout, dispatcher, currentPage, 0, 0);
            renderThread.start();
        } else {

            // The renderer has drawn the page. Both values go to type-10 listeners, which include
            // this viewer after start, and onValue only acts on values whose size is 12.
            FixedTenProvider fixedTenProvider = new FixedTenProvider();
            BooleanFlagItem booleanFlagItem = new BooleanFlagItem();
            dispatcher.notifyListeners(10, fixedTenProvider);
            dispatcher.notifyListeners(10, booleanFlagItem);
        }

        lastHeight = layout.scaledWidth();

    }

    /**
     * Cancels the thread and joins until it is no longer alive, so an interrupted join is simply
     * retried. renderThread keeps its reference, so isRenderBusy still asks it whether it is
     * running.
     */
    private void stopRenderThread() {
        if (renderThread != null) {
            renderThread.cancel();

            while (renderThread.isAlive()) {
                try {
                    renderThread.join();
                } catch (InterruptedException ie) {
                }
            }
        }
    }


    /**
     * Ends a swipe. The scroll position returns to the top-left only when a scroll task was still
     * pending.
     */
    private void cancelPending() {
        flinging = false;

        if (idleTask != null) {
            idleTask.cancel();
            idleTask = null;
            resetScrollX();
            resetScrollY();
        }
    }

    /**
     * Restarts the refresh task with delay getMinZoom and period getMaxZoom, and shows the
     * scrollbars at alpha 200.
     */
    private void scheduleRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        refreshTask = new IdleTimerTask(this, dispatcher);
        timer.schedule(refreshTask, config.getMinZoom(), config.getMaxZoom());
        setAlpha(200);
        setScrollbarsVisible(true);
    }

    private void drawPageInfo() {
        // For example, index 2 of a 12-page document gives "3/12".
        String pageInfo = "" + (currentPage + 1) + pathSeparator + document.getSize();

        // The font is built once, at fontSize in 16.16 form, and then reused.
        if (font == null) {
            Object nativeFont = screenCanvas.takeString(fontName,
                    1, 0);
            font = screenCanvas.takeObjectAt(nativeFont, fontSize << 16, 0);
        }

        screenCanvas.setObject(font);
        // Adds 4 pixels (262144 in 16.16) of padding to both the measured width and the height.
        int textWidth = screenCanvas.appendString(pageInfo)
                + 262144;
        int textHeight = (screenCanvas.getDepth()
                + screenCanvas.getCursor()
                + screenCanvas.getMark())
                + 262144;
        // Aligns the label box to the right edge of the view.
        int xPos = (viewWidth << 16) - textWidth;
        // Saves two canvas states here and restores them with writeInt and writeFlag after the
        // label is drawn.
        int cachedLimit =
                screenCanvas.getHeight();
        boolean cachedDirty =
                screenCanvas.isEmpty();

        screenCanvas.writeInt(overlayAlpha);
        screenCanvas.writeFlag(true);
        screenCanvas.moveCursor(-1);
        screenCanvas.setMark(0xFF000000);
        screenCanvas.setX(65536);
        screenCanvas.resetQuad(xPos, 0, textWidth, textHeight);

        screenCanvas.moveCursor(0xFF000000);
        // Draws the text 2 pixels (131072) inside the black box.
        screenCanvas.appendSubstring(pageInfo,
                xPos + 131072, 131072);
        screenCanvas.writeInt(cachedLimit);
        screenCanvas.writeFlag(cachedDirty);
    }


    /**
     * Only draw calls this, and only while isRenderBusy is true, so renderThread is not null here.
     */
    private void drawProgress() {
        final int barWidth = 8;

        // The bar sits 8 pixels above the bottom and is inset 4 pixels on each side. A 320-pixel
        // view gives a 312-pixel bar at x = 4.
        int pWidth = viewWidth - barWidth;
        int pX = (viewWidth - pWidth) / 2;
        int pY = viewHeight - barWidth;

        // getProgress is a percentage, so 50 fills half the bar width.
        float progress = renderThread.getProgress() / 100.0F;

        // The conversion to 16.16 happens after the pixel layout is computed.
        pWidth <<= 16;
        pY <<= 16;
        pX <<= 16;

        int pHeight = barWidth << 16;
        int innerWidth = (int) (pWidth * progress);
        int lineWidthFixed = 262144;
        int cornerFixed = 262144;

        screenCanvas.setDepth(255);
        screenCanvas.setLimit(255);
        screenCanvas.moveCursor(-1);
        screenCanvas.setMark(0xFF000000);
        // Draws the black outline of the full track, then the blue fill over its first innerWidth
        // units.
        screenCanvas.writeSix(pX, pY, pWidth, pHeight,
                lineWidthFixed, cornerFixed);
        screenCanvas.moveCursor(0xFF0000FF);
        screenCanvas.writeSix(pX, pY, innerWidth, pHeight,
                lineWidthFixed, cornerFixed);
    }

    private void drawScrollbars() {
        // The scrollable extent is the scaled page plus the 10-pixel margin on each side.
        int searchValue = layout.scaledHeight() + 20;
        int searchValue2 = layout.scaledWidth() + 20;

        // Shifts bind more loosely than subtraction, so this is (viewWidth - 6) << 16, the track
        // length in 16.16.
        int scrollbar2Length = viewWidth - 6 << 16;
        int scrollbarLength = viewHeight - 6 << 16;
        int offset = 524288;
        screenCanvas.getCount();

        screenCanvas.setLimit(255);
        screenCanvas.setDepth(255);
        screenCanvas.writeInt(alpha);
        screenCanvas.setMark(0xFF555555);

        if (layout.scaledWidth() > viewWidth) {
            // While the progress bar shows, the horizontal bar moves up 8 pixels (524288) to clear
            // it.
            if (isRenderBusy()) {
                scrollbarLength -= offset;
            }

            // The thumb length is the visible share of the extent times the track length, at least
            // 20 pixels (1310720). With viewWidth 300 and scaledWidth 580, the extent is 600 and
            // the thumb is half of the 294-pixel track, 147 pixels.
            int index = Math.max(1310720,
                    (int) ((float) viewWidth / searchValue2 * scrollbar2Length));
            // Maps scroll from -10 to extent - viewWidth - 10 onto 0 to track - thumb. In the
            // example, scrollX 290 puts the thumb at 147, ending at the track's end.
            int index2 = (int) ((float) (scrollX + 10)
                    / (float) (searchValue2 - viewWidth)
                    * (float) (scrollbar2Length - index));

            screenCanvas.moveCursor(0xFF888888);
            // The track is drawn in grey and the thumb in black, each 6 pixels (393216) thick.
            screenCanvas.writeSix(0, scrollbarLength,
                    scrollbar2Length, 393216, 393216, 393216);
            screenCanvas.moveCursor(0xFF000000);
            screenCanvas.writeSix((0 + index2), scrollbarLength,
                    index, 393216, 393216, 393216);
        }

        if (layout.scaledHeight() > viewHeight) {
            // The vertical bar runs along x = viewWidth - 6, with its length shortened by the same
            // 8 pixels while a render is running.
            int scrollbar2Length2 = viewWidth - 6 << 16;
            int scrollbarLength2 = viewHeight - 6 << 16;

            if (isRenderBusy()) {
                scrollbarLength2 -= offset;
            }

            int index3 = Math.max(1310720,
                    (int) ((float) viewHeight / searchValue * scrollbarLength2));
            int index4 = (int) ((float) (scrollY + 10)
                    / (float) (searchValue - viewHeight)
                    * (float) (scrollbarLength2 - index3));

            screenCanvas.moveCursor(0xFF888888);
            screenCanvas.writeSix(scrollbar2Length2, 0,
                    393216, scrollbarLength2,
                    393216, 393216);
            screenCanvas.moveCursor(0xFF000000);
            screenCanvas.writeSix(scrollbar2Length2, (0 + index4),
                    393216, index3,
                    393216, 393216);
        }

        screenCanvas.getSize();
    }


    private void resetScrollX() {
        scrollX =
                -10;
    }

    private void resetScrollY() {
        scrollY =
                -10;
    }


    public void dispose() {
        pageCached = false;
        cachedPage = - 1;
        // scrollBy uses the same call to resize adjacentCanvas. Here it sets the page canvas to 1
        // by 1.
        canvas.skipPair(1, 1);
        synchronized (screenCanvas) {
            screenCanvas.skipInt(0xFFFFFF);
            screenCanvas.flush();
        }
        // A cancelled java.util.Timer cannot schedule again, so the field is nulled and start
        // creates a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer =
                null;
    }

    public void setCurrentPage(int page) {
        // Only a real change resets the swipe state and scroll, and renders the new page.
        if (currentPage != page) {
            cancelPending();
            resetScrollX();
            resetScrollY();
            currentPage = page;
            showPage(this.currentPage);
        }
    }

    public void setViewSize(int width, int height) {
        if ((width != viewWidth)
                || (height != viewHeight)) {
            viewWidth = width;
            viewHeight = height;
            // Keeps the far edge within the 10-pixel margin, with no lower clamp. A 500-pixel page
            // in a 600-pixel view limits scrollY to -90.
            scrollY = Math.min(layout.scaledHeight()
                    + 10 - viewHeight, scrollY);
            scrollX = Math.min(layout.scaledWidth()
                    + 10 - viewWidth, scrollX);
            // Any prerendered adjacent page no longer fits the new size.
            pageCached = false;
            cachedPage = - 1;
        }
    }

    @Override
    public void onValue(int type, Sized value) {
        if (type == 2) {
            final int size = value.size();

            // When the document has shrunk, the current page is moved to its last page; an empty
            // document makes it -1. The next draw calls showPage because needsRedraw is set.
            if (size == 2) {

                if (currentPage >= document.getSize()) {
                    currentPage = document.getSize() - 1;
                }


                pageRenderer.clear();
                needsRedraw = true;
            }
        } else if (type == 10 && value.size() == 12) {

            final BooleanFlagItem result
                    = (BooleanFlagItem) value;
            // Only type-10 values reporting size 12 reach this cast; an unchecked result makes the
            // editor update the current page, kept in the slide cache while that is in use.
            if (!result.checked && asyncLoad) {
                pageRenderer.onUpdate(currentPage, canvas, 0, 0,
                        layout.scaledWidth(), layout.scaledHeight());
            }
        }
    }

    public void setShowOverlay(boolean flag) {
        showOverlay = flag;
    }


    /**
     * Unlike stopRenderThread, this also interrupts the render thread on each attempt and ignores
     * any exception.
     */
    public void stop() {
        stopPrefetch();
        if (renderThread != null) {
            renderThread.cancel();

            while (renderThread.isAlive()) {
                try {
                    renderThread.interrupt();
                    renderThread.join();
                } catch (Exception e) {
                }
            }
        }
    }

    public void setOverlayAlpha(int alpha) {
        // Clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
        overlayAlpha =
                Math.max(0, Math.min(alpha, 255));
    }

    public void zoomAt(int x, int y) {
        // The value measureUnits gives for the point is passed to setZoom.
        final int oldPage = layout.measureUnits(x, y);

        layout.setZoom(oldPage);
    }

    public void setScrollbarsVisible(boolean flag) {
        showScrollbars = flag;
    }


    public void start() {
        // Reset page to first
        currentPage = 0;
        // Forgetting the pending size makes the next goToPosition always apply.
        pendingY =
                -1;
        pendingX =
                -1;
        needsRedraw = false;
        if (timer == null) {
            timer = new Timer();
        }


        // Both caches are cleared before a new GridRenderer replaces the old layout.
        pageRenderer.clear();

        if (layout != null) {
            layout.clearCache();
        }

        // The type-2 listener is removed while the new layout is built and laid out, then
        // registered again together with type 10.
        dispatcher.removeListener(2, this);
        layout = new GridRenderer(document, canvas, engine, cache, renderThread, config, false);
        layout.startLayout();
        dispatcher.addListener(2, this);
        dispatcher.addListener(10, this);
    }

    public void setAlpha(int alpha) {
        this.alpha =
                Math.max(0, Math.min(255, alpha));
    }


    public void goToPosition(int x, int y) {
        cancelPending();

        // A request for the size already applied does nothing beyond cancelPending.
        if ((pendingY != y)
                || pendingX != x) {
            hasOffset = false;
            savedY =
                    savedX = -1;
            pendingX = x;
            pendingY = y;
            final int layoutWidth = layout.scaledWidth();
            final int layoutHeight = layout.scaledHeight();

            // Stop rendering and apply the new viewport
            stopRenderThread();
            layout.setSize(pendingX, pendingY);

            // The scroll values -1 and -2 are treated as 0 before rescaling.
            if ((scrollX == -1)
                    || scrollX == -2) {
                scrollX = 0;
            }

            if ((scrollY == -1) || scrollY == -2) {
                scrollY = 0;
            }

            // Zoom factors compare the new scaled size with the old one.
            final float zoomLevel =
                    layout.scaledWidth() / (float) layoutWidth;
            final float zoomLevel2 =
                    layout.scaledHeight() / (float) layoutHeight;
            final float aspectRatio = layoutWidth / (float) layoutHeight;
            final float canvasWidth = viewWidth;
            final float canvasHeight = viewHeight;
            // layoutHeight * aspectRatio equals layoutWidth, so the horizontal anchor is the
            // smaller of the old page width and the view width.
            final float adjustedViewHeight = layoutHeight * aspectRatio < canvasWidth
                    ? layoutWidth : canvasWidth;
            final float adjustedViewWidth = layoutWidth * aspectRatio < canvasHeight
                    ? layoutHeight : canvasHeight;

            // Keeps the point at the middle of that anchor fixed. At zoom 2 with scrollX 0 and
            // anchor 300, scrollX becomes 0 + 150 * (2 - 1) = 150, and old centre 150 now sits at
            // 300.
            scrollX = (int) ((double) zoomLevel * scrollX + adjustedViewHeight / 2.0 * (zoomLevel - 1.0));
            scrollY = (int) (adjustedViewWidth / 2.0 * (zoomLevel2 - 1.0) + (double) zoomLevel * scrollY);
            // Clamps both axes to the 10-pixel margins.
            scrollX = Math.max(-10, Math.min(scrollX, layout.scaledWidth() + 10 - viewWidth));
            scrollY = Math.max(-10, Math.min(scrollY, layout.scaledHeight() + 10 - viewHeight));
            showPage(currentPage);
        }
    }


    public void setAsyncLoad(boolean asyncLoad) {
        this.asyncLoad = asyncLoad;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    // Other functions

    public boolean beginDrag(int x, int y) {
        boolean startedBeginDrag = true;
        // endDrag compares the page with this to choose how fast the scroll task runs.
        lastPage = currentPage;
        // A point outside the view is rejected and the dragging state is left as it was.
        if ((x < 0)
                || (y < 0) || (x >= viewWidth)
                || (y >= viewHeight)) {
            startedBeginDrag = false;
        } else {
            dragging = true;
            dragStartX = x;
            dragStartY = y;
        }

        return startedBeginDrag;
    }


    public void resetView() {
        goToPosition(viewWidth, viewHeight);
    }


    public boolean drag(int x, int y) {
        boolean drag = true;
        if (dragging) {
            // Scrolls against the finger's movement, so moving right by 5 lowers scrollX by 5.
            scrollBy(dragStartX - x, dragStartY - y);
            dragStartX = x;
            dragStartY = y;
            draw();
        } else {
            drag =
                    false;
        }

        return drag;
    }

    public void fitToWidth() {
        // A height no view reaches keeps pendingY away from viewHeight, which turns page swiping
        // off in scrollBy.
        goToPosition(viewWidth, Integer.MAX_VALUE);
    }

    public boolean endDrag(int x, int y) {
        dragging = false;
        // After a page swipe, a ScrollTask runs. It starts at once with period getMaxZoom / 16
        // when the page changed during the drag; otherwise it waits getMinZoom / 8 and repeats
        // every getMaxZoom / 4.
        if (flinging) {
            if (idleTask != null) {
                idleTask.cancel();
            }

            idleTask = new ScrollTask(this);
            if (currentPage != lastPage) {
                timer.schedule(idleTask, 0L, config.getMaxZoom() >> 4);
            } else {
                timer.schedule(idleTask, config.getMinZoom() >> 3,
                        config.getMaxZoom() >> 2);
            }
        }

        return true;
    }

    public void startAnimation() {
        if (flingTask != null) {
            flingTask.cancel();
            flingTask =
                    null;
        }

        flingTask = new IdleTimeoutTask(this, dispatcher);
        // With DebugLog.verbose set, the task is never scheduled and the overlay stays.
        if (!DebugLog.verbose) {
            timer.schedule(flingTask, config.getMinZoom(), config.getMaxZoom());
        }
        setOverlayAlpha(255);
        setShowOverlay(true);
    }


    public void scrollBy(int xDelta, int yDelta) {
        scrollY +=
                yDelta;
        scrollX += xDelta;

        // Outside whole-page mode, only a horizontal clamp to the margins applies.
        if ((pendingX != viewWidth)
                || pendingY != viewHeight) {
            scrollX = Math.max(-10, Math.min(layout.scaledWidth()
                            + 10 - viewWidth,
                    scrollX));
        } else {

            final int layoutWidth = layout.scaledWidth();
            final int layoutHeight = layout.scaledHeight();
            final int docPageCount = document.getSize();
            pageGap = Math.max(10, viewWidth - layoutWidth);
            flinging = true;

            // Advance or retreat page once the swipe passes a quarter of the view
            if (((currentPage > 0)
                    && (xDelta < 0)
                    && scrollX < -(viewWidth >> 2))
                    || ((currentPage < (docPageCount - 1))
                    && xDelta > 0 && scrollX > (viewWidth >> 2))) {
                // Moves scrollX onto the new page's frame. With layoutWidth 300, pageGap 20 and
                // scrollX 90, a forward turn gives -(300 - 90 + 20) = -230, and the negative sign
                // selects currentPage + 1. A backward turn from -90 gives 230.
                if (xDelta > 0) {
                    scrollX =
                            -(layoutWidth - scrollX + pageGap);
                } else {
                    scrollX = (scrollX + pageGap + layoutWidth);
                }
                xDelta = -xDelta;

                final int previousPage = currentPage;
                currentPage = scrollX < 0 ? currentPage + 1 : currentPage - 1;

                // Reuse the prerendered adjacent page by swapping buffers
                if (currentPage == cachedPage
                        && lastHeight == layoutWidth
                        && adjacentCanvas.getWidth() >= layoutWidth
                        && adjacentCanvas.getLimit() >= layoutHeight) {
                    cachedPage =
                            previousPage;
                    stopRenderThread();

                    // Allocate an array to hold pixel data
                    int[][] imageData = new int[2][layoutWidth];

                    // Exchanges the two canvases one row at a time through two row buffers.
                    for (int y = 0; y < layoutHeight; y++) {
                        adjacentCanvas.writeIntArray(0, y, layoutWidth, imageData[0], 0);
                        canvas.writeIntArray(0, y, layoutWidth, imageData[1], 0);
                        adjacentCanvas.skipIntArray(0, y, layoutWidth,
                                imageData[1], 0);
                        canvas.skipIntArray(0, y, layoutWidth, imageData[0], 0);
                    }

                    startAnimation();
                } else {
                    pageCached = false;
                    cachedPage = - 1;
                }

                if (!pageCached) {
                    showPage(currentPage);
                }
            } else if (docPageCount == 1) {
                scrollX -= xDelta;
                flinging = false;
            }

            // The neighbour is chosen by the sign of scrollX, so after a forward turn (scrollX
            // -230) it is the page just left.
            final int adjacentPage = scrollX < 0
                    ? currentPage - 1 : currentPage + 1;

            // If a different page than the cached page, render it off-screen
            if (cachedPage != adjacentPage) {
                // adjacentCanvas is created on first use and resized when it is smaller than the
                // page.
                if (adjacentCanvas == null) {
                    adjacentCanvas = config.createBitmap(layoutWidth, layoutHeight);
                } else if (adjacentCanvas.getWidth() < layoutWidth
                        || adjacentCanvas.getLimit() < layoutHeight) {
                    adjacentCanvas.skipPair(layoutWidth, layoutHeight);
                }

                if (!pageRenderer.onInsert(adjacentPage,
                        adjacentCanvas, 0, 0, layoutWidth, layoutHeight)) {
                    // When the renderer cannot supply the page, a placeholder is drawn: a white
                    // fill with the page number centred in the background colour. (layoutWidth <<
                    // 15) is half the width in 16.16.
                    final String pageText = Integer.toString(adjacentPage + 1);

                    adjacentCanvas.readRange("Arial", 1,
                            0, layoutHeight << 15, 1);
                    adjacentCanvas.setY(3);
                    adjacentCanvas.setDepth(255);
                    adjacentCanvas.moveCursor(-1);
                    adjacentCanvas.resetQuad(
                            0, 0, layoutWidth << 16,
                            layoutHeight << 16);
                    adjacentCanvas.moveCursor(backgroundColor);

                    final int textWidth = adjacentCanvas.appendString(pageText);

                    adjacentCanvas.appendSubstring(pageText,
                            (layoutWidth << 15) - (textWidth >> 1),
                            (layoutHeight << 15));

                    pageCached = false;
                } else {
                    pageCached = true;
                }

                // Save the cached page index
                cachedPage =
                        adjacentPage;
            }

            // Constrain values at ends
            if (currentPage == 0) {
                scrollX = Math.max(0, scrollX);
            }

            if (currentPage == docPageCount - 1) {
                scrollX = Math.min(0, scrollX);
            }

            if (idleTask != null) {
                idleTask.cancel();
            }

            // The scroll task is only scheduled once the finger is up.
            if (!dragging) {
                idleTask = new ScrollTask(this);
                timer.schedule(idleTask, config.getMinZoom()
                        >> 1, config.getMaxZoom() >> 1);
            }
        }

        // Vertical scrolling is always clamped to the margins.
        scrollY = Math.max(-10, Math.min(layout.scaledHeight()
                        + 10 - viewHeight, scrollY));
        scheduleRefresh();
    }

    public int getOverlayAlpha() {
        return overlayAlpha;
    }


    public void onKeyScroll(int key, int count) {
        // Compute scroll amounts
        final long currentTime = System.currentTimeMillis();
        // A press within 300 ms of the last one counts as a repeat and adds one to tapCount, up to
        // 5. The step is 10 * (tapCount + count) pixels, so a third quick press with count 1 moves
        // 30 pixels.
        final boolean isRepeat =
                currentTime - lastTouchTime <= 300L;
        cancelPending();

        if (isRepeat) {
            tapCount = Math.min(5, tapCount + 1);
        } else {
            tapCount =
                    0;
        }

        final int alt = tapCount + count;
        final int cellSpacing = 10 * alt;
        boolean hasPage = false;
        // hasNegPage stays true only for right or down at the far edge, which requests the next
        // page; left or up at the near edge sets hasPage, which requests the previous page.
        boolean hasNegPage =
                true;

        // 8: up, 9: down, 10: left, 11: right
        switch (key) {
            case 10:

                if ((scrollX > -10)
                        && viewWidth < layout.scaledWidth()) {
                    scrollX -= cellSpacing;
                    hasNegPage = false;
                } else {
                    hasNegPage = false;
                    hasPage = true;
                }

                break;
            case 11:

                if (((scrollX + viewWidth)
                        < (layout.scaledWidth() + 10))
                        && viewWidth < layout.scaledWidth()) {
                    scrollX += cellSpacing;
                    hasNegPage =
                            false;
                }

                break;
            case 8:

                if ((scrollY > -10)
                        && viewHeight < layout.scaledHeight()) {
                    scrollY -= cellSpacing;
                    hasNegPage = false;
                } else {
                    hasNegPage = false;
                    hasPage = true;
                }

                break;
            case 9:

                if (((scrollY + viewHeight)
                        < (layout.scaledHeight() + 10))
                        && viewHeight < layout.scaledHeight()) {
                    scrollY += cellSpacing;
                    hasNegPage =
                            false;
                }

                break;
            default:
                hasNegPage = false;
                break;
        }

        // Pages only change on a fresh press, so a held key scrolls but does not skip pages.
        if (hasNegPage && !isRepeat) {
            if ((currentPage + 1) < document.getSize()) {
                resetScrollY();
                currentPage++;
                showPage(currentPage);
            }
        } else if (hasPage && !isRepeat) {
            if (currentPage > 0) {
                resetScrollY();
                --currentPage;
                showPage(currentPage);
            }
        } else {
            // Otherwise both axes are clamped to the 10-pixel margins.
            if ((scrollY + viewHeight)
                    > (layout.scaledHeight() + 10)) {
                scrollY = layout.scaledHeight() + 10 - viewHeight;
            } else {
                if (scrollY < -10) {
                    scrollY =
                            -10;
                }
            }

            if ((scrollX + viewWidth)
                    > (layout.scaledWidth() + 10)) {
                scrollX = layout.scaledWidth() + 10 - viewWidth;
            } else {
                if (scrollX < -10) {
                    scrollX =
                            -10;
                }
            }
        }

        lastTouchTime =
                System.currentTimeMillis();
        scheduleRefresh();
    }


    public int getAlpha() {
        return alpha;
    }

    public boolean isRenderBusy() {
        // False until a render thread has been created.
        return renderThread != null ? renderThread.isRunning() : false;
    }


    public void startPrefetch() {
        stopPrefetch();

        // A new PaginationThread runs at minimum priority, only when asyncLoad or DebugLog.verbose
        // is set; the previous one is always stopped first.
        if (asyncLoad || DebugLog.verbose) {
            prefetchThread = new PaginationThread(document, config, viewWidth, viewHeight);


            prefetchThread.setPriority(Thread.MIN_PRIORITY);
            prefetchThread.start();
        }
    }

    public void stopPrefetch() {
        if (prefetchThread != null) {
            prefetchThread.cancel();

            // Join is retried until the thread ends, and the reference is then dropped.
            while (prefetchThread.isAlive()) {
                try {
                    prefetchThread.join();
                } catch (InterruptedException ie) {
                }
            }

            prefetchThread =
                    null;
        }
    }


    public int getKind() {
        return 6;
    }

    public void draw() {
        // All drawing coordinates here are 16.16 fixed point.
        final int drawWidth = viewWidth << 16;
        final int drawHeight = viewHeight << 16;
        final int layoutWidth = (layout.scaledWidth() << 16);
        final int layoutHeight = (layout.scaledHeight() << 16);
        int offsetX = -scrollX << 16;
        int offsetY = -scrollY << 16;
        int innerX = hasOffset ? savedX << 16 : layoutWidth;
        int innerY = hasOffset ? savedY << 16 : layoutHeight;
        final boolean prevRedraw = needsRedraw;

        // Render the page again if it was invalidated
        if (prevRedraw) {
            showPage(currentPage);
        }

        final RenderSink canvas = screenCanvas;

        synchronized (canvas) {
            canvas.moveCursor(backgroundColor);
            canvas.setDepth(255);
            canvas.setLimit(0);
            canvas.resetQuad(0, 0, drawWidth, drawHeight);

            // A page narrower than the view is centred, except during a swipe, so the swipe offset
            // still shows. A 200-pixel page in a 320-pixel view starts at 60.
            if ((layoutWidth <= drawWidth) && !flinging) {
                offsetX = (drawWidth >> 1) - (layoutWidth >> 1);
            }

            if ((layoutHeight <= drawHeight)) {
                offsetY = (drawHeight >> 1) - (layoutHeight >> 1);
            }

            canvas.moveCursor(borderColor);
            canvas.setLimit(255);
            canvas.setMark(borderColor);
            // A border-coloured rectangle is drawn 5 pixels (327680) right of and below the page
            // position.
            canvas.writeSix(offsetX + 327680, offsetY + 327680,
                    layoutWidth, layoutHeight,
                    327680, 327680);

            this.canvas.writeChild(canvas, 0, 0, innerX, innerY, offsetX, offsetY, layoutWidth, layoutHeight);

            // Render the next page
            if ((flinging)
                    && (cachedPage >= 0)) {
                // The neighbour sits one page width plus pageGap to the right when scrollX is
                // positive, otherwise to the left. With offsetX -90, pageGap 20 and width 300, it
                // is drawn at 230.
                final int pageOffset = (scrollX > 0)
                        ? (offsetX + ((pageGap << 16) + layoutWidth)) : (offsetX
                        - ((pageGap << 16) + layoutWidth));
                canvas.writeSix(pageOffset + 327680,
                        offsetY + 327680, layoutWidth, layoutHeight,
                        327680, 327680);
                adjacentCanvas.writeChild(canvas, 0, 0,
                        layoutWidth, layoutHeight,
                        pageOffset, offsetY,
                        layoutWidth, layoutHeight);
            }

            // Draw overlay
            if (showScrollbars) {
                drawScrollbars();
            }

            if (isRenderBusy()) {
                drawProgress();
            }

            if (showOverlay) {
                drawPageInfo();
            }

        }


    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
