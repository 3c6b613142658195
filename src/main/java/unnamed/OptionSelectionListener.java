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
		case R.id.spinner:
			// The spinner is enabled only when the picked position differs from its stored
			// selectedIndex.
			if (pos == dialog.spinner.selectedIndex) {
				dialog.spinner.enabled = false;
			} else {
				dialog.spinner.enabled = true;
			}
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {}
}
