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
		// Checks the status text under the activity's status lock; while it is still set when the
		// delay runs out, the status bar is shown.
		synchronized(SheetToGoActivity.getStatusLock(activity)) {
			if (SheetToGoActivity.getStatusText(activity) != null) {
				SheetToGoActivity.setLoading(activity, true);
			}
		}
	}
}
