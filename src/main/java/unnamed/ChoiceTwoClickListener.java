/*
 * Click handler that reports action code 3 to the listener, then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class ChoiceTwoClickListener implements View.OnClickListener
{
    final ActionListener listener;
    final Dialog dialog;

    ChoiceTwoClickListener(final ActionListener listener, final Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        listener.onAction(3);
        dialog.dismiss();
    }
}
