/*
 * Runnable that shows, through DialogLauncher, the dialog id that the WordToGoActivity reports as
 * pending at the moment the task runs.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ActivityActionRunnable implements Runnable {

	final WordToGoActivity activity;

	public ActivityActionRunnable(WordToGoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogLauncher.showDialog(activity, WordToGoActivity.getPendingDialogId(activity));
	}
}
