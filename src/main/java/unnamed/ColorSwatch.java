/*
 * Binds one color picker button in a PreferencesDialog to a color palette: it remembers the
 * starting index, sends clicks to the dialog's listener, and shows the current color with full
 * alpha.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ColorPickerButton;

class ColorSwatch {
	final PreferencesDialog owner;
	ColorPickerButton button;
	boolean dirty;
	int[] colors;
	int selectedIndex;
	int initialIndex;

	ColorSwatch(PreferencesDialog dialog, int buttonId, int index, int[] colorValues) {
		owner = dialog;
		button = (ColorPickerButton) dialog.findViewById(buttonId);
		dirty = false;
		colors = colorValues;
		selectedIndex = index;
		initialIndex = index;
		button.setOnClickListener(dialog.clickListener);
		button.setColor(0xFF000000 | colorValues[index]);
	}
}
