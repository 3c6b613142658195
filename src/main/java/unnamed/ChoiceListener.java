/*
 * Result listener for a name prompt: result 1 applies the kept text to the dialog's settings and
 * closes the dialog.
 */
package unnamed;

class ChoiceListener implements ActionListener4 {
	final NameInputDialog dialog;
	final String text;

	ChoiceListener(NameInputDialog nameDialog, String text) {
		this.dialog = nameDialog;
		this.text = text;
	}

	public void onResult(int result, boolean flag) {
		switch (result) {
			// Any other result leaves the dialog open and the name unchanged.
			case 1:
				dialog.settings.applyName(this.text);
				dialog.dismiss();
				break;
			default:
				break;
		}

	}
}
