/*
 * Runnable bound to an AboutScreenCallback; each run updates that callback's activity through two
 * static AboutScreenActivity calls.
 */
package unnamed;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

/**
 * Hides the progress indicator and sets result state 0.
 */
class ResetTask implements Runnable {
	
	final AboutScreenCallback outer;

	ResetTask(AboutScreenCallback outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		AboutScreenActivity.getProgressIndicator(this.outer.activity).cancel();
		AboutScreenActivity.setResultState(this.outer.activity, 0);
	}
}
