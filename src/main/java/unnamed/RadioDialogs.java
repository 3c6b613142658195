/*
 * Shows a radio-choice dialog and converts between option positions 0 to 3 and the view ids of the
 * overwrite, keep-2, keep-both and cancel controls.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class RadioDialogs {

	/**
	 * Shows the radio choice dialog. The second option is hidden unless
	 * isSourceFile is set.
	 * 
	 * @param message
	 *            optional text shown above the choices
	 * @param isSourceFile
	 * @return the shown dialog, or null if it could not be shown
	 */
	public static Dialog showRadioDialog(Context context, String message,
			boolean isSourceFile) {
		Dialog retDialog = null;
		// Any Throwable while building or showing the dialog is printed and turned into a null
		// result.
		try {
			retDialog = new Dialog(context);

			retDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			retDialog.setContentView(R.layout.dztg_ct_radio_dialog);

			if(null!=message){
			TextView textView = (TextView) retDialog
					.findViewById(R.id.dztg_ct_radio_message_txt);
			textView.setVisibility(View.VISIBLE);
			textView.setText(message);
			}
			// Without a source file the keep-2 option is removed from the layout with GONE, so it
			// takes no space.
			if (!isSourceFile) {

				RadioButton radioButton = (RadioButton) retDialog
						.findViewById(R.id.dztg_ct_radio_keep_2);
				radioButton.setVisibility(View.GONE);
			}

			retDialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
			retDialog = null;
		}
		return retDialog;
	}

	public static int radioIdForIndex(int index) {
		// Positions outside 0 to 3 give -1.
		int retId = -1;
		switch (index) {
		case 0:
			retId = R.id.dztg_ct_radio_overwrite;
			break;
		case 1:
			retId = R.id.dztg_ct_radio_keep_2;
			break;

		case 2:
			retId = R.id.dztg_ct_radio_keep_both;
			break;
		case 3:
			retId = R.id.dztg_ct_cancel_button;
			break;
		}
		return retId;
	}

	public static int indexForRadioId(int radioIndex) {
		int retId = -1;
		switch (radioIndex) {
		case R.id.dztg_ct_radio_overwrite:
			retId = 0;
			break;
		case R.id.dztg_ct_radio_keep_2:
			retId = 1;
			break;

		case R.id.dztg_ct_radio_keep_both:
			retId = 2;
			break;

		case R.id.dztg_ct_cancel_button:
			retId = 3;
			break;
		// Unrecognised ids give 4, one past the last position, rather than the -1 that
		// radioIdForIndex uses.
		default:
			retId = 4;
		}
		return retId;
	}

}
