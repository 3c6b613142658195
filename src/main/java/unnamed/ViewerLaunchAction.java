/*
 * Callback that, when invoked, shows a three-button dialog on the stored context, with a
 * LaunchChoiceListener built from this object receiving the choice.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ViewerLaunchAction implements Callback2 

{
	final ToGoActivity activity;
	final Context context;
	final Intent intent;
	
	public ViewerLaunchAction (ToGoActivity activity,Context c,Intent intent)
	{
		super();
		this.activity = activity;
		this.context = c;
		this.intent = intent;
	}
	
	@Override
	public void invoke() 
	{
    	
		ThreeButtonDialogs.showDialog(context, new LaunchChoiceListener(this));
	}
}
