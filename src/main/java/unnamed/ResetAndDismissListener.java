/*
 * Click handler that puts the activity into its waiting state, starts a save-as on it with both
 * extra arguments null, and then dismisses the dialog it was given.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ResetAndDismissListener implements View.OnClickListener
{
	final ToGoActivity activity;
	final Dialog dialog;

	public ResetAndDismissListener(ToGoActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		ToGoActivity.setWaitingState(activity, true);
		ToGoActivity.runSaveAs(activity, null, null);
		dialog.dismiss();
	}


}
