/*
 * Click handler that hides the activity's zoom controller, passes zoom button 2 to the activity,
 * and then refreshes the zoom through the static update.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class RunActionTwoListener implements View.OnClickListener
{
	final ToGoActivity activity;

	public RunActionTwoListener(ToGoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		ToGoActivity.getZoomController(activity).hide();
		activity.onZoomButton(2);
		ToGoActivity.updateZoomStatic(activity);
	}

}
