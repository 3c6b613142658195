/*
 * Runs startup steps on a sheet activity: it starts the document, schedules a fade-out of the main
 * view and makes the tap button visible.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$ScreenLayout;
import com.sellazo.docstogo.R;

/**
 * Task to perform miscellaneous startup tasks.
 */
public class ActivityStartupTask implements Runnable {
	final SheetToGoActivity activity;
	
	public ActivityStartupTask(SheetToGoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.onStartDocument();
		SheetToGoActivity.setFadeTask(activity, new FadeOutTask(activity, (SheetToGoActivity$ScreenLayout)activity.findViewById(R.id.main_view)));
		// The timer reads back the task stored just above, so this must follow it; the first run
		// is after 1000 ms, then every 100 ms.
		SheetToGoActivity.getTimer(activity).schedule(SheetToGoActivity.getFadeTask(activity), 1000, 100);
		SheetToGoActivity.getTapButton(activity).setVisibility(View.VISIBLE);
	}
}
