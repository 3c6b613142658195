package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the chosen variant (settings.indent) under the current kind, so settings.row must be a valid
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
		this.owner.savedVariantIndices[this.owner.settings.row] = this.owner.settings.indent;
		this.owner.updatePreview();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
