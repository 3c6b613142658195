/*
 * Click handler that, whichever view was clicked, asks LauncherActivity to show its create menu
 * for the stored activity.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherSecondaryClickListener implements View.OnClickListener {
	final LauncherActivity activity;

	public LauncherSecondaryClickListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View w) {LauncherActivity.showCreateMenu(activity);}
}
