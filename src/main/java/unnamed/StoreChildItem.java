package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

/**
 * The base class for launcher list items that carry an action.
 */
public abstract class StoreChildItem extends LauncherItem implements ILauncherListViewItem {
    /**
     * Returned as stored by getAction; the super constructor gets only the text and icon
     * resources.
     */
    LauncherAction item;

    public StoreChildItem(int textResId, int iconResId, LauncherAction action) {
        super(textResId, iconResId);
        this.item = action;
    }

    @Override
    public LauncherAction getAction() {
        return this.item;
    }
}
