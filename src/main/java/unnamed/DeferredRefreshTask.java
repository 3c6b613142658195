package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Waits briefly if the document is already marked loaded, then marks it loaded.
 */
public class DeferredRefreshTask implements Runnable {
	final SheetToGoActivity activity;
	
	public DeferredRefreshTask(SheetToGoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Waits at most one 100 ms sleep without rechecking; the mark is set either way.
		if (SheetToGoActivity.getWaitingState(activity)) {
			try {
				Thread.sleep(100);
			}
			catch(Throwable t) {
			}
		}

		SheetToGoActivity.setWaitingState(activity, true);
	}
}
