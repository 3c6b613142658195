/*
 * Runnable that holds a title string and, when run, hands it together with its activity to
 * WordToGoActivity.applyTitle.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ActivityTitleRunnable implements Runnable {
	final WordToGoActivity activity;
	final String title;

	public ActivityTitleRunnable(WordToGoActivity a, String title) {
		this.activity = a;
		this.title = title;
	}

	@Override
	public void run() {
		WordToGoActivity.applyTitle(activity, title);
	}
}
