/*
 * Runnable that adjusts the slide view to its current size; when error is non-null none of its
 * steps run. On success it prepares the view, then positions the caret and attaches the view if
 * the show is loaded, and opens the browser if the view width differs from the layout width.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class SlideShowSizeUpdateRunnable implements Runnable {

        final Throwable error;
        final SlideShowToGoActivity activity;

        public SlideShowSizeUpdateRunnable(SlideShowToGoActivity slideshowtogoactivity, Throwable throwable) {
            activity = slideshowtogoactivity;
            error = throwable;
        }

        public void run() {
            if(error == null) {
                activity.prepareView();
            }
            if(SlideShowToGoActivity.isLoaded(activity) && error == null) {
                SlideShowToGoActivity.getController(activity).setCaret(activity.slideView.getWidth(), activity.slideView.getHeight());
                // hardKeyboardHidden 2 is HARDKEYBOARDHIDDEN_YES, so the field is told that the
                // hardware keyboard is hidden.
                if(activity.getResources().getConfiguration().hardKeyboardHidden == 2) {
                	SlideShowToGoActivity.MainField.onKeyboardHidden(activity.slideView);
                }
                SlideShowToGoActivity.attachView(activity,activity.slideView);
            }
            // The width is compared after prepareView and attach, so the check sees the width the
            // view has at this point.
            if(error == null && activity.slideView.getWidth() != SlideShowToGoActivity.getLayoutController(activity).getLayoutWidth()) {
                activity.openBrowser(true);
            }
        }
}
