package unnamed;

/**
 * Runs a FormulaEngine through ScreenUpdateThread workers and forwards progress
 * and errors to a ProgressCallback listener.
 */
public class AsyncWorker implements ProgressCallback {
    private FormulaEngine player;
    private boolean enabled;
    private ScreenUpdateThread worker;
    private ProgressCallback listener;
    private boolean joining;

    /**
     * Create an AsyncWorker bound to a spreadsheet controller and a progress listener.
     * Instantiates the internal FormulaEngine.
     */
    public AsyncWorker(SpreadsheetController controller, ProgressCallback listener) {
        // listener is set before the FormulaEngine gets this, so callbacks from its constructor
        // would find it.
        this.player = null;
        this.listener = null;
        this.worker = null;
        this.joining = false;
        this.enabled = true;
        this.listener = listener;
        this.player = new FormulaEngine(controller, this);
    }

    /**
     * Called from synchronized methods; onUpdate and onError2 are not synchronized, so they can
     * run while the lock is held here.
     */
    private void joinWorker() {
        if (this.worker != null) {
            while (this.worker.isAlive()) {
                try {
                    // Loops because join can be interrupted before the thread ends.
                    this.worker.join();
                } catch (Exception e) {
                }
            }
            this.worker = null;
        }
    }

    /**
     * Wait for the previous worker, then start a new one with a clear request and a default draw request.
     * No-op if the worker has been disabled.
     */
    public synchronized void start() {
        if (this.enabled) {
            joinWorker();
            this.worker = new ScreenUpdateThread(this.player, this);
            // Requests are queued before start so the thread sees them from its first run.
            this.worker.requestClear();
            this.worker.requestDrawDefault();
            this.worker.start();
        }
    }

    /**
     * Wait for the previous worker, then start a new one with a draw request for the given region.
     * No-op if the worker has been disabled.
     */
    public synchronized void startAt(int i, int startX, int startY) {
        if (this.enabled) {
            joinWorker();
            this.worker = new ScreenUpdateThread(this.player, this);
            this.worker.requestDrawRegion(i, startX, startY);
            this.worker.start();
        }
    }

    /**
     * The delegating methods hold this object's lock, so none runs while a worker is being waited
     * for.
     */
    public synchronized void addListener(CellRef cell) {
        this.player.removeCell(cell);
    }

    /**
     * Handle progress updates: forward them to the registered listener unless joining is in progress.
     */
    @Override
    public boolean onUpdate(int progress, float percent) {
        // While joining, the listener is not asked and true is returned.
        return this.joining || this.listener.onUpdate(progress, percent);
    }

    /**
     * Propagate an error from the worker to the registered listener.
     */
    @Override
    public void onError2(Throwable thr) {
        this.listener.onError2(thr);
    }

    /**
     * Wait for the previous worker, then start a new one with a default draw request.
     * No-op if the worker has been disabled.
     */
    public synchronized void resumeAndStart() {
        if (this.enabled) {
            joinWorker();
            this.worker = new ScreenUpdateThread(this.player, this);
            this.worker.requestDrawDefault();
            this.worker.start();
        }
    }

    public synchronized void removeListener(CellRef cell) {
        this.player.markDirty(cell);
    }

    public synchronized boolean containsRange(int i, int startX, int startY) {
        return this.player.isCellValid(i, startX, startY);
    }

    public synchronized int indexOfListener(CellRef cell) {
        return this.player.evaluateCell(cell);
    }

    /**
     * Whether a worker exists and reports a clear request.
     */
    public synchronized boolean isRunning() {
        return this.worker == null ? false : this.worker.isClearRequested();
    }

    public synchronized void removeFromSource(CellRef cell) {
        this.player.updateCell(cell);
    }

    /**
     * Whether a worker exists and reports a draw request.
     */
    public synchronized boolean isPaused() {
        return this.worker == null ? false : this.worker.isDrawRequested();
    }

    public synchronized void pause() {
        this.player.rebuild(true);
    }

    public synchronized int getSize() {
        return this.player.getEntryCount();
    }

    /**
     * Wait for the worker thread to finish, blocking until it exits. While waiting,
     * onUpdate reports true. Returns true if a still-running worker was waited for.
     */
    public synchronized boolean stopAndWait() {
        boolean result = false;
        if (this.worker != null) {
            while (this.worker.isAlive()) {
                // result becomes true only if a worker was still alive; joining is cleared
                // afterwards whether or not one was.
                this.joining = true;
                result = true;
                try {
                    this.worker.join();
                    result = true;
                } catch (Exception e) {
                }
            }
            this.worker = null;
        }
        this.joining = false;
        return result;
    }

    /** Waits until the current worker has finished its requests, without stopping it. */
    public synchronized void finish() {
        joinWorker();
    }

    /**
     * Stop starting new workers and shut down the current one.
     */
    public synchronized void disable() {
        // Once disabled, start, startAt and resumeAndStart do nothing; no method here enables it
        // again, and the worker is not waited for.
        this.enabled = false;
        if (this.worker != null) {
            this.worker.shutdown();
        }
    }
}
