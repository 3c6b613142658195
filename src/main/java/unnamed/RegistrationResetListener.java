/*
 * Click handler that clears the FIRST_USE_FLAG_1 bit of the first-use state and moves on to the
 * next screen. Unlike the next-button handler, it never sets a result code, even when no flags
 * remain.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationResetListener implements View.OnClickListener
{
    public RegistrationResetListener(RegistrationUserInfoScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
//        Clear this form's first-use flag.
        RegistrationUserInfoScreenActivity.getAppState( activity )
            .setFirstUseState( RegistrationUserInfoScreenActivity.getAppState( activity ).firstUseState &
                ~AppSettings.FIRST_USE_FLAG_1 );
        
        RegistrationUserInfoScreenActivity.showNextScreenFrom( activity );
    }

    final RegistrationUserInfoScreenActivity activity;
}
