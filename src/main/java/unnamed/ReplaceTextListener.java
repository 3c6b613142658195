package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

class ReplaceTextListener implements IndexedStringListener{
	final ShowMessageTask owner;

	ReplaceTextListener(ShowMessageTask owner) {
		this.owner = owner;
	}

	@Override
	public void onEntry(int index, String value) {
		// Only entry 1 acts: the active cell's comment becomes the text, and its value must be
		// non-null for trim. Empty text removes the comment.
		switch (index) {
		case 1:
			owner.activity.controller.setCellComment(value.trim());
			break;
		
		default:
			break;
		}
	}
}
