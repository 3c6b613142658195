/*
 * Runnable that calls refreshView on its WordToGoActivity when run, so a view refresh can be
 * queued as a task.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ActivityRefreshRunnable implements Runnable {
	final WordToGoActivity activity;

	public ActivityRefreshRunnable(WordToGoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshView();
	}
}
