/*
 * Applies a palette selection to a ColorPicker: stores the index, marks a real change, and sets
 * the button to that palette entry with its top byte forced to 0xFF.
 */
package unnamed;

class ColorSelectionListener implements ColorChangeListener {
    final ColorPicker picker;

    ColorSelectionListener(ColorPicker colorPicker) {
        picker = colorPicker;
    }

    @Override
    public void onColorChanged(int i) {
        // remember that the selection changed
        if (i != picker.colorIndex) {
            picker.changed = true;
        }

        picker.colorIndex = i;
        int color = ColorPalette.getPalette()[i];
        color = color | 0xFF000000;
        picker.button.setColor(color);
    }
}
