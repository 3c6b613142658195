/*
 * Ignores its flag; opens the file browser with 0 when AppStorageDirs reports storage available,
 * and otherwise has the activity run its external-storage check.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherLayoutListener implements LauncherAction {
	final LauncherActivity activity;

	public LauncherLayoutListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void perform(boolean s) {
		if (AppStorageDirs.isStorageAvailable()) {
			LauncherActivity.openFileBrowser(this.activity, 0x0);
		} else {
			LauncherActivity.checkExternalStorage(this.activity);
		}
	}
}
