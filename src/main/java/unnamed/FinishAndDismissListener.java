/*
 * Click handler that first marks a share-finish as pending on the activity, then starts the
 * activity's save confirmation, and finally dismisses the dialog it was given.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class FinishAndDismissListener implements View.OnClickListener
{
	final ToGoActivity activity;
	final Dialog dialog;

	public FinishAndDismissListener(ToGoActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		ToGoActivity.setShareFinishPending(activity, true);
		ToGoActivity.confirmSaveStatic(activity);
		dialog.dismiss();
	}


}
