package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class StoreCategoryItem extends ListItemGroup implements
		ILauncherListViewItem {

	public StoreCategoryItem(int id, int value) {
		super(id, value);
	}

	/**
	 * Availability follows the license state, checked again on every call.
	 */
	public boolean isAvailable() {
		return LicenseManager.get().isLicensed();
	}
}
