package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class DismissHandler2 implements DialogInterface.OnDismissListener {
    final WordToGoActivity activity;

    public DismissHandler2(final WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // Clears the dialog-open flag whenever the dialog goes away, whatever closed it.
        WordToGoActivity.setDialogOpen(this.activity, false);
    }
}
