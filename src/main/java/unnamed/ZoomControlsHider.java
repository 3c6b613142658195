package unnamed;

import android.view.ViewConfiguration;

import com.quanetro.dxtg.common.android.ToGoActivity;

/**
 * Hides the document's zoom controls once they have gone unused for the platform's zoom
 * controls timeout.
 */
public class ZoomControlsHider implements Runnable {
    final ToGoActivity activity;

    public ZoomControlsHider(ToGoActivity activity, Object unused) {
        this.activity = activity;
    }

    /**
     * While the controls have focus the hide is put off for another interval.
     */
    @Override
    public void run() {
        if (ToGoActivity.getZoomControls(activity).hasFocus()) {
            hide();
        } else {
            hideZoom();
        }
    }

    /**
     * Shows the controls, with each button enabled as the document allows, and starts the timeout.
     */
    public void show() {
        ToGoActivity.getZoomControls(activity).show();
        ToGoActivity.updateZoomStatic(activity);
        hide();
    }

    /**
     * Starts the timeout again, so the controls hide one interval after their last use.
     */
    public void hide() {
        ToGoActivity.getZoomHandler(activity).removeCallbacks(this);
        ToGoActivity.getZoomHandler(activity).postDelayed(this, ViewConfiguration.getZoomControlsTimeout());
    }

    public void hideZoom() {
        ToGoActivity.getZoomHandler(activity).removeCallbacks(this);
        ToGoActivity.getZoomControls(activity).hide();
    }
}
