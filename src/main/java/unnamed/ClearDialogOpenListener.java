/*
 * Clears the activity's dialog-open flag whenever a dialog is dismissed; Android also dismisses on
 * cancel, so the flag goes false either way.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ClearDialogOpenListener implements DialogInterface.OnDismissListener {
    final WordToGoActivity activity;

    public ClearDialogOpenListener(final WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        WordToGoActivity.setDialogOpen(this.activity, false);
    }
}
