/*
 * Click handler for a two-field dialog. It passes the current texts of the name and value fields,
 * with true, to the owner's listener through onStatus, then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class InputDialogListener implements View.OnClickListener
{
	final CredentialsPrompt owner;
	private Dialog dialog;
	private EditText nameInput;
	private EditText valueInput;

	InputDialogListener(CredentialsPrompt owner, Dialog dialog, EditText nameInput, EditText valueInput)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.nameInput = nameInput;
		this.valueInput = valueInput;
	}

	@Override
	public void onClick(View view)
	{
		owner.listener.onStatus(nameInput.getText().toString(), valueInput.getText().toString(), true);
		// Runs only after onStatus returns, so the dialog stays open if onStatus throws.
		dialog.dismiss();
	}

}
