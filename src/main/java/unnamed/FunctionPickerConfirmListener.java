/*
 * Button click handler that runs the dialog's onConfirm and only then dismisses the dialog.
 */
package unnamed;

import android.view.View;

class FunctionPickerConfirmListener implements View.OnClickListener {
	
	final FunctionPickerDialog dialog;
	
	FunctionPickerConfirmListener(FunctionPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.onConfirm();
		dialog.dismiss();
	}
}
