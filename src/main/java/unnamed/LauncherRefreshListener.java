/*
 * Launcher action that ignores its flag and hands the stored activity to openUpgradeStore.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherRefreshListener implements LauncherAction {
	final LauncherActivity activity;

	public LauncherRefreshListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void perform(boolean s) {
		LauncherActivity.openUpgradeStore(this.activity);
	}
}
