/*
 * Click listener that dismisses the Dialog passed to its constructor on every click of whatever
 * view it is attached to.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class DismissDialogListener2 implements View.OnClickListener
{
    final RegistrationUserInfoScreenActivity activity;
    final Dialog dialog;

    public DismissDialogListener2(RegistrationUserInfoScreenActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
