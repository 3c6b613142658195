/*
 * Launcher list item built from icon, text and action values; it reports an update as available
 * exactly when the LicenseManager license check passes.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class UpdateItem extends StoreChildItem implements ILauncherListViewItem {
	public UpdateItem(int iconResIdParam, int textResIdParam, int actionResIdParam, LauncherAction launcherActionParam){
		super(iconResIdParam, textResIdParam, launcherActionParam);
	}

	public boolean isUpdateAvailable() {
		return LicenseManager.get().isLicensed();
	}
}
