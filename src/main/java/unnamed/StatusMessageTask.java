package unnamed;

import android.content.Context;
import com.sellazo.docstogo.R;

class StatusMessageTask implements Runnable {
	final ToolbarController owner;
	final int messageId;

	StatusMessageTask(ToolbarController owner, int messageId) {
		this.owner = owner;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		// Find's results: 0 found, 3 and 4 at the end (go on from the start?), 5 not found. Any
		// other id does nothing.
		switch (messageId) {
		case 0:
			owner.ready = false;
			break;
		case 3: {
			String msg = owner.resources.getString(R.string.STR_FIND_WRAP_DOCUMENT_END);
			owner.showError(msg);
			break;
		}
		case 4: {
			String msg = owner.resources
					.getString(R.string.STR_FIND_WRAP_SELECTION);
			owner.showError(msg);
			break;
		}
		case 5: {
			// Id 5 (not in the text) reads owner.ready: no match at all, or none after the last.
			String msg = owner.ready ? owner.resources
					.getString(R.string.ptg_find_no_matches) : owner.resources
					.getString(R.string.STR_FIND_FINISHED);
			DialogHelper.showSimpleMessage((Context) owner.activity, msg, null);
			break;
		}
		}
	}
}
