package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

import java.util.TimerTask;

/**
 * Status timer task.
 */
public class StatusTimerTask extends TimerTask	{
	final SheetToGoActivity activity;

	public StatusTimerTask(SheetToGoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Checks the pending path under the activity lock; while one is set, every tick re-enters
		// the waiting state.
		synchronized(SheetToGoActivity.getLock(activity)) {
			if (SheetToGoActivity.getPendingPath(activity) != null) {
				SheetToGoActivity.setWaitingState(activity, true);
			}
		}
	}
}
