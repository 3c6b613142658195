/*
 * Registration callback that, once registration finishes, refreshes the launcher's documents and
 * then rebuilds its layout, in that order.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherStartAction implements RegistrationListener {
    final LauncherActivity activity;

    public LauncherStartAction(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public void onRegistrationFinished() {
        LauncherActivity.refreshDocuments(this.activity);
        LauncherActivity.setupLayout(this.activity);
    }
}
