/*
 * Shows a one-field text entry dialog set up from a title, initial text, length limit and a bit
 * set of input flags. onCreate configures the views in a fixed order and ends by wiring OK, cancel
 * and back-cancel to listener objects that are each given this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.sellazo.docstogo.R;
import android.view.View;

public class InputDialog extends Dialog {
	private String title;
	private String initialText;
	private int maxLength;
	int inputFlags;
	IndexedStringListener resultListener;

	public InputDialog(Context context, String title, String initialText, int maxLength, int inputFlags, IndexedStringListener listener) {
		super(context);
		this.title = title;
		this.initialText = initialText;
		this.maxLength = maxLength;
		this.inputFlags = inputFlags;
		this.resultListener = listener;
	}

	private void bindButtons() {
		Button button = (Button) this.findViewById(R.id.ok_button);
		button.setOnClickListener(new EditTextConfirmListener(this));
		button = (Button) this.findViewById(R.id.cancel_button);
		button.setOnClickListener(new InputCancelButtonListener(this));
		this.setOnCancelListener(new InputDialogCancelListener(this));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		this.requestWindowFeature(1);
		this.setContentView(R.layout.dialog_edit_text);
		TextView textView = (TextView) this.findViewById(R.id.title);
		if (this.title != null) {
			textView.setText(this.title);
		} else {
			textView.setVisibility(View.GONE);
		}
		EditText editText = (EditText) this.findViewById(R.id.edit_text_view);
		editText
				.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength), new ConditionalNewlineFilter(this)});
		// Bit 1 limits input to digits; bits 2 and 4 then allow a sign and a decimal point, so
		// flags 7 accept text like -12.5.
		if ((this.inputFlags & 1) != 0) {
			editText.setKeyListener(new DigitsKeyListener((this.inputFlags & 2) != 0, (this.inputFlags & 4) != 0));
		}
		if ((this.inputFlags & 64) != 0) {
			editText.setEnabled(false);
		}
		if (this.initialText != null) {
			editText.setText(this.initialText);
			editText.setSelection(this.initialText.length(), this.initialText.length());
		}
		// Checked after the text is set so that bit 32 overrides the end caret and puts it at the
		// start.
		if ((this.inputFlags & 32) != 0) {
			editText.setSelection(0, 0);
		}
		this.bindButtons();
	}
}
