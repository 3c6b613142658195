/*
 * Dismiss listener that re-runs the spreadsheet activity's document refresh whenever its dialog
 * closes, ignoring the dialog argument.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class SheetDismissHandler implements DialogInterface.OnDismissListener {

    final SheetToGoActivity activity;

    public SheetDismissHandler(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        activity.onStartDocument();
    }
}
