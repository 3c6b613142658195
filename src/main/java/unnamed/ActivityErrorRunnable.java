/*
 * Runnable that carries a Throwable captured elsewhere and, when run, passes it together with its
 * WordToGoActivity to the activity's static showError method.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ActivityErrorRunnable implements Runnable {
	final Throwable error;
	final WordToGoActivity activity;

	public ActivityErrorRunnable(WordToGoActivity a, Throwable e) {
		this.activity = a;
		this.error = e;
	}

	@Override
	public void run() {
		WordToGoActivity.showError(activity, error);
	}
}
