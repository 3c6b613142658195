/*
 * Shows the sort panel: three key spinners whose lists depend on a header-row checkbox, three
 * order spinners, and OK and cancel buttons bound to listener objects given this dialog. onCreate
 * copies the model's checked state and finds the views, then buildLists and fillAdapters fill the
 * key spinners. Key selections are read back as positions, shifted where a list starts with a none
 * entry.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import com.sellazo.docstogo.R;

/**
 * The sort dialog: three sort keys and the order of each; applySelection writes them back to the
 * model.
 */
public class SelectionDialog extends Dialog {
	/**
	 * Source of hints, labels and prefix or suffix text, and receiver of checked and the six
	 * selections.
	 */
	SortOptions model;
	ActionListener4 okListener;
	PlaybackController selectionSource;
	CheckBox checkBox;
	/**
	 * Mirrors the header-row checkbox; true selects the label lists and suffix text in
	 * fillAdapters, false the hint lists and prefix.
	 */
	public boolean checked = false;
	private Spinner primarySpinner;
	private Spinner secondarySpinner;
	private Spinner tertiarySpinner;
	private Spinner quaternarySpinner;
	private Spinner quinarySpinner;
	private Spinner senarySpinner;
	private Resources resources;

	private TextView textView;
	/**
	 * primaryItems holds the hints as given; secondaryItems and tertiaryItems hold the same
	 * entries one place later, after a none entry. The Names arrays follow the same pattern for
	 * labels.
	 */
	private String[] primaryItems;
	private String[] secondaryItems;
	private String[] tertiaryItems;
	private String[] primaryNames;
	private String[] secondaryNames;
	private String[] tertiaryNames;

	public SelectionDialog(Context context, SortOptions model, PlaybackController selectionSource,
						   ActionListener4 listener) {
		super(context);
		this.model = model;
		this.selectionSource = selectionSource;
		this.okListener = listener;
		// Kept for the STR_NONE text and the two order strings.
		this.resources = context.getResources();
	}

	/**
	 * Needs buildLists to have run; with checked true it also needs the Names arrays, which
	 * buildLists creates only when hasExtraItems holds.
	 */
	final void fillAdapters() {
		if (checked) {
			ArrayAdapter adapter = new ArrayAdapter(getContext(),
					android.R.layout.simple_spinner_item, primaryNames);
			adapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			primarySpinner.setAdapter(adapter);
			adapter = new ArrayAdapter(getContext(),
					android.R.layout.simple_spinner_item, secondaryNames);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			secondarySpinner.setAdapter(adapter);
			adapter = new ArrayAdapter(getContext(),
					android.R.layout.simple_spinner_item, tertiaryNames);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tertiarySpinner.setAdapter(adapter);
			// The range text follows the same choice as the lists.
			textView.setText(model.suffix);
		} else {
			ArrayAdapter adapter = new ArrayAdapter(getContext(),
					android.R.layout.simple_spinner_item, primaryItems);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			primarySpinner.setAdapter(adapter);
			adapter = new ArrayAdapter(getContext(),
					android.R.layout.simple_spinner_item, secondaryItems);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			secondarySpinner.setAdapter(adapter);
			adapter = new ArrayAdapter(getContext(),
					android.R.layout.simple_spinner_item, tertiaryItems);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tertiarySpinner.setAdapter(adapter);
			textView.setText(model.prefix);
		}
	}

	/**
	 * E.g. three hints give secondary and tertiary arrays of four, with the STR_NONE text in
	 * parentheses at 0 and hint i at i+1.
	 */
	private void buildLists() {
		this.primaryItems = this.model.getHints();
		this.secondaryItems = new String[this.primaryItems.length + 1];
		this.tertiaryItems = new String[this.primaryItems.length + 1];
		this.secondaryItems[0] = "(" + this.resources.getString(
				R.string.STR_NONE) + ")";
		this.tertiaryItems[0] = "(" + this.resources.getString(
				R.string.STR_NONE) + ")";
		for (int i = 0; i < this.primaryItems.length; ++i) {
			this.secondaryItems[i + 1] = this.primaryItems[i];
			this.tertiaryItems[i + 1] = this.primaryItems[i];
		}
		if (this.hasExtraItems()) {
			// Labels take the place of hints in the checked mode; their none-prefixed copies are
			// built the same way.
			this.primaryNames = this.model.getLabels();
			this.secondaryNames = new String[this.primaryNames.length + 1];
			this.tertiaryNames = new String[this.primaryNames.length + 1];
			this.secondaryNames[0] = "(" + this.resources.getString(
					R.string.STR_NONE) + ")";
			this.tertiaryNames[0] = "(" + this.resources.getString(
					R.string.STR_NONE) + ")";
			for (int i = 0; i < this.primaryNames.length; ++i) {
				this.secondaryNames[i + 1] = this.primaryNames[i];
				this.tertiaryNames[i + 1] = this.primaryNames[i];
			}
		}
	}

