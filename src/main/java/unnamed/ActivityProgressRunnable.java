/*
 * Runnable that applies a progress value to a WordToGoActivity. It syncs the editor buffer for
 * every value, and only at exactly 100 does it also redraw the editor and finish a busy progress
 * dialog.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ActivityProgressRunnable implements Runnable {
	final int progress;
	final WordToGoActivity activity;

	public ActivityProgressRunnable(WordToGoActivity a, int progress) {
		this.activity = a;
		this.progress = progress;
	}

	@Override
	public void run() {
		WordToGoActivity.getEditor(activity).syncBuffer();

		// The check is an exact match, so a value such as 101 only syncs the buffer.
		if (this.progress == 100) {
			// Redraw once the progress is complete.
			WordToGoActivity.getEditor(activity).redraw(true);
		}

		// Dismiss the progress dialog once it reaches 100%.
		if (this.progress == 100 && WordToGoActivity.getProgressDialog(activity).isBusy())
			WordToGoActivity.getProgressDialog(activity).finish(false);
	}
}
