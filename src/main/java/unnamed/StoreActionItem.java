package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class StoreActionItem extends ListItem implements ILauncherListViewItem {
    /**
     * Adds only the launcher item interface; construction passes straight through.
     */
    public StoreActionItem(int id, int textId, LauncherAction action) {
        super(id, textId, action);
    }
}
