/*
 * Runs the launcher menu action matching the string resource id stored as the selected item's
 * count. Each action is a static helper on LauncherActivity or a call on one of its handlers.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;
import com.sellazo.docstogo.R;

public class LauncherMenuListener extends OptionSelectListener {
    final LauncherActivity activity;
    final NamedCount[] items;

    public LauncherMenuListener(LauncherActivity launcherActivity, NamedCount[] namedCountArr) {
        this.activity = launcherActivity;
        this.items = namedCountArr;
    }

    @Override
    public void onSelected(int i) {
        // The string id, not the position, picks the action, so the menu order can change freely.
        // For example, STR_MANAGE_DESKTOPS runs showAboutDialog. Ids not listed do nothing.
        switch (this.items[i].getCount()) {
            case R.string.STR_MENU_ABOUT:
                LauncherActivity.getBillingHandler(this.activity).launchAbout();
                return;
            case R.string.STR_MENU_CHECK_FOR_UPDATES:
                LauncherActivity.showRegistrationInfo(this.activity);
                return;
            case R.string.STR_MENU_REGISTER:
                LauncherActivity.getAuthHandler(this.activity).launchRegistration(false);
                return;
            case R.string.STR_JUMP_SCREEN_FEEDBACK:
                LauncherActivity.showUpgradeInfo(this.activity);
                return;
            case R.string.STR_ADVANCED_OPTIONS:
                LauncherActivity.showSettingsDialog(this.activity);
                return;
            case R.string.STR_MANAGE_DESKTOPS:
                LauncherActivity.showAboutDialog(this.activity);
                return;
            case R.string.STR_GREMLIN_HORDES:
                LauncherActivity.doNothing(this.activity);
                return;
            default:
                return;
        }
    }
}
