/*
 * Handles a zoom-scale choice. It maps the chosen index to a zoom value, stores that value in
 * preferences for the document type, and sets the main field's zoom to the value divided by the
 * zoom unit. It then records zoom mode 1 with the id at the same index.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class SlideShowScaleListener extends OptionSelectListener {

	final SlideShowToGoActivity activity;
	
	public SlideShowScaleListener(SlideShowToGoActivity slideshowtogoactivity) {
		activity = slideshowtogoactivity;
	}

	public void onSelected(int i) {
		int j = SlideShowToGoActivity.getZoomValues(activity)[i];
		DocsToGoApp.getPreferences().setZoom(j, activity.getDocumentType());
		// Integer division, so any remainder is dropped: if the unit were 25, 110 would become 4.
		// The preference keeps the undivided value.
		j /= SlideShowToGoActivity.getZoomUnit();
		SlideShowToGoActivity.MainField.getZoom(activity.slideView).setZoom(j);
		SlideShowToGoActivity.setZoomMode(activity,1, SlideShowToGoActivity.getZoomIds(activity)[i]);
	}
}
