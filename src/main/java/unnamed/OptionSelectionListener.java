package unnamed;

import android.view.View;
import android.widget.AdapterView;
import com.sellazo.docstogo.R;

class OptionSelectionListener implements AdapterView.OnItemSelectedListener {
	
	final FunctionPickerDialog dialog;
	
	OptionSelectionListener(FunctionPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onItemSelected(AdapterView<?> parent, View v, 
										  int pos, long id) {
		int spinnerId = parent.getId();
		switch (spinnerId) {
		case R.id.stg_pref_locale:
			// The spinner counts as changed only when the picked position differs from the one
			// it started at.

			if (pos == dialog.spinner.selection) {
				dialog.spinner.changed = false;
			} else {
				dialog.spinner.changed = true;
			}
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {}
}
