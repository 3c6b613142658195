/*
 * Selection callback for the launcher's item list. Position i launches items[i].getCount() through
 * LauncherActivity.launchToGoActivity, so the array must cover every position offered.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherItemListener extends OptionSelectListener {
    final LauncherActivity activity;
    final NamedCount[] items;

    public LauncherItemListener(LauncherActivity launcherActivity, NamedCount[] namedCountArr) {
        this.activity = launcherActivity;
        this.items = namedCountArr;
    }

    @Override
    public void onSelected(int i) {
        LauncherActivity.launchToGoActivity(this.activity, this.items[i].getCount());
    }
}
