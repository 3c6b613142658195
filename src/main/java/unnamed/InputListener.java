package unnamed;

class InputListener extends ActionListener2 {
    private int value;
    final PreferencesDialog owner3;

    InputListener(PreferencesDialog owner) {
        super(owner);
        owner3 = owner;
    }

    @Override
    public void onAction(int val) {
        // Stores the position to restore when the entry is not a size.
        value = val;
    }

    @Override
    public void onEntry(int which, String text) {
        int i;
        if (which == 1) {
            // Double.valueOf throws NumberFormatException on text that is not a number, and it is
            // not caught here.
            double ptSize = Double.valueOf(text).doubleValue();
            i = owner3.findSizeIndex(ptSize);
            if (i < 0) {
                i = owner3.findOrInsertSize(ptSize);
                owner3.ptSizeSpinner.insertItem(owner3.sizeLabels[i], i);
                // An insert at or before the initial position shifts that item down one, so the
                // index is bumped to keep pointing at it.
                if (i <= owner3.ptSizeSpinner.defaultIndex) {
                    owner3.ptSizeSpinner.defaultIndex++;
                }
            }
            owner3.ptSizeSpinner.spinner.setSelection(i);
            if (i != owner3.ptSizeSpinner.defaultIndex) {
                owner3.ptSizeSpinner.changed = true;
                return;
            }
            return;
        }
        // Any which other than 1 restores the stored position.
        owner3.ptSizeSpinner.spinner.setSelection(value);
    }
}
