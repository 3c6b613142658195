/*
 * Click handler that asks the activity to perform the finish action with no extra argument, and
 * then dismisses the dialog it was given, so the action runs before the dialog closes.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class FinishActionListener implements View.OnClickListener
{
	final ToGoActivity activity;
	final Dialog dialog;

	public FinishActionListener(ToGoActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
			activity.performAction(PostActionType.eFinish,null);
			dialog.dismiss();
	}

}