	/**
	 * True only when the model has a label array whose first element is non-null.
	 */
	final boolean hasExtraItems() {
		return this.model.getLabels() != null
				&& this.model.getLabels()[0] != null;
	}

	/**
	 * Secondary and tertiary pass -1 for "(none)"; the last three pass 0 for ascending and 1 for
	 * descending.
	 */
	public void applySelection() {
		// checked is stored first so the model's header-row state matches the lists the key
		// positions refer to.
		this.model.checked = this.checked;
		this.model.setRgb(this.getPrimarySelection(), this
				.getSecondarySelection(), this.getTertiarySelection());
		this.model.setRgbAlt(this.getQuaternarySelection(), this
				.getQuinarySelection(), this.getSenarySelection());
		if (this.model.visible) {
		}
	}

	public int getPrimarySelection() {
		return this.primarySpinner.getSelectedItemPosition();
	}

	public int getSecondarySelection() {
		// Subtracts 1 for the leading none entry: position 0 gives -1, position 3 gives hint 2.
		return this.secondarySpinner.getSelectedItemPosition() - 1;
	}

	public int getTertiarySelection() {
		return this.tertiarySpinner.getSelectedItemPosition() - 1;
	}

	public int getQuaternarySelection() {
		return this.quaternarySpinner.getSelectedItemPosition();
	}

	public int getQuinarySelection() {
		return this.quinarySpinner.getSelectedItemPosition();
	}

	public int getSenarySelection() {
		return this.senarySpinner.getSelectedItemPosition();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.stg_sort_dialog);
		// Read from the model before the checkbox is set and before fillAdapters chooses a list
		// set.
		this.checked = this.model.checked;
		View rect = this.findViewById(R.id.stg_sort_panel);
		TextView header = (TextView) rect.findViewById(R.id.stg_sort_by);
		// Appends a colon and space to the layout text of each of the four headings.
		header.setText(header.getText() + ": ");
		header = (TextView) rect.findViewById(R.id.stg_sort_then_by);
		header.setText(header.getText() + ": ");
		header = (TextView) rect.findViewById(R.id.stg_sort_last_by);
		header.setText(header.getText() + ": ");
		header = (TextView) rect.findViewById(R.id.stg_sort_range);
		header.setText(header.getText() + ": ");
		// Shows the model's prefix or suffix depending on checked.
		this.textView = (TextView) rect.findViewById(R.id.stg_sort_range_text);
		this.checkBox = (CheckBox) rect.findViewById(R.id.stg_sort_header_row);
		this.checkBox.setChecked(this.checked);
		this.checkBox.setOnClickListener(new ToggleClickListener(this));
		this.primarySpinner = (Spinner) rect.findViewById(R.id.stg_sort_key_1);
		this.secondarySpinner = (Spinner) rect.findViewById(R.id.stg_sort_key_2);
		this.tertiarySpinner = (Spinner) rect.findViewById(R.id.stg_sort_key_3);
		this.quaternarySpinner = (Spinner) rect.findViewById(R.id.stg_sort_order_1);
		this.quinarySpinner = (Spinner) rect.findViewById(R.id.stg_sort_order_2);
		this.senarySpinner = (Spinner) rect.findViewById(R.id.stg_sort_order_3);
		// One adapter is shared by the three order spinners, with position 0 for ascending and 1
		// for descending.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(this.resources.getString(R.string.STR_ASCENDING));
		arrayList.add(this.resources.getString(R.string.STR_DESCENDING));
		ArrayAdapter adapter = new ArrayAdapter(this.getContext(),
				android.R.layout.simple_spinner_item, arrayList);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.quaternarySpinner.setAdapter(adapter);
		this.quinarySpinner.setAdapter(adapter);
		this.senarySpinner.setAdapter(adapter);
		Button button = (Button) rect.findViewById(R.id.stg_sort_ok);
		button.setOnClickListener(new SelectionOkClickListener(this));
		button = (Button) rect.findViewById(R.id.stg_sort_cancel);
		button.setOnClickListener(new SortCancelClickListener(this));
		// Runs last because both need the spinners and textView found above, and fillAdapters
		// needs the lists buildLists makes.
		this.buildLists();
		this.fillAdapters();
	}
}
