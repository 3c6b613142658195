package unnamed;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;

/**
 * Hides the controls when appropriate. If the controls have focus, we do not hide them and instead
 * only reset the timer.
 */
public class HideControlsTask implements Runnable {
	final GraphicViewerActivity activity;
	
	public HideControlsTask (GraphicViewerActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
        // While the controls have focus, the hide is postponed; removing first keeps only one
        // pending task.
        if (!GraphicViewerActivity.getZoomControls(activity).hasFocus()) {
            GraphicViewerActivity.getZoomControls(activity).hide();
            GraphicViewerActivity.getHandler(activity).removeCallbacks(GraphicViewerActivity.getHideZoomTask(activity));
        }
        else {
            GraphicViewerActivity.getHandler(activity).removeCallbacks(GraphicViewerActivity.getHideZoomTask(activity));
            // re-hide after another standard interval
            GraphicViewerActivity.getHandler(activity).postDelayed(GraphicViewerActivity.getHideZoomTask(activity), GraphicViewerActivity.getZoomControlsTimeout());
        }
		
	}

}
