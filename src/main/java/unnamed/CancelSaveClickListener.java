/*
 * Cancel button of a save dialog: reports code 2 with no text to the entry listener, then
 * dismisses the dialog, the same code SaveAsCancelListener sends on cancel.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final public class CancelSaveClickListener implements View.OnClickListener {
    final EntryListener callback;
    final Dialog dialog;

    public CancelSaveClickListener(EntryListener callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.callback.onEntry(2, null);
        this.dialog.dismiss();
    }
}
