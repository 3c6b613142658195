/*
 * Reports a failed graphic load and closes the viewer. An OutOfMemoryError gets a memory-specific
 * message and every other Throwable a general failure message. The message is shown as a long
 * toast before the activity finishes.
 */
package unnamed;

import android.widget.Toast;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;
import com.sellazo.docstogo.R;

public class ViewerErrorRunnable implements Runnable {
    final GraphicViewerActivity activity;
    final Throwable error;

    public ViewerErrorRunnable(GraphicViewerActivity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        String message;
        if (error instanceof OutOfMemoryError) {
            message = GraphicViewerActivity.getViewerResources(activity).getString(R.string.STR_LARGE_GRAPHIC_FAIL_MEMORY);
        } else {
            message = GraphicViewerActivity.getViewerResources(activity).getString(R.string.STR_VIEW_GRAPHIC_FAIL);
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        // The toast is shown before finish, so the message appears as the viewer closes.
        activity.finish();
    }
}
