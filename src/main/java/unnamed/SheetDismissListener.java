/*
 * Dismiss listener that calls the activity's document refresh on every dismissal, regardless of
 * which dialog interface it receives.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class SheetDismissListener implements DialogInterface.OnDismissListener {

    final SheetToGoActivity activity;

    public SheetDismissListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        activity.onStartDocument();
    }
}
