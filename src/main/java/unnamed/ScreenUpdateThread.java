/*
 * A thread whose run makes a single pass. It first does a pending clear through rebuild(false). It
 * then does a pending draw, either by recalculating one region or, when no region was given, by
 * recalculating everything. The request methods only set flags and region values under the lock,
 * and run reads them. If anything is thrown, it goes to the error handler and both pending
 * requests are dropped.
 */
package unnamed;

final class ScreenUpdateThread extends Thread {
    private FormulaEngine renderer = null;
    private ProgressCallback errorHandler = null;
    private volatile boolean clearRequested = false;
    private volatile boolean drawRequested = false;
    private boolean hasRegion = false;
    private int regionX = 0;
    private int regionY = 0;
    private int regionSize = 0;
    private boolean running = true;

    public ScreenUpdateThread(FormulaEngine renderer, ProgressCallback errorHandler) {
        this.renderer = renderer;
        this.errorHandler = errorHandler;
    }

    public synchronized void shutdown() {
        running = false;
    }

    /**
     * A later requestDrawDefault clears hasRegion, so the next pass recalculates everything and
     * ignores the stored region.
     */
    public synchronized void requestDrawRegion(int x, int y, int size) {
        drawRequested = true;
        hasRegion = true;
        regionX = x;
        regionY = y;
        regionSize = size;
    }

    public synchronized void requestClear() {
        clearRequested = true;
    }

    public synchronized void requestDrawDefault() {
        drawRequested = true;
        hasRegion = false;
    }

    public boolean isClearRequested() {
        return clearRequested;
    }

    public boolean isDrawRequested() {
        return drawRequested;
    }

    @Override
    public void run() {
        try {
            // running is checked once, at the start; a shutdown during the pass does not stop work
            // already begun.
            if (!running)
                return;

            // Within one pass the clear always runs before the draw.
            if (clearRequested) {
                renderer.rebuild(false);
                clearRequested = false;
            }

            if (drawRequested) {
                if (hasRegion)
                    renderer.recalcCell(regionX, regionY, regionSize);
                else
                    renderer.recalcAll();

                drawRequested = false;
            }
        } catch (Throwable t) {
            errorHandler.onError2(t);
            clearRequested = false;
            drawRequested = false;
        }
    }
}
