/*
 * Handles a confirm click: it opens the order page with the dialog's context and settings, reports
 * true to the callback if one is set, then dismisses the dialog.
 */
package unnamed;

import android.view.View;

class ConfirmClickListener4 implements View.OnClickListener {
    final VersionDialog dialog;

    ConfirmClickListener4(VersionDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View view) {
        HelpLauncher.openOrderPage(dialog.getContext(), dialog.settings);
        if (dialog.callback != null) {
            dialog.callback.onResult(true);
        }

        dialog.dismiss();
    }
}
