/*
 * When an item is chosen, the dialog reads its number spinner, refreshes the variant spinner with
 * true, then redraws the preview; clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class NumberSpinnerListener implements AdapterView.OnItemSelectedListener {
	final CellFormatDialog owner;

	NumberSpinnerListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.owner.readNumberSpinner();
		this.owner.refreshVariantSpinner(true);
		this.owner.updatePreview();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
