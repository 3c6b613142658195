package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the spinner position in settings.width, then runs refreshAll, then redraws the
 * preview.
 */
class IndexSelectListener implements AdapterView.OnItemSelectedListener {
	final CellFormatDialog owner;

	IndexSelectListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.owner.settings.width = position;
		this.owner.refreshAll();
		this.owner.updatePreview();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
