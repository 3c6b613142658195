/*
 * Callback that starts the activity's save-as flow, with both extra arguments null, each time it
 * is invoked.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class LaunchHandler implements Callback2
{
    final ToGoActivity activity;
    
    public LaunchHandler(ToGoActivity t)
    {
        activity = t;
    }
    
    @Override
    public void invoke()
    {
        ToGoActivity.runSaveAs(activity, null, null);
    }
}
