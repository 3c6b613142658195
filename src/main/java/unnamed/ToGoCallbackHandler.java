/*
 * Maps action codes for the activity. Code 2 runs the finish post-action; code 1 marks the
 * activity as waiting, then asks to confirm closing. Other codes do nothing.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ToGoCallbackHandler implements ActionListener
{
    final ToGoActivity activity;
    
    public ToGoCallbackHandler(ToGoActivity t)
    {
        activity = t;
    }
    
    @Override
    public void onAction(int n)
    {
        switch (n)
		{
            case 2: {
                activity.performAction(PostActionType.eFinish, null);
                break;
            }
            case 1: {
                ToGoActivity.setWaitingState(activity, true);
                ToGoActivity.confirmCloseStatic(activity);
            }
        }
    }
}
