/*
 * A HandlerThread named "gvrthread" that holds its activity. shutdown quits the looper at most
 * once and records that a quit was asked for.
 */
package unnamed;

import android.os.HandlerThread;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;

public class GraphicViewerThread extends HandlerThread {
    private boolean quitRequested;
    final GraphicViewerActivity activity;

    public GraphicViewerThread(GraphicViewerActivity activity) {
        super("gvrthread");
        this.activity = activity;
    }

    public void shutdown() {
        if (!quitRequested) {
            // The looper is quit only if it exists and the thread is alive, but the flag is set
            // either way, so later calls do nothing.
            if (getLooper() != null && isAlive())
                getLooper().quit();
            quitRequested = true;
        }
    }

    public boolean isQuitRequested() {
        return quitRequested;
    }

}
