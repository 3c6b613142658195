/*
 * Clears the activity's error-shown flag through a static ToGoActivity call whenever the dialog
 * this listener is attached to is dismissed, for any reason.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class DismissFlagListener implements DialogInterface.OnDismissListener
{
	final ToGoActivity activity;

	public DismissFlagListener(ToGoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		ToGoActivity.setErrorShown(activity, false);
	}
}
