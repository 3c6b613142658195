/*
 * Adds nothing to StoreChildItem beyond marking it as a launcher list view item.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class PurchaseItem extends StoreChildItem implements ILauncherListViewItem {
    public PurchaseItem(int id, int textId, LauncherAction action) {
        super(id, textId, action);
    }
}
