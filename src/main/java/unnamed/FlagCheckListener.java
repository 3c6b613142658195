package unnamed;

import android.widget.CompoundButton;

/**
 * Stores the new checked state in settings.wrapped, then redraws the preview.
 */
class FlagCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CellFormatDialog owner;

	FlagCheckListener(CellFormatDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		this.owner.settings.wrapped = checked;
		this.owner.updatePreview();
	}
}
