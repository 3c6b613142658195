/*
 * A Runnable that, when run, calls onStartDocument on the sheet activity it holds.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class ActivityRefreshTask implements Runnable {
	final SheetToGoActivity activity;

	public ActivityRefreshTask(SheetToGoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onStartDocument();
	}
}
