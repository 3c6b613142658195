/*
 * Dismiss listener that refreshes the spreadsheet document each time the dialog it is attached to
 * closes, whatever interface is passed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class SheetDismissCallback implements DialogInterface.OnDismissListener {

    final SheetToGoActivity activity;

    public SheetDismissCallback(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        activity.onStartDocument();
    }
}
