package unnamed;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {

	final OptionsActivity dialog;

	/**
	 * Creates a new ApplyClickListener.
	 * 
	 * @param dialog
	 *            The dialog whose settings are saved and which is then
	 *            dismissed when this listener's button is clicked.
	 */
	ApplyClickListener(OptionsActivity dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Saving comes before dismissing, so the settings are stored while the dialog is still
		// open.
		dialog.saveSettings();
		dialog.dismiss();

	}

}
