package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the chosen variant under the current category, so settings.category must be a valid
 * index into savedVariantIndices.
 */
class ValueSelectListener implements AdapterView.OnItemSelectedListener {
	final CellFormatDialog owner;

	ValueSelectListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.owner.readVariantSpinner();
		this.owner.savedVariantIndices[this.owner.settings.category] = this.owner.settings.variant;
		this.owner.updatePreview();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
