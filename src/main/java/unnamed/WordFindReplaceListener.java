/*
 * Dispatches each SearchMode to the toolbar controller: FIND, REPLACE and REPLACE_ALL start its
 * first, second and third commands respectively.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

class WordFindReplaceListener implements ValueChangeListener{
	final ToolbarController owner;

	WordFindReplaceListener(ToolbarController owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChanged(SearchMode mode) {
		// Any mode other than these four does nothing here.
		if (mode == SearchMode.FIND) {
			owner.startFirstCommand();
		} else if (mode == SearchMode.REPLACE) {
			owner.startSecondCommand();
		} else if (mode == SearchMode.REPLACE_ALL) {
			owner.startThirdCommand();
		} else if (mode == SearchMode.NONE) {
			// Cancelled before anything was looked for: the bar, with nothing to find next, closes.
			if (owner.request.firstText == null) owner.activity.handleAction(owner);
			((WordToGoActivity) owner.activity).refreshView();
		}
	}
}
