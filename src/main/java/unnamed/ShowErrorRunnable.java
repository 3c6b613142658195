/*
 * Runnable that holds a Throwable and, when run, passes it together with the slideshow activity to
 * showError.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class ShowErrorRunnable implements Runnable {

        final Throwable error;
        final SlideShowToGoActivity activity;

        public ShowErrorRunnable(SlideShowToGoActivity slideshowtogoactivity, Throwable throwable) {
            activity = slideshowtogoactivity;
            error = throwable;
        }

        public void run() {
            SlideShowToGoActivity.showError(activity,error);
        }
}
