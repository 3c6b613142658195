/*
 * Launcher action that ignores its flag and opens the launcher's file browser for the stored
 * activity with the value 3.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherActionThreeListener implements LauncherAction {
	final LauncherActivity activity;

	public LauncherActionThreeListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void perform(boolean s) {
		LauncherActivity.openFileBrowser(this.activity, 3);
	}
}
