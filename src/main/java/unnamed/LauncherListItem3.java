package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class LauncherListItem3 extends ListItem implements ILauncherListViewItem {
	public LauncherListItem3(int iconResIdParam, int textResIdParam, int actionResIdParam, LauncherAction launcherActionParam){
		super(iconResIdParam, textResIdParam, launcherActionParam);
	}

	/**
	 * Available only while LicenseManager reports the app as licensed.
	 */
	public boolean isAvailable() {
		return LicenseManager.get().isLicensed();
	}
}
