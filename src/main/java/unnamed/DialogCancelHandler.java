package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

class DialogCancelHandler implements DialogInterface.OnCancelListener {

	/**
	 * Dialog to dismiss when it is cancelled.
	 */
	DialogCancelHandler(FilterDialogShower z, Dialog d) {
		this.owner = z;
		this.dialog = d;
	}

	public void onCancel(DialogInterface i) {
		// The returned title is not used.
		owner.listener.getTitle();
		dialog.dismiss();
	}
	
	private Dialog dialog;
	
	final FilterDialogShower owner;
}
