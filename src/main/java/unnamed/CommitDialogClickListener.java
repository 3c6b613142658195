/*
 * On click, tells the dialog host to commit and then dismisses the dialog, so the commit runs
 * before the dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class CommitDialogClickListener implements View.OnClickListener {
    final DialogHost host;
    final Dialog dialog;

    CommitDialogClickListener(DialogHost host, Dialog dialog) {
        super();
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.host.commit();
        this.dialog.dismiss();
    }
}
