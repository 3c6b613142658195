/*
 * Whichever item is chosen, the dialog refreshes its UI and then redraws its preview; clearing the
 * selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class ItemRefreshListener implements AdapterView.OnItemSelectedListener {
	final CellFormatDialog owner;

	ItemRefreshListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.owner.refreshUi();
		this.owner.updatePreview();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
