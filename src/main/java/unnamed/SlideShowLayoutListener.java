/*
 * Refresh listener that answers every onRefresh by calling onStartDocument on the slideshow
 * activity it was built with.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class SlideShowLayoutListener implements RefreshListener {

	final SlideShowToGoActivity activity;

	public SlideShowLayoutListener(SlideShowToGoActivity slideshowtogoactivity) {
		activity = slideshowtogoactivity;
	}

	public void onRefresh() {
		activity.onStartDocument();
	}
}
