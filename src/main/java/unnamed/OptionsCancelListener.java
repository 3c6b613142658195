package unnamed;

import android.view.View;

/**
 * Closes the options dialog without saving its settings.
 */
class OptionsCancelListener implements View.OnClickListener {

	final OptionsActivity dialog;

	/**
	 * Creates a new OptionsCancelListener.
	 * 
	 * @param dialog
	 *            The dialog which will be dismissed when this listener's
	 *            button is clicked.
	 */
	OptionsCancelListener(OptionsActivity dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
