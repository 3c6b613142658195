/*
 * OK button handler that only dismisses the MessageDialog it was built with.
 */
package unnamed;

import android.view.View;

class MessageDialogOkListener implements View.OnClickListener {
    final MessageDialog dialog;

    MessageDialogOkListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
