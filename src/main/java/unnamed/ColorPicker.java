/*
 * Wraps one color swatch button. The stored color is snapped to its nearest palette index and
 * shown with full alpha ORed in. A click opens a ColorDialog on the owner's context, with a
 * ColorSelectionListener bound to this picker.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ColorPickerButton;

class ColorPicker {
	final FormatBulletsView owner;
	ColorPickerButton button;
	boolean changed;
	int colorIndex;

	ColorPicker(FormatBulletsView owner, int id, int intValue) {
		this.owner = owner;
		button = (ColorPickerButton) owner.findViewById(id);
		changed = false;
		colorIndex = ColorPalette.nearestPaletteIndex(intValue, ColorPalette.getPalette());
		button.setOnClickListener(owner.clickListener);
		button.setColor(ColorPalette.getPalette()[colorIndex] | 0xFF000000);
	}

	void showColorDialog() {
		int[] palette = ColorPalette.getPalette();
		ColorDialog dialog = new ColorDialog(this.owner.context2, palette, this.colorIndex,
				new ColorSelectionListener(this));
		dialog.show();
	}

}
