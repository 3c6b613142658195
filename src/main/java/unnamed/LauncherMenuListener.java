package unnamed;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class LauncherMenuListener extends OptionSelectListener {
    final LauncherActivity activity;
    final NamedCount[] items;

    public LauncherMenuListener(LauncherActivity launcherActivity, NamedCount[] namedCountArr) {
        this.activity = launcherActivity;
        this.items = namedCountArr;
    }

    @Override
    public void onSelected(int i) {
        switch (this.items[i].getCount()) {
            case 2131034122:
                LauncherActivity.getBillingHandler(this.activity).launchAbout();
                return;
            case 2131034152:
                LauncherActivity.showRegistrationInfo(this.activity);
                return;
            case 2131034171:
                LauncherActivity.getAuthHandler(this.activity).launchRegistration(false);
                return;
            case 2131034321:
                LauncherActivity.showUpgradeInfo(this.activity);
                return;
            case 2131034418:
                LauncherActivity.showSettingsDialog(this.activity);
                return;
            case 2131034454:
                LauncherActivity.showAboutDialog(this.activity);
                return;
            case 2131035498:
                LauncherActivity.doNothing(this.activity);
                return;
            default:
                return;
        }
    }
}
