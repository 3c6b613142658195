/*
 * Handles the answer to the custom point-size prompt for the owner's fontSizeSpinner. Code 1 with
 * parsable text selects that size, adding it to the list when it is missing. Any other code, or
 * text that is not a number, puts the spinner back on the position saved through accept.
 */
package unnamed;

class AltSizeSelectListener extends IntCallback {
    final SettingsDialog owner;
    private int selection;

    AltSizeSelectListener(SettingsDialog owner2) {
        super(owner2);
        this.owner = owner2;
    }

    @Override
    public void accept(int index) {
        // Saved before the prompt opens, so a cancel or a parse failure has a position to restore.
        this.selection = index;
    }

    @Override
    public void onEntry(int code, String text) {
        if (code == 1) {
            int halfPoints;
            try {
                // Doubling and then truncating gives half-points: "10.75" becomes 21.5, stored as
                // 21.
                halfPoints = (int) (2.0d * Double.valueOf(text).doubleValue());
            } catch (NumberFormatException e) {
                this.owner.fontSizeSpinner.spinner.setSelection(this.selection);
                return;
            }
            int selection2 = this.owner.indexOfFontSize(halfPoints);
            if (selection2 < 0) {
                int selection3 = this.owner.findOrInsertFontSize(halfPoints);
                this.owner.fontSizeSpinner.insertItem(this.owner.fontSizeLabels[selection3], selection3);
                // An insert at or before defaultIndex pushes the default entry down one slot, so
                // the index is moved with it.
                if (selection3 <= this.owner.fontSizeSpinner.defaultIndex) {
                    this.owner.fontSizeSpinner.defaultIndex++;
                }
                selection2 = selection3;
            }
            this.owner.fontSizeSpinner.spinner.setSelection(selection2);
            if (selection2 != this.owner.fontSizeSpinner.defaultIndex) {
                this.owner.fontSizeSpinner.changed = true;
                return;
            }
            return;
        }
        this.owner.fontSizeSpinner.spinner.setSelection(this.selection);
    }
}
