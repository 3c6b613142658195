/*
 * Launcher action that opens a product help page through HelpLauncher, choosing which link id to
 * use from its flag.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.launcher.UpgradeStoreActivity;

public class PurchaseItemAction implements LauncherAction {
    final UpgradeStoreActivity activity;

    public PurchaseItemAction(UpgradeStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void perform(boolean useBrowser) {
        String linkId;
        // A true flag uses the rate button id and false uses the buy button id; the flag affects
        // nothing else.
        if (useBrowser) {
            linkId = ProductConfig.getRateButtonId();
        } else {
            linkId = ProductConfig.getBuyButtonId();
        }
        HelpLauncher.openPage(UpgradeStoreActivity.getActivity(this.activity), DocsToGoApp.getProductInfo(), linkId);
    }
}
