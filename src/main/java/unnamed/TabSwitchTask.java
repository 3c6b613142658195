/*
 * Runnable that adds a sheet from a tab layout. If feature 1 is not enabled, it shows the
 * feature-lock dialog. Otherwise it adds a sheet directly when the layout's sheet is ready, or
 * opens a NewSheetDialog when it is not.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.TabLayout;

public class TabSwitchTask implements Runnable {

    final TabLayout owner;

    public TabSwitchTask(TabLayout tabLayout) {
        this.owner = tabLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!FeatureGate.isEnabled(1, FeatureGate.DEFAULT_TARGET)) {
            DialogLauncher.showDialog(TabLayout.getActivity(owner), TabLayout.getActivity(owner).getFeatureLockInfo());
        } else if (TabLayout.getSheet(owner).isReady()) {
            TabLayout.getActivity(owner).addNewSheet();
        } else {
            new NewSheetDialog(TabLayout.getActivity(owner), TabLayout.getSheet(owner)).show();
        }
    }
}
