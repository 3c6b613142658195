/*
 * On click, reports action code 1 to the listener and only then dismisses the dialog. The listener
 * therefore runs while the dialog is still showing.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener
{
    final ActionListener listener;
    final Dialog dialog;

    DialogButtonClickListener(ActionListener listener, Dialog dialog)
    {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        listener.onAction(1);
        dialog.dismiss();
    }
}
