/*
 * Passes the value at the chosen index of the activity's zoom values to the controller's setWrap;
 * nothing is saved to preferences.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class SlideShowZoomListener extends OptionSelectListener {

	final SlideShowToGoActivity activity;

	public SlideShowZoomListener(SlideShowToGoActivity slideshowtogoactivity) {
		activity = slideshowtogoactivity;
	}

	public void onSelected(int i) {
		int j = SlideShowToGoActivity.getZoomValues(activity)[i];
		SlideShowToGoActivity.getController(activity).setWrap(j);
	}
}
