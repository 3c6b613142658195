/*
 * Reports code 2 with null text when the dialog is cancelled, such as by the back key or
 * Dialog.cancel.
 */
package unnamed;

import android.content.DialogInterface;

class InputDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final InputDialog dialog;
	
	
	InputDialogCancelListener(InputDialog d) {
			
		dialog = d;
	}
	
	@Override
	public void onCancel(DialogInterface dialog_) {
		
		
		if (dialog.resultListener != null) 
			dialog.resultListener.onEntry(2, null);
	}
}
