/*
 * Zoom-out button handler: cancels any pending hide of the zoom controls, schedules it again after
 * the controls timeout, then zooms the viewer out.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;

public class ViewerToggleClickListener implements View.OnClickListener {
    final GraphicViewerActivity activity;

    public ViewerToggleClickListener(GraphicViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Removing before posting keeps only one hide task queued, so repeated taps push the hide
        // time back instead of stacking tasks.
        GraphicViewerActivity.getHandler(activity).removeCallbacks(GraphicViewerActivity.getHideZoomTask(activity));
        GraphicViewerActivity.getHandler(activity).postDelayed(
            GraphicViewerActivity.getHideZoomTask(activity),
            GraphicViewerActivity.getZoomControlsTimeout()
        );
        // The hide timer is re-armed before the zoom-out runs.
        GraphicViewerActivity.zoomOut(activity);
    }
}
