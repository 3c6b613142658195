/*
 * Applies the point size typed into the prompt to the owner's sizeSpinner. Code 1 parses the text,
 * then selects the matching size or inserts a new one with its label from sizeNames. It flags the
 * spinner changed when the result differs from the default position. Other codes and unparsable
 * text reselect the saved position.
 */
package unnamed;

class SizeSelectListener extends IntCallback {
    final SettingsDialog owner;
    private int selection;

    SizeSelectListener(SettingsDialog owner2) {
        super(owner2);
        this.owner = owner2;
    }

    @Override
    public void accept(int index) {
        // Set before the prompt is shown; it is the fallback position.
        this.selection = index;
    }

    @Override
    public void onEntry(int code, String text) {
        if (code == 1) {
            int halfPoints;
            try {
                // Points times two, truncated toward zero: "9.3" gives 18.
                halfPoints = (int) (2.0d * Double.valueOf(text).doubleValue());
            } catch (NumberFormatException e) {
                this.owner.sizeSpinner.spinner.setSelection(this.selection);
                return;
            }
            int selection2 = this.owner.indexOfSize(halfPoints);
            if (selection2 < 0) {
                int selection3 = this.owner.findOrInsertSize(halfPoints);
                this.owner.sizeSpinner.insertItem(this.owner.sizeNames[selection3], selection3);
                // Keeps defaultIndex on the same entry after an insertion shifts the entries below
                // it.
                if (selection3 <= this.owner.sizeSpinner.defaultIndex) {
                    this.owner.sizeSpinner.defaultIndex++;
                }
                selection2 = selection3;
            }
            this.owner.sizeSpinner.spinner.setSelection(selection2);
            if (selection2 != this.owner.sizeSpinner.defaultIndex) {
                this.owner.sizeSpinner.changed = true;
                return;
            }
            return;
        }
        this.owner.sizeSpinner.spinner.setSelection(this.selection);
    }
}
