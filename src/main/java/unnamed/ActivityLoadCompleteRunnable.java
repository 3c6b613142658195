package unnamed;

import android.content.res.Configuration;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ActivityLoadCompleteRunnable implements Runnable {
	final WordToGoActivity activity;
	final Throwable error;

	public ActivityLoadCompleteRunnable(WordToGoActivity a, Throwable e) {
		activity = a;
		error = e;
	}

	/**
	 * When loading failed this does nothing; the error itself is not reported here.
	 */
	@Override
	public void run() {
		// Only finish setting up when loading succeeded.
		if (error == null) {
			// Show the on-screen keyboard if the hardware one is hidden.
			if (WordToGoActivity.isKeyboardRequested(activity) && activity
					.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				WordToGoActivity.MainField.showKeyboard(activity.mainField);
			}

			// Without the editing feature, leave edit mode.
			if (!FeatureGate.isAllowed(activity.getLicense(), FeatureGate.EDITING)
					&& WordToGoActivity.getEditor(activity).getState() == 4) {
				// Leaving edit mode takes the place of the width check, so the relayout only
				// happens when editing is allowed or the editor is not editable.
				WordToGoActivity.setEditMode(activity, false);
			} else if (activity.mainField.getWidth() != WordToGoActivity
					.getDocumentLayout(activity).getWidth()) {
				// The field width differs from the laid out width, so lay
				// the document out again.
				WordToGoCallbacks cb = new WordToGoCallbacks(activity, null);
				cb.reset();
			}

			// Hand the main field back to the activity.
			WordToGoActivity.attachMainField(activity, activity.mainField);
		}
	}
}
