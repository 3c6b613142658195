/*
 * Handles a cancel of the version dialog: it reports false to the dialog's callback when one is
 * set, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final VersionDialog dialog;

    CancelListener(VersionDialog owner) {
        dialog = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog.callback != null) {
            dialog.callback.onResult(false);
        }

        dialog.dismiss();
    }
}
