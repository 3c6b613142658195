package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class SheetZoomListener extends SelectionListener2 {

	final SheetToGoActivity activity;
	final int values[];

	public SheetZoomListener(SheetToGoActivity sheettogoactivity, int ai[]) {
		activity = sheettogoactivity;
		values = ai;
	}

	/**
	 * Saves and sets the unscaled value. The field gets float division, so with a unit of 100, 150
	 * becomes 1.5.
	 */
	public void onSelected(int i) {
		i = values[i];
		DocsToGoApp.getPreferences().setZoom(i, activity.getDocumentType());
		activity.documentController.setZoom(i);
		float f = (float) i/SheetToGoActivity.getZoomUnit();
		SheetToGoActivity.SheetToGoField.getZoom(activity.sheetField).setZoom(f);
		activity.onStartDocument();
	}
}
