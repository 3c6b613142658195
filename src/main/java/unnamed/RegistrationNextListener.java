/*
 * Click handler that clears the FIRST_USE_FLAG_2 bit of the app's first-use state, sets result
 * code 14 when that leaves the state at FIRST_USE_FLAG_NONE, and then moves on to the next screen.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationNextListener implements View.OnClickListener
{
    public RegistrationNextListener(RegistrationUserInfoScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
//      Clear this form's first-use flag.
        RegistrationUserInfoScreenActivity.getAppState( activity )
            .setFirstUseState( RegistrationUserInfoScreenActivity.getAppState( activity ).firstUseState &
                ~AppSettings.FIRST_USE_FLAG_2 );
        
        // The state is read again after setFirstUseState so the check sees the cleared value; if
        // other bits are still set, no result code is set.
        if ( RegistrationUserInfoScreenActivity.getAppState( activity ).firstUseState == AppSettings.FIRST_USE_FLAG_NONE )
        {
        	RegistrationUserInfoScreenActivity.setResultCode(activity, 14);
        }
        
        RegistrationUserInfoScreenActivity.showNextScreenFrom( activity );      
    }
    
    final RegistrationUserInfoScreenActivity activity;
}
