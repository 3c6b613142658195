package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

class ReplaceTextListener implements IndexedStringListener{
	final ShowMessageTask owner;

	ReplaceTextListener(ShowMessageTask owner) {
		this.owner = owner;
	}

	@Override
	public void onEntry(int index, String value) {
		// Only entry 1 acts: it clears existing matches first, and its value must be non-null for
		// trim.
		switch (index) {
		case 1:
			owner.activity.view.clearMatches();
			owner.activity.view.replaceText(value.trim(),
					DocsToGoApp.getContextHolder().options);
			break;
		
		default:
			break;
		}
	}
}
