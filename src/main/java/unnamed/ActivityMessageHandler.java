/*
 * Routes entry codes between a source and a target activity. Code 3 stores the value as the
 * source's pending title and then opens everything on the target. Code 2 clears the source's
 * waiting state, launch intent and visible flag. Code 1 saves the value as the pending path and
 * removes that file from the source's document controller.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ActivityMessageHandler implements EntryListener
{
    final ToGoActivity source;
    final ToGoActivity target;
    
    public ActivityMessageHandler(ToGoActivity sourceActivity, ToGoActivity targetActivity)
    {
        source = sourceActivity;
        target = targetActivity;
    }
    
    @Override
    public void onEntry(int code, String value)
    {
        // Codes other than 1, 2 and 3 have no effect.
        switch (code)
		{
            case 3: {
                ToGoActivity.setPendingTitle(source, value);
                ToGoActivity.openAll(target, true);
                break;
            }
            case 2: {
                // Each setter runs only when its value is still set, so a state that is already
                // clear causes no call.
                if (ToGoActivity.getWaitingState(source))
				{
                    ToGoActivity.setWaitingState(source, false);
                }
                if (ToGoActivity.getLaunchIntent(source) != null) 
				{
                    ToGoActivity.setLaunchIntent(source, null);
                }
                if (ToGoActivity.isVisibleFlag(source)) 
				{
                    ToGoActivity.setVisibleFlag(source, false);
                }
                break;
            }
            case 1: {
                // Code 1 stores the path on source and reads it back for removal. The path goes
                // into the starred files only when the document is modified, pendingOpen exists and it
                // asks for that.
                ToGoActivity.setPendingPath(source, value);
                source.getDocumentController().removeFile(ToGoActivity.getPendingPath(source));
                if (source.getDocumentController().isModified())
				{
                    if (source.pendingOpen != null)
					{
                        if (source.pendingOpen.addToStarred)
						{
                            ToGoActivity.addRecentFile(source, ToGoActivity.getPendingPath(source));
                        }
                    }
                }
            }
        }
    }
}
