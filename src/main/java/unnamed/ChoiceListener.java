package unnamed;

class ChoiceListener implements ActionListener4 {
	final SettingsDialog dialog;
	final String text;

	ChoiceListener(SettingsDialog settingsDialog, String text) {
		this.dialog = settingsDialog;
		this.text = text;
	}

	public void onResult(int result, boolean flag) {
		// Only result 1 applies the stored text and closes the dialog; flag is ignored.
		switch (result) {
			case 1:
				dialog.settings.applyChoice(this.text);
				dialog.dismiss();
				break;
			default:
				break;
		}

	}
}
