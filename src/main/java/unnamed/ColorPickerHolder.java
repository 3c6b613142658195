package unnamed;

import com.quanetro.dxtg.common.android.ColorPickerButton;

/**
 * A colour choice of the text options dialog: its button shows the palette entry at currentIndex,
 * and selected is set once the user picks another one.
 */
class ColorPickerHolder {
	final SettingsDialog owner;
	ColorPickerButton button;
	boolean selected;
	int[] colors;
	int currentIndex;

	ColorPickerHolder(SettingsDialog dialog, int buttonId, int index, int[] colorValues) {
		owner = dialog;
		button = (ColorPickerButton) dialog.findViewById(buttonId);
		selected = false;
		colors = colorValues;
		currentIndex = index;
		button.setOnClickListener(dialog.clickListener);
		button.setColor(0xFF000000 | colorValues[index]);
	}
}
