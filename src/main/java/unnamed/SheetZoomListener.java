/*
 * Applies a zoom picked from an option list. It maps the chosen position through values, saves
 * that zoom in the settings for the document type, hands it to the controller, sets the sheet
 * field's scale and then calls onStartDocument.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;

public class SheetZoomListener extends OptionSelectListener {

	final SheetToGoActivity activity;
	final int values[];

	public SheetZoomListener(SheetToGoActivity sheettogoactivity, int ai[]) {
		activity = sheettogoactivity;
		values = ai;
	}

	public void onSelected(int i) {
		i = values[i];
		DocsToGoApp.getSettings().setZoom(i, activity.getDocumentType());
		activity.controller.setZoom(i);
		// The float cast keeps the fraction: if getScaleBase returned 100, zoom 150 would give a
		// scale of 1.5.
		float f = (float) i/SheetToGoActivity.getScaleBase();
		SheetToGoActivity$SheetToGoField.getZoom(activity.sheetField).setScale(f);
		activity.onStartDocument();
	}
}
