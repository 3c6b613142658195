/*
 * Runnable posted after a sheet load. If the load succeeded it sets up the view state; if there is
 * an error it does nothing. Any Throwable raised while updating the UI is printed and swallowed.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$ScreenLayout;
import com.sellazo.docstogo.R;

public class SheetLoadedRunnable implements Runnable {

	final Throwable error;
	final SheetToGoActivity activity;

	public SheetLoadedRunnable(SheetToGoActivity sheettogoactivity, Throwable throwable) {
		activity = sheettogoactivity;
		error = throwable;
	}

	public void run() {
		try {
			if (error == null) {
				// In seeking mode a fade task for the main view is created and scheduled on the
				// activity's timer to start after one second and repeat every 100 ms, and the tap
				// button is shown; otherwise the tap button is hidden.
				if (activity.controller.isSeeking()) {
					SheetToGoActivity.setFadeTask(activity,new FadeOutTask(activity, (SheetToGoActivity$ScreenLayout) activity.findViewById(R.id.main_view)));
					SheetToGoActivity.getTimer(activity).schedule(SheetToGoActivity.getFadeTask(activity), 1000L, 100L);
					SheetToGoActivity.getTapButton(activity).setVisibility(View.VISIBLE);
				} else {
					SheetToGoActivity.getTapButton(activity).setVisibility(View.GONE);
				}
				SheetToGoActivity.callFocusSheetField(activity);
				// The controller becomes active only when it is neither seeking nor read-only.
				if (!activity.controller.isSeeking() && !activity.controller.isReadOnly()) {
					activity.controller.setActive(true);
				} else {
					activity.controller.setActive(false);
				}
				activity.coordinateField.setVisibility(View.VISIBLE);
				activity.refreshTabs();
				SheetToGoActivity.getMenuManager(activity).updateMenu();
				
				// Static flag, set from whether the document is in the GDocs directory.
				DocumentHandler.enabled = AppStorageDirs.isInGDocsDir(SheetToGoActivity.getCurrentFileName(activity));
				// Called last, after focus, tabs, menu and the static flag have been updated.
				activity.onStartDocument();
			}
		} catch (Throwable throwable1) {
			throwable1.printStackTrace();
		}
	}
}
