/*
 * On click, tells the dialog host to reset and then dismisses the dialog, so the reset runs before
 * the dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class ResetDialogClickListener implements View.OnClickListener {
    final DialogHost host10;
    final Dialog dialog10;

    ResetDialogClickListener(DialogHost host, Dialog dialog) {
        super();
        this.host10 = host;
        this.dialog10 = dialog;
    }

    @Override
    public void onClick(View view) {
        this.host10.reset();
        this.dialog10.dismiss();
    }
}
