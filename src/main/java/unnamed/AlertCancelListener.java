/*
 * Turns a cancel of the dialog, such as a back press, into action code 3 on the wrapped listener.
 */
package unnamed;

import android.content.DialogInterface;

final class AlertCancelListener implements DialogInterface.OnCancelListener
{
    final ActionListener listener;

    AlertCancelListener(ActionListener listener)
    {
        this.listener = listener;
    }

    public void onCancel(DialogInterface dialog)
    {
        listener.onAction(3);
    }
}
