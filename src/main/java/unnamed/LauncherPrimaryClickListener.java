/*
 * Click handler that, whichever view was clicked, asks LauncherActivity to show its open menu for
 * the stored activity.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherPrimaryClickListener implements View.OnClickListener {
	final LauncherActivity activity;

	public LauncherPrimaryClickListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View w) {
		LauncherActivity.showOpenMenu(activity);
	}
}
