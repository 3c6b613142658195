/*
 * Click handler that hides the activity's zoom controller, passes zoom button 1 to the activity,
 * and then refreshes the zoom through the static update.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class RunActionOneListener implements View.OnClickListener
{
	final ToGoActivity activity;

	public RunActionOneListener(ToGoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		ToGoActivity.getZoomController(activity).hide();
		activity.onZoomButton(1);
		ToGoActivity.updateZoomStatic(activity);
	}

}
