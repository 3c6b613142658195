/*
 * A click handler for a store item: each click runs the item's action with the enabled value that
 * was fixed when the listener was built.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.launcher.UpgradeStoreListAdapter;

public class PurchaseButtonListener implements View.OnClickListener {
    final UpgradeStoreListAdapter adapter;
    final StoreChildItem controller;
    final boolean enabled;

    public PurchaseButtonListener(UpgradeStoreListAdapter adapter, StoreChildItem controller, boolean enabled) {
        this.adapter = adapter;
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        // The action is fetched from the controller on every click, not stored once.
        controller.getAction().perform(enabled);
    }
}
