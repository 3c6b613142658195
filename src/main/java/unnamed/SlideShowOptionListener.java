/*
 * Option result listener for the slideshow activity; the closing flag is not used.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class SlideShowOptionListener implements ActionListener4 {

	final SlideShowToGoActivity activity;

	public SlideShowOptionListener(SlideShowToGoActivity slideshowtogoactivity) {
		activity = slideshowtogoactivity;
	}

	public void onResult(int commandId, boolean closing) {
		// Only command 1 has an effect, and only when checkFileIntegrity fails; the controller
		// model is then reset and onStartDocument called.
		if (commandId == 1 && !activity.checkFileIntegrity()) {
			SlideShowToGoActivity.getController(activity).resetModel();
			activity.onStartDocument();
		}
	}
}
