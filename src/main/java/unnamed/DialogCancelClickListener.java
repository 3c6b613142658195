/*
 * Click handler that cancels its dialog rather than dismissing it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Handles dialog cancel/close button clicks
 */
final class DialogCancelClickListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    
    DialogCancelClickListener(Dialog d) {
        this.dialog = d;
    }
    
    @Override
    public void onClick(View v) {
        // cancel() runs any OnCancelListener registered on the dialog before it is dismissed.
        dialog.cancel();
    }
}
