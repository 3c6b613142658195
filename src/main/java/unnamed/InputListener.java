/*
 * Handles the custom font-size prompt: onAction stores a spinner position to fall back on, and
 * onEntry turns typed text into a point-size spinner selection.
 */
package unnamed;

class InputListener extends PreferencesEntryListener {
    /**
     * Position restored when the text is not a number or when which is not 1.
     */
    private int value;
    final PreferencesDialog owner3;

    InputListener(PreferencesDialog owner) {
        super(owner);
        owner3 = owner;
    }

    @Override
    public void onAction(int val) {
        value = val;
    }

    @Override
    public void onEntry(int which, String text) {
        int i;
        if (which == 1) {
            // Text that is not a number restores the stored position, as a cancel does.
            double ptSize;
            try {
                ptSize = Double.valueOf(text).doubleValue();
            } catch (NumberFormatException e) {
                owner3.ptSizeSpinner.spinner.setSelection(value);
                return;
            }
            i = owner3.findSizeIndex(ptSize);
            // An unlisted size is added to the owner's size tables and then to the spinner at the
            // same index. The default index moves up when the new item lands at or before it, so
            // it still marks the same size.
            if (i < 0) {
                i = owner3.findOrInsertSize(ptSize);
                owner3.ptSizeSpinner.insertItem(owner3.sizeLabels[i], i);
                if (i <= owner3.ptSizeSpinner.defaultIndex) {
                    owner3.ptSizeSpinner.defaultIndex++;
                }
            }
            owner3.ptSizeSpinner.spinner.setSelection(i);
            // changed is only set here, never cleared.
            if (i != owner3.ptSizeSpinner.defaultIndex) {
                owner3.ptSizeSpinner.changed = true;
                return;
            }
            return;
        }
        owner3.ptSizeSpinner.spinner.setSelection(value);
    }
}
