/*
 * Passes a click straight to the password dialog's submitInput.
 */
package unnamed;

import android.view.View;

class OwnerClickListener implements View.OnClickListener
{
    final PasswordInputDialog owner;

    OwnerClickListener(PasswordInputDialog owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        owner.submitInput();
    }
}
