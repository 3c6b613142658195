/*
 * A worker thread that walks the owner's document page by page, fills each page's row range and
 * hands the range, worker and cursor to an owner helper, while publishing progress to listeners.
 * Until activate sets running or cancel sets cancelled, the thread polls every 500 ms. A pass then
 * runs under the thread's own lock. Unless the pass was cancelled, it ends with a report of 100
 * carrying any caught error. It then sets cancelled, which makes the loop exit, so each thread
 * finishes at most one pass.
 */
package unnamed;

final class PageRenderThread extends Thread {
    final SlideEditor owner;
    private LineNumberRuler worker = null;
    private ListenerRegistry listener = null;
    private LineLayoutRequest cursor = new LineLayoutRequest();
    private volatile boolean running;
    private volatile boolean cancelled;
    private volatile int progress;

    public PageRenderThread(SlideEditor owner, ListenerRegistry l) {
        super();

        this.owner = owner;
        listener = l;
        worker = new LineNumberRuler(owner.pageStyle, owner.overlayCanvas);
    }

    public void activate()
    {
        running = true;
        worker.attach(owner.document);
        SlideEditor.access$4300(owner, cursor, 0);
        progress = 0;
    }

    public void setLimit(int limit)
    {
        worker.setLimit(limit);
    }

    public void reportProgress(int p, Throwable error)
    {
        ErrorResult result = (ErrorResult)owner.pageStyle.acquire(5);
        // Values above 100 are clamped to 100; negative values pass through unchanged.
        if (p > 100) {
            p = 100;
        }
        progress = p;
        result.code = p;
        result.error = error;
        result.sequence = owner.mode;
        listener.notifyListeners(5, result);
        yield();
        // The pooled kind-5 result goes back to the pool right after notification, so listeners
        // should not keep a reference to it.
        owner.pageStyle.release(result);
    }

    public void cancel()
    {
        cancelled = true;
    }

    public int getProgress()
    {
        return progress;
    }

    public void run() {
        while (true) {
            // Idle wait: an interrupt only restarts the 500 ms sleep.
            if (!running && !cancelled) {
                try {
                    sleep(500);
                    continue;
                }
                catch (InterruptedException ignored) {
                    continue;
                }
            }

            if (cancelled)
                break;
            synchronized (this) {
                Throwable cause = null;
                try {
                    Interval range = (Interval)owner.pageStyle.acquire(0);
                    Interval span = (Interval)owner.pageStyle.acquire(0);
                    Interval pageSpan = (Interval)owner.pageStyle.acquire(0);
                    int count = owner.document.getFlags(owner.mode);
                    // Progress is reported about every tenth of the count. For example, a count of
                    // 250 gives a step of 25. With fewer than 10 items the step is 0, so every
                    // page reports.
                    int step = count / 10;
                    int nextStep = 0;
                    owner.document.moveItem(0, span, owner.mode);
                    SlideEditor.access$4300(owner, cursor, span.from);
                    while (cursor.pageIndex < span.to) {
                        if (cancelled)
                            break;

                        // A mapped index of -2 takes a short path. The single-page range goes to
                        // an owner helper with zeros, a line is inserted into the line index and
                        // the bounds are set to 0. The cursor then advances without any row fill.
                        if (owner.document.mapIndex(cursor.pageIndex,
                            owner.mode)
                            == -2) {
                            range.from = cursor.pageIndex;
                            range.to = range.from + 1;
                            SlideEditor.access$4200(owner, range, (byte)0, 0, 0);
                            owner.lineIndex.insertLine(cursor.pageIndex,
                                cursor.pageIndex + 1, 0);
                            owner.document.setBounds(cursor.pageIndex, (byte)0,
                                owner.mode);
                            cursor.pageIndex++;
                            continue;
                        }
                        range.from = cursor.pageIndex;
                        // The end starts at -1 before fillRowRange receives the range, and the
                        // owner helper runs only when that call returns 0.
                        range.to = -1;
                        if (owner.document.fillRowRange(cursor.pageIndex, (byte)0, range,
                            owner.mode) == 0) {
                            if (range.from + 1 < span.to) {
                                cursor.undoIndex =
                                    owner.document.lastIndexOf(range.from, owner.mode);
                            }
                            SlideEditor.access$4400(owner, worker, cursor, range);
                        }
                        if (cursor.pageIndex >= nextStep + step) {
                            nextStep += step;
                            // Capped at 99 so that only the final report sends 100. For example,
                            // page 130 of a count of 200 reports 65.
                            reportProgress(Math.min((cursor.pageIndex * 100)
                                / count, 99), null);
                        }
                    }
                    owner.pageStyle.release(range);
                    owner.pageStyle.release(span);
                    owner.pageStyle.release(pageSpan);
                }
                catch (OutOfMemoryError ooe) {
                    cause = ooe;
                }
                catch (Exception e) {
                    cause = e;
                }
                // A cancelled pass sends no final report; otherwise 100 goes out with the caught
                // error, or with null on success.
                if (!cancelled)
                    reportProgress(100, cause);
                running = false;
                cancelled = true;
            }
        }
    }
}
