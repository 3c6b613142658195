package unnamed;

import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import com.sellazo.docstogo.R;

/**
 * A find/replace dialog whose match-case and whole-word options can be carried into a new
 * instance.
 */
public class FindOptionsDialog extends BaseDialog {
	protected boolean matchCase;
	protected boolean wholeWord;

	protected CheckBox matchCaseBox;
	protected CheckBox wholeWordBox;

	final ToGoPromptDialog owner;
	/**
	 * Creates an instance of <code>FindOptionsDialog</code>.
	 * 
	 * @param owner
	 *            the owning dialog
	 * @param values
	 *            a previous instance whose options are copied, or null
	 * @param context
	 *            the context
	 * @param notifier
	 *            the {@code ValueChangeListener}
	 */
	public FindOptionsDialog(ToGoPromptDialog owner, FindOptionsDialog values,
			Context context, ValueChangeListener notifier) {
		super(owner, values, context, notifier);
		this.owner = owner;

		// Only the option flags are copied; with null values both stay false.
		if (values != null) {
			this.matchCase = values.matchCase;
			this.wholeWord = values.wholeWord;
		}
	}

	/**
	 * Initializes the dialog's controls.
	 */
	@Override
	public void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findopt_box);

		matchCaseBox = (CheckBox) findViewById(R.id.match_case);
		wholeWordBox = (CheckBox) findViewById(R.id.whole_word);
		firstInput = (EditText) findViewById(R.id.find_input);
		secondInput = (EditText) findViewById(R.id.replace_input);
		findButton = (Button) findViewById(R.id.find_btn);
		replaceButton = (Button) findViewById(R.id.replace_btn);
		replaceAllButton = (Button) findViewById(R.id.cancel_btn);

		// Options and texts are restored only when restored is set; otherwise the controls
		// keep their layout defaults.
		if (restored) {
			matchCaseBox.setChecked(matchCase);
			wholeWordBox.setChecked(wholeWord);

			firstInput.setText(firstText);
			secondInput.setText(secondText);
		}
	}

	/**
	 * Stores the states of the option check boxes.
	 */
	@Override
	public void saveInput() {
		// Reads the boxes, so initViews must have run first; these fields feed the next instance's
		// constructor.
		matchCase = matchCaseBox.isChecked();
		wholeWord = wholeWordBox.isChecked();
	}
}
