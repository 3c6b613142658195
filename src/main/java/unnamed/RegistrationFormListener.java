package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationFormListener
    implements View.OnClickListener
{
    public RegistrationFormListener(RegistrationUserInfoScreenActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {   
        // All submit work is done by the activity's submitRegistrationFrom.
        RegistrationUserInfoScreenActivity.submitRegistrationFrom(activity);
    }
    
    final RegistrationUserInfoScreenActivity activity;
}
