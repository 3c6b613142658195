/*
 * When an item is chosen, the dialog reads its style spinner, refreshes the variant spinner with
 * true, then redraws the preview; clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class StyleSelectListener implements AdapterView.OnItemSelectedListener {
	final CellFormatDialog owner;

	StyleSelectListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.owner.readStyleSpinner();
		this.owner.refreshVariantSpinner(true);
		this.owner.updatePreview();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
