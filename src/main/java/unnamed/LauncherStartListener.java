/*
 * Opens the file browser with 1 only when the purchase status is licensed and DesktopSyncManager
 * has at least one account after a reload; otherwise a CallbackHolder dialog, the unavailable
 * notice or a licensing dialog is shown.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherStartListener implements LauncherAction {
	final LauncherActivity activity;

	public LauncherStartListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void perform(boolean s) {
		if (LauncherActivity.getPurchaseStatus(this.activity).isLicensed()) {
			// Goes on if storage is available or no accounts are loaded yet; missing storage with
			// accounts present goes to showUnavailable.
			if (AppStorageDirs.isExternalStorageAvailable(true) || DesktopSyncManager.getInstance().getAccountCount() == 0) {
				DesktopSyncManager.getInstance().reloadAccounts();
				if (DesktopSyncManager.getInstance().getAccountCount() > 0) {
					LauncherActivity.openFileBrowser(this.activity, 0x1);
				} else {
					CallbackHolder.createDialog(LauncherActivity.getHostActivity(this.activity), new LauncherReadyCallback(this));
				}
			} else {
				LauncherActivity.showUnavailable(this.activity);
			}
		} else {
			DialogLauncher.showSecondaryDialog(LauncherActivity.getHostActivity(activity), new LauncherStateListener(this));
		}
	}
}
