package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.launcher.UpgradeStoreListAdapter;

/**
 * Every click sets the controller's target active to the fixed value given at construction.
 */
public class UpgradeClickListener implements View.OnClickListener {
    final UpgradeStoreListAdapter adapter;
    final ListItem controller;
    final boolean enabled;

    public UpgradeClickListener(UpgradeStoreListAdapter adapter, ListItem controller, boolean enabled) {
        this.adapter = adapter;
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        controller.getTarget().setActive(enabled);
    }
}
