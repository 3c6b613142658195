/*
 * Click listener that forwards a button press to the name dialog's onConfirm.
 */
package unnamed;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final NameInputDialog dialog;

	ConfirmClickListener(NameInputDialog pref) {
		this.dialog = pref;
	}

	public void onClick(View view) {
		this.dialog.onConfirm();
	}
}
