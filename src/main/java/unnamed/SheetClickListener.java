/*
 * Click listener that forwards every click, with the clicked view, to the sheet activity's
 * view-click handler.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class SheetClickListener implements View.OnClickListener {

	final SheetToGoActivity activity;

	public SheetClickListener(SheetToGoActivity sheettogoactivity) {
		activity = sheettogoactivity;
	}

	public void onClick(View v) {
		SheetToGoActivity.callHandleViewClick(activity, v);
	}
}
