package unnamed;

import android.view.View;

/**
 * Closes the options dialog without saving its settings.
 */
class DismissClickListener4 implements View.OnClickListener {

	final OptionsActivity dialog;

	/**
	 * Creates a new DismissClickListener4.
	 * 
	 * @param dialog
	 *            The dialog which will be dismissed when this listener's
	 *            button is clicked.
	 */
	DismissClickListener4(OptionsActivity dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
