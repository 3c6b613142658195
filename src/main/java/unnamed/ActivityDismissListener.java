/*
 * Closes the given RegistrationUserInfoScreenActivity with its result whenever the dialog it
 * listens to is dismissed, by calling closeWithResult() from onDismiss.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class ActivityDismissListener implements DialogInterface.OnDismissListener
{
    final RegistrationUserInfoScreenActivity activity;

    public ActivityDismissListener(RegistrationUserInfoScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) 
    {
        activity.closeWithResult();
    }
}
