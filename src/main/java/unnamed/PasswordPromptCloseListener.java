/*
 * Reports result code 2 with a null value to the password dialog's listener, if one is set, and
 * then dismisses the dialog.
 */
package unnamed;

import android.view.View;

class PasswordPromptCloseListener implements View.OnClickListener
{
    final PasswordInputDialog owner;

    PasswordPromptCloseListener(PasswordInputDialog owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        if (owner.listener != null)
            owner.listener.onResult(2, null);
        owner.dismiss();
    }
}
