/*
 * Click handler that reports result code 4, with the flag false, to its ActionListener4 and then
 * dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Handles dialog button clicks and dismisses the dialog
 */
final class DialogActionClickListener implements android.view.View.OnClickListener {
    final ActionListener4 listener;
    final Dialog dialog;
    
    DialogActionClickListener(ActionListener4 l, Dialog d) {
        this.listener = l;
        this.dialog = d;
    }
    
    @Override
    public void onClick(View v) {
        // The result is delivered before the dialog is dismissed.
        listener.onResult(4, false);
        dialog.dismiss();
    }
}
