/*
 * Reports a dialog cancel to its ActionListener4 as result 4 with the flag true;
 * DialogActionClickListener sends 4 with the flag false.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Handles dialog cancellation events
 */
final class ThreeChoiceCancelListener implements DialogInterface.OnCancelListener {
    final ActionListener4 listener;
    
    ThreeChoiceCancelListener(ActionListener4 l) {
        this.listener = l;
    }
    
    @Override
    public void onCancel(DialogInterface d) {
        listener.onResult(4, true);
    }
}
