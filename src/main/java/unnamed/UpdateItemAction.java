/*
 * Launcher action that starts the activity registered for a fixed intent action string and, when
 * no activity handles it, opens the help page for the more button instead.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.launcher.UpgradeStoreActivity;

public class UpdateItemAction implements LauncherAction {
    final UpgradeStoreActivity activity;
    private String activityClassName;

    public UpdateItemAction(UpgradeStoreActivity activity) {
        this.activity = activity;
        this.activityClassName = "com.quanetro.stargate.StargateView";
    }

    @Override
    public void perform(boolean newTask) {
        try {
            // new Intent(String) uses the string as the intent action, not as a component, so
            // whichever installed activity declares that action receives it.
            this.activity.startActivity(new Intent(this.activityClassName));
        } catch (ActivityNotFoundException e) {
            HelpLauncher.openPage(UpgradeStoreActivity.getActivity(this.activity), DocsToGoApp.getProductInfo(), ProductConfig.getMoreButtonId());
        }
    }
}
