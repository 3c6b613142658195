package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class LauncherListItem extends ListItemGroup implements ILauncherListViewItem {

   public LauncherListItem(int labelId, int iconResId) {
	   
        // Both ids are passed unchanged to ListItemGroup.
        super(labelId, iconResId);
   }

}
