/*
 * Group item whose expanded state is simply whether LicenseManager reports a license.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class ExpandableGroupItem extends GroupItem implements
		ILauncherListViewItem {

	public ExpandableGroupItem(int id, int value) {
		super(id, value);
	}

	public boolean isExpanded() {
		return LicenseManager.get().isLicensed();
	}
}
