/*
 * When the password dialog is cancelled, this reports result code 2 with a null value to its
 * listener, if one is set.
 */
package unnamed;

import android.content.DialogInterface;

class OwnerCancelListener implements DialogInterface.OnCancelListener
{
    final PasswordInputDialog owner;

    OwnerCancelListener(PasswordInputDialog owner)
    {
        this.owner = owner;
    }

    public void onCancel(DialogInterface dialog)
    {
        if (owner.listener != null)
            owner.listener.onResult(2, null);
    }
}
