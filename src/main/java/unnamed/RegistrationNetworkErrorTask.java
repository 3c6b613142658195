/*
 * Dismisses the registration progress indicator, then shows a one-message dialog from a string
 * resource, with RegistrationCallback, given this task, as its follow-up.
 */
package unnamed;

import android.content.Context;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationNetworkErrorTask implements Runnable
{   
    public RegistrationNetworkErrorTask(RegistrationUserInfoScreenActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void run()
    {
    	RegistrationUserInfoScreenActivity.getRegistrationTask( activity ).dismissProgress();
    	
        DialogHelper.showSimpleMessage( context,
		    RegistrationUserInfoScreenActivity.getStringResources(activity).getString(2131034223),
            new RegistrationCallback(this) );
    }
    
    final RegistrationUserInfoScreenActivity activity;
    final Context context;
}
