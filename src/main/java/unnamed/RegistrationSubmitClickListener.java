package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationSubmitClickListener
    implements View.OnClickListener
{
    public RegistrationSubmitClickListener(RegistrationUserInfoScreenActivity activity)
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
