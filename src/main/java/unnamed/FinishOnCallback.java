/*
 * Callback that finishes the activity, first running a do-nothing post-action when retry was set.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class FinishOnCallback implements Callback2
{
    final ToGoActivity activity;
    final boolean retry;
    
    public FinishOnCallback(ToGoActivity owner, boolean retryAction)
    {
        activity = owner;
        retry = retryAction;
    }
    
    @Override
    public void invoke()
    {
        if (retry)
		{
			// Any failure of that action is swallowed, so the finish below still runs.
			try
			{
				activity.performAction(PostActionType.eDoNothing, null);
			}
			catch (Throwable e)
			{
			}
        }
        activity.finish();
    }
}
