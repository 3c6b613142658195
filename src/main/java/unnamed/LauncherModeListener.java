/*
 * Opening the file browser with 2 is gated on a licensed purchase state and on external storage
 * being available, queried with false; each failed check takes its own path.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherModeListener implements LauncherAction {
	final LauncherActivity activity;

	public LauncherModeListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void perform(boolean s) {
		if (LauncherActivity.getPurchaseState(this.activity).isLicensed()) {
			if (AppStorageDirs.isExternalStorageAvailable(false)) {
				LauncherActivity.openFileBrowser(this.activity, 0x2);
			} else {
				LauncherActivity.showUnavailable(this.activity);
			}
		} else {
			// Unlicensed: a dialog on the host activity gets a callback that wraps this action.
			DialogLauncher.showDialog(LauncherActivity.getHostActivity(this.activity), new LauncherToggleListener2(this));
		}
	}
}
