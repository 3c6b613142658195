/*
 * Dialog that reads a trimmed name and passes it to the Session. onConfirm applies a valid, unused
 * name and dismisses the dialog. A valid name already in use opens an options dialog whose
 * ChoiceListener receives the name. An invalid name shows a message and leaves the dialog open.
 * onCreate must run first, because onConfirm reads the field it inflates.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import com.sellazo.docstogo.R;

public class NameInputDialog extends Dialog {

	private Context context;
	Session settings;

	public NameInputDialog(Context context, Session settings) {
		super(context);
		this.context = context;
		this.settings = settings;
	}

	final void onConfirm() {
		EditText field = (EditText) findViewById(R.id.name_input_field);
		// Trimming happens before both checks, so surrounding spaces never reach validation, the
		// existence check or the session.
		String name = field.getText().toString().trim();
		if (settings.isValidName(name)) {
			if (!settings.nameExists(name)) {
				settings.applyName(name);
				dismiss();
			} else {
				Resources res = context.getResources();
				String message = res.getString(R.string.STR_BOOKMARK_NAME_IN_USE);
				DialogHelper.showOptionsDialog(context, message, new ChoiceListener(this, name));
			}
		} else {
			Resources res2 = context.getResources();
			String message2 = res2.getString(R.string.STR_ILLEGAL_BOOKMARK_NAME);
			DialogHelper.showSimpleMessage(context, message2, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.word_name_input);

		EditText field = (EditText) findViewById(R.id.name_input_field);
		field.setFilters(new InputFilter[] { new LengthLimitFilter(this, field) });

		((Button) findViewById(R.id.name_input_ok))
				.setOnClickListener(new ConfirmClickListener(this));
		((Button) findViewById(R.id.name_input_cancel))
				.setOnClickListener(new DismissClickListener(this));
	}

}
