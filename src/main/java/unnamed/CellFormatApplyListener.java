/*
 * On click, the owning dialog applies its settings and is then dismissed.
 */
package unnamed;

import android.view.View;

class CellFormatApplyListener implements View.OnClickListener {
	final CellFormatDialog owner;

	CellFormatApplyListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View w) {
		this.owner.applySettings();
		this.owner.dismiss();
	}
}
