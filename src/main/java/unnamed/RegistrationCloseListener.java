/*
 * Click handler that only calls closeWithResult on the registration activity; the submit listener
 * ends with the same call after reading the fields.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

/**
 * Closes the current form.
 */
public class RegistrationCloseListener implements View.OnClickListener
{
    public RegistrationCloseListener(RegistrationUserInfoScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
    	activity.closeWithResult();
    }

    final RegistrationUserInfoScreenActivity activity;
}
