/*
 * Refresh listener for redraws; each onRefresh calls onStartDocument on the slideshow activity
 * given at construction.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class SlideShowRedrawListener implements RefreshListener {

	final SlideShowToGoActivity activity;

	public SlideShowRedrawListener(SlideShowToGoActivity slideshowtogoactivity) {
		activity = slideshowtogoactivity;
	}

	public void onRefresh() {
		activity.onStartDocument();
	}
}
