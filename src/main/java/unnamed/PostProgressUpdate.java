/*
 * Runnable carrying a progress value. It flushes the slideshow controller's pending work, clears
 * the redraw state's pending flag once progress is exactly 100, and then calls onStartDocument on
 * the activity.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class PostProgressUpdate implements Runnable {

	final SlideShowToGoActivity activity;
	final int progress;

	public PostProgressUpdate(SlideShowToGoActivity activity, int i) {
		this.activity = activity;
		this.progress = i;
	}

	public void run() {
		SlideShowToGoActivity.getController(activity).flushIfPending();
		if (progress == 100) {
			if (SlideShowToGoActivity.getRedrawState(activity).isPending()) {
				SlideShowToGoActivity.getRedrawState(activity).setPending(false);
			}
		}
		activity.onStartDocument();
	}
	
}
