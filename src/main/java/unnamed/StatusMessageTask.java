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
		// Only ids 0, 3, 4 and 5 are handled; any other id does nothing.
		switch (messageId) {
		case 0:
			owner.ready = false;
			break;
		case 3: {
			String msg = owner.resources.getString(R.string.open_error_IO);
			owner.showError(msg);
			break;
		}
		case 4: {
			String msg = owner.resources
					.getString(R.string.open_error_invalid_file);
			owner.showError(msg);
			break;
		}
		case 5: {
			// Id 5 reads owner.ready to choose between the saved and failed messages.
			String msg = owner.ready ? owner.resources
					.getString(R.string.msg_file_saved_name) : owner.resources
					.getString(R.string.msg_save_failed);
			DialogHelper.showSimpleMessage((Context) owner.activity, msg, null);
			break;
		}
		}
	}
}
