/*
 * Handles the choice made for a ViewerLaunchAction. Id 1 stores a copy of the action's intent as
 * the activity's launch intent and asks the activity to confirm closing. Id 2 hands the intent to
 * performAction as a launch-intent action, and other ids do nothing.
 */
package unnamed;

import android.content.Intent;

import com.quanetro.dxtg.common.android.ToGoActivity;

class LaunchChoiceListener
    implements ActionListener
{

    final ViewerLaunchAction action;

    LaunchChoiceListener( ViewerLaunchAction viewerlaunchaction )
    {
        super();
        this.action = viewerlaunchaction;
    }


    @Override
    public void onAction(final int id)
    {
        switch (id)
        {
        case 1:
        {
            // A new Intent copy is stored, so later changes to the action's intent don't reach the
            // stored one.
            ToGoActivity.setLaunchIntent(this.action.activity, new Intent(this.action.intent));
            ToGoActivity.confirmCloseStatic(this.action.activity);
            break;
        }

        case 2:
            this.action.activity.performAction(PostActionType.eLaunchIntent, this.action.intent);
            break;
        }
    }
}
