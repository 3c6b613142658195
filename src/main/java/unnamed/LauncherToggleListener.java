/*
 * Yes/no callback tied to one item index. Only a true result passes that index to the sync
 * handler's shareApp; false is ignored.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherToggleListener implements BooleanCallback {
    final LauncherActivity activity;
    final int index;

    @Override
    public void onResult(boolean z) {
        if (z) {
            LauncherActivity.getSyncHandler(this.activity).shareApp(this.index);
        }
    }

    public LauncherToggleListener(LauncherActivity launcherActivity, int i) {
        this.activity = launcherActivity;
        this.index = i;
    }
}
