/*
 * On a positive answer, shares the app through the activity's lastWord helper for the current
 * document type; a negative answer does nothing.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ToGoResultHandler implements BooleanCallback 
{
    final ToGoActivity activity;
    
    public ToGoResultHandler(ToGoActivity t)
    {
        activity = t;
    }
    
    @Override
    public void onResult(boolean confirmed)
    {
        if (confirmed)
		{
            activity.lastWord.shareApp(activity.getDocumentType());
        }
    }
}
