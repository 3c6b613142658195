/*
 * Ignores the new checked state; the dialog instead re-reads its option check box, refreshes the
 * variant spinner with true and redraws the preview.
 */
package unnamed;

import android.widget.CompoundButton;

class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CellFormatDialog owner;

	ToggleCheckListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		this.owner.readOptionCheckBox();
		this.owner.refreshVariantSpinner(true);
		this.owner.updatePreview();
	}
}
