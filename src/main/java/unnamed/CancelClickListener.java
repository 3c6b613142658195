/*
 * Button click handler that closes the given FunctionPickerDialog without calling its onConfirm.
 */
package unnamed;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final FunctionPickerDialog dialog;
	
	CancelClickListener(FunctionPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
