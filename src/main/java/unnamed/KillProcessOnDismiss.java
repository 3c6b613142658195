/*
 * Ends the whole app process, not only the activity, as soon as the attached dialog is dismissed,
 * by killing the current process id.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class KillProcessOnDismiss implements DialogInterface.OnDismissListener
{
    final ToGoActivity activity;
    
    public KillProcessOnDismiss(ToGoActivity owner)
    {
        activity = owner;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
