/*
 * Answer handler for a confirmation prompt: only choice 1 reports code 1 with the stored name to
 * the entry listener and closes the dialog; other choices and the checked flag are ignored,
 * leaving the dialog open.
 */
package unnamed;

import android.app.Dialog;

final public class ConfirmCallback implements ActionListener4 {
    final EntryListener callback;
    final String name;
    final Dialog dialog;

    public ConfirmCallback(EntryListener callback, String name, Dialog dialog) {
        this.callback = callback;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int which, boolean checked) {
        if (which == 1) {
            this.callback.onEntry(1, this.name);
            this.dialog.dismiss();
        }
    }
}
