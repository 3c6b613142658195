package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class StaticGroupItem extends GroupItem implements ILauncherListViewItem {

   public StaticGroupItem(int labelId, int iconResId) {
	   
        // Both ids are passed unchanged to GroupItem.
        super(labelId, iconResId);
   }

}
