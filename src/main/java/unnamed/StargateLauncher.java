/*
 * Handles a developer menu choice. Index 1 starts the activity for an intent action and index 2
 * runs DeveloperTool; any other index, and the cancelled flag, are ignored.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;

class StargateLauncher
    implements ActionListener4
{
    StargateLauncher( DeveloperLongClickListener dev )
    {
        owner = dev;
    }
    
    @Override
    public void onResult(int index, boolean cancelled)
    {
        if (index == 1)
        {

            try
            {
                // The intent names only an action, so the activity started is whichever one is
                // registered for it.
                Intent intent = new Intent("com.quanetro.stargate.StargateView");
                owner.activity.startActivity(intent);
            }
            catch (ActivityNotFoundException exc)
            {
                // If no installed activity handles the action, a plain message is shown in place
                // of a crash.
                DialogHelper.showSimpleMessage(owner.activity, "ActivityNotFound", null);
            }
        }
        else if ( index == 2 )
        {
            try
            {
                // Any Throwable from the tool is dropped, so the menu keeps working.
                new DeveloperTool().execute();
            }
            catch (Throwable t)
            {
           
            }
        }
    }
    
    final DeveloperLongClickListener owner;
}
