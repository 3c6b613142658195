package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.sellazo.docstogo.R;

/**
 * Single-line name prompt. OK reports code 1 with the text, and the dialog always closes.
 */
public class PasswordInputDialog extends Dialog {

	MessageCallback listener;
	private EditText input;

	public PasswordInputDialog(Context context, MessageCallback callback) {
		super(context);
		listener = callback;
	}
	private void setupButtons() {
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new PasswordPromptCloseListener(this));
		
		Button okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new OwnerClickListener(this));
		
		setOnCancelListener(new OwnerCancelListener(this));
		
	}
	
	/**
	 * A null listener still closes the dialog.
	 */
	final void submitInput() {
		if(listener != null) {
			listener.onResult(1, input.getText().toString());			
		}
		dismiss();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.text_input_dialog);
		
		TextView messageView = (TextView) findViewById(R.id.message);
		messageView.setText(R.string.STR_PASSWORD_ENTER);

		
		final InputFilter[] filters = {
			new NewlineFilter(this)
		};

		input = (EditText) findViewById(R.id.text_title);
		input.setFilters(filters);
		
		// The buttons can only be found after the layout has been set.
		setupButtons();
	}

	@Override
	protected void onStart() {
		// Show the soft keyboard in portrait when no hardware keyboard is available.
		Configuration lConfig = DocsToGoApp.b().getConfiguration();
		if (Configuration.ORIENTATION_LANDSCAPE != lConfig.orientation && Configuration.HARDKEYBOARDHIDDEN_YES == lConfig.hardKeyboardHidden) {
			InputMethodManager lMgr = (InputMethodManager) DocsToGoApp.a().getSystemService(Context.INPUT_METHOD_SERVICE);
			lMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}


}
