/*
 * Acts on a chosen option for launching an intent. Action 1 stores a copy of the intent as the
 * activity's launch intent and then asks the activity to confirm closing. Action 2 hands the
 * original intent straight to performAction, and other codes are ignored.
 */
package unnamed;

import android.content.Intent;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class IntentLaunchCallback implements ActionListener 

{
	final ToGoActivity activity ;
	final Intent intent ; 
	
	public IntentLaunchCallback (ToGoActivity activity, Intent intent)
	{
		super();
		this.activity = activity ;
		this.intent = intent ;
	}
	
	@Override
	public void onAction(int action) 
	{
		switch (action ) {
        case 1:
        {
        	ToGoActivity.setLaunchIntent(activity, new Intent(intent));
        	ToGoActivity.confirmCloseStatic(activity);
            break;
        }
        case 2:
        	activity.performAction(PostActionType.eLaunchIntent, intent);
            break;
        default:
            break;
        }  		
	}

}
