/*
 * Result listener for a WordToGoActivity. When the event mask is 3, it inserts the activity's
 * pending object into its editor, and then it refreshes the view.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ActivityCallbackListener implements ActionListener4 {
	final WordToGoActivity activity;

	public ActivityCallbackListener(WordToGoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int eventMask, boolean cancelled) {
		if (eventMask == 3)
			WordToGoActivity.getEditor(activity).insertObject(
					WordToGoActivity.getPendingInsert(activity));

		// The refresh runs for every mask, including masks where nothing was inserted.
		activity.refreshView();
	}

}
