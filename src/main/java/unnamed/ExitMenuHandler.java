/*
 * Acts on a menu result for the activity. Code 3 finishes the activity. Code 4 finishes it when
 * the flag is true; otherwise it drops the cached document and handles the launch intent again.
 * Other codes are ignored.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ExitMenuHandler implements ActionListener4
{
    final ToGoActivity activity;
    
    public ExitMenuHandler(ToGoActivity t)
    {
        activity = t;
    }
    
    @Override
    public void onResult(int n, boolean b)
    {
        switch (n)
		{
            case 4: {
                if (b)
				{
                    activity.finish();
                    break;
                }
                activity.clearCachedDocument();
                activity.handleLaunchIntent();
                break;
            }
            case 3: {
                activity.finish();
            }
        }
    }
}
