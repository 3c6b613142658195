package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public class LauncherListItem2 extends LauncherItem implements ILauncherListViewItem
{
    /**
     * Passes n through, and always passes 0 as the second value.
     */
    public LauncherListItem2(final int n) {
        super(n, 0);
    }
}
