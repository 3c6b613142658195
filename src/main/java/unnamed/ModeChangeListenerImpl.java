/*
 * Receives ActionListener4 results and turns them into activity state: id 3 sets the visible flag
 * and then runs the close confirmation, while any other id only clears the flag; the mode argument
 * is never read.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ModeChangeListenerImpl implements ActionListener4
{
	final ToGoActivity activity;

	public ModeChangeListenerImpl(ToGoActivity activity)
	{
		this.activity = activity;
	}

	/**
	* ActionListener4 implementation
	*/
	@Override
	public void onResult(int id, boolean mode) {

		switch(id)
		{
			case	3:
				ToGoActivity.setVisibleFlag(activity, true);
				ToGoActivity.confirmCloseStatic(activity);
				break;

			default:
				ToGoActivity.setVisibleFlag(activity, false);
		}
	   }
}
