package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.launcher.UpgradeStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LicenseManager;
import unnamed.ProductConfig;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void storeListsItsItemsAndPurchaseOpensTheBuyPageWithoutMarkingTheProductBought() {
        UpgradeStoreActivity store = Robolectric.buildActivity(UpgradeStoreActivity.class).setup().get();
        ListView list = (ListView) store.findViewById(R.id.upgrade_store_list);
        StringBuilder rows = new StringBuilder();
        View purchase = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) (row instanceof TextView ? row
                    : row.findViewById(row.findViewById(R.id.launcher_item_title) != null
                            ? R.id.launcher_item_title : R.id.upgrade_store_group_title));
            rows.append(title.getText()).append('|');
            if (i == list.getAdapter().getCount() - 1) purchase = row.findViewById(R.id.upgrade_store_button);
        }
        assertEquals("Premium edition|Locked: Viewer edition (view documents)|"
                + "Other available products|Mail sync|Sync your work email, calendar and contacts.|", rows.toString());
        purchase.performClick();
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains(ProductConfig.getBuyButtonId()));
        assertFalse(LicenseManager.get(true).isLicensed());
    }
}
