/*
 * Acts on a menu result for the activity. Code 2 drops the cached document and handles the launch
 * intent again, code 1 loads the stored path text, and code 4 finishes the activity.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class MenuActionHandler implements ActionListener4
{
    final ToGoActivity activity;
    final String text;
    
    public MenuActionHandler(ToGoActivity t, String v)
    {
        activity = t;
        text = v; 
    }
    
    @Override
    public void onResult(int n, boolean b)
    {
        switch (n)
		{
            case 2: {
                activity.clearCachedDocument();
                activity.handleLaunchIntent();
                break;
            }
            case 1: {
                activity.loadPath(text);
                break;
            }
            case 4: {
                activity.finish();
                break;
            }
        }
        // Runs after every code, including unlisted ones, so the error-shown flag is cleared after
        // any result.
        ToGoActivity.setErrorShown(activity, false);
    }
}
