/*
 * Handles a click by reporting false to the dialog's callback when one is set, then dismissing the
 * dialog, as a cancel does.
 */
package unnamed;

import android.view.View;

class VersionCancelClickListener implements View.OnClickListener {
    final VersionDialog dialog;

    VersionCancelClickListener(VersionDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onResult(false);
        }

        dialog.dismiss();
    }
}
