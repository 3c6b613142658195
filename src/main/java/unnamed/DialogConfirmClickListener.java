/*
 * Click handler that reports result code 2, with the flag false, to its ActionListener4 and then
 * dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Handles dialog button clicks and dismisses the dialog
 */
final class DialogConfirmClickListener implements android.view.View.OnClickListener {
    final ActionListener4 listener;
    final Dialog dialog;
    
    DialogConfirmClickListener(ActionListener4 l, Dialog d) {
        this.listener = l;
        this.dialog = d;
    }
    
    @Override
    public void onClick(View v) {
        // The result is delivered before the dialog is dismissed.
        listener.onResult(2, false);
        dialog.dismiss();
    }
}
