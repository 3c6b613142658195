package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

class DialogCancelHandler implements DialogInterface.OnCancelListener {

	/**
	 * Dialog to dismiss when it is cancelled.
	 */
	DialogCancelHandler(CredentialsPrompt z, Dialog d) {
		this.owner = z;
		this.dialog = d;
	}

	public void onCancel(DialogInterface i) {
		// Cancelling the prompt closes the listener, as its cancel does.
		owner.listener.onClose();
		dialog.dismiss();
	}
	
	private Dialog dialog;
	
	final CredentialsPrompt owner;
}
