/*
 * A launcher list item built from one int, with 0 passed as its second argument.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class SectionHeaderItem extends LauncherItem implements ILauncherListViewItem
{
    public SectionHeaderItem(final int n) {
        super(n, 0);
    }
}
