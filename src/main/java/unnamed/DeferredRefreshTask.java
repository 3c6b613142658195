package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Waits briefly if the screen layout is busy, then marks it busy.
 */
public class DeferredRefreshTask implements Runnable {
	final SheetToGoActivity activity;
	
	public DeferredRefreshTask(SheetToGoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Waits at most one 100 ms sleep without rechecking; busy is set either way.
		if (activity.screenLayout.isBusy()) {
			try {
				Thread.sleep(100);
			}
			catch(Throwable t) {
			}
		}

		activity.screenLayout.setBusy(true);
	}
}
