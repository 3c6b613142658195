/*
 * A launcher item that also reports a checked state fixed at construction; the constructor passes
 * every argument except type and checked on to LauncherItem.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class CheckableLauncherItem extends LauncherItem implements ILauncherListViewItem {

	private boolean checked;
	
	public CheckableLauncherItem(int iconImageId, int nameStringId,
			int summaryStringId, int length, int type, int id,
			boolean checked, LauncherAction action) {
		super(iconImageId, nameStringId, summaryStringId, length, 
										  id, action);
		this.checked = checked;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

}
