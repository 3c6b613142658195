/*
 * Shows a one-message dialog built from a string resource, with RegistrationCallback2, given this
 * task, as its follow-up. Unlike the other registration tasks, it does not dismiss the progress
 * indicator first.
 */
package unnamed;

import android.content.Context;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationRetryTask implements Runnable
{
    public RegistrationRetryTask(RegistrationUserInfoScreenActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void run()
    {
        DialogHelper.showSimpleMessage( context,
		    RegistrationUserInfoScreenActivity.getStringResources(activity).getString(2131034370),
            new RegistrationCallback2(this) );
    }
    
    final RegistrationUserInfoScreenActivity activity;
    final Context context;
}
