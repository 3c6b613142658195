/*
 * Runnable that invalidates the slide view and advances it when it is not animating, the
 * controller is in state 4 and the current row is 0.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class ViewRefresher implements Runnable {

    public void run() {
        // A null slide view makes the run a no-op, so it can be posted before the view exists.
        if(activity.slideView != null) {
            activity.slideView.invalidate();
            if(!activity.slideView.isAnimating() && SlideShowToGoActivity.getController(activity).getState() == 4 && SlideShowToGoActivity.getController(activity).getCurrentRow() == 0) {
                activity.slideView.advance();
            }
        }
    }

    final SlideShowToGoActivity activity;

    public ViewRefresher(final SlideShowToGoActivity a) {
        activity = a;
    }
}
