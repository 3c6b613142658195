/*
 * Click listener that passes a click to the sheet activity's view-click handler only while the
 * controller is seeking; any other click is ignored.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class SheetTapListener implements View.OnClickListener {

	final SheetToGoActivity activity;

	public SheetTapListener(SheetToGoActivity sheettogoactivity) {
		activity = sheettogoactivity;
	}

	public void onClick(View v) {
		if (activity.controller.isSeeking()) {
			SheetToGoActivity.callHandleViewClick(activity, v);
		}
	}
}
