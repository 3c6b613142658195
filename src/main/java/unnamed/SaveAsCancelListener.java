/*
 * When the dialog is cancelled, for example with the back key, reports code 2 with no text, as the
 * cancel button does.
 */
package unnamed;

import android.content.DialogInterface;

final public class SaveAsCancelListener implements DialogInterface.OnCancelListener {
    final EntryListener callback;

    public SaveAsCancelListener(EntryListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.callback.onEntry(2, null);
    }
}
