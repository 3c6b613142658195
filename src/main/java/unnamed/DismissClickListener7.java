package unnamed;

import android.view.View;

/**
 * Applies the settings before dismissing the dialog.
 */
class DismissClickListener7 implements View.OnClickListener {
	final CellFormatDialog owner;

	DismissClickListener7(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View w) {
		this.owner.applySettings();
		this.owner.dismiss();
	}
}
