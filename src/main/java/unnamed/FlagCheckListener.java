package unnamed;

import android.widget.CompoundButton;

/**
 * Stores the new checked state in settings.flagEnabled, then redraws the preview.
 */
class FlagCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CellFormatDialog owner;

	FlagCheckListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		this.owner.settings.flagEnabled = checked;
		this.owner.updatePreview();
	}
}
