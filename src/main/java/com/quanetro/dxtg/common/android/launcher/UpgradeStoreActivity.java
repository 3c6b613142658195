/*
 * Shows the upgrade store screen. onCreate inflates the layout, builds a flat list of store items,
 * and hands it to an UpgradeStoreListAdapter shown in an UpgradeStoreListView. buildItems turns a
 * fixed array into group rows, each followed by its child rows.
 */
package com.quanetro.dxtg.common.android.launcher;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import com.quanetro.dxtg.common.android.ApplicationActivity;

import java.util.ArrayList;

import unnamed.ProductConfig;
import unnamed.StoreChildItem;
import unnamed.StaticGroupItem;
import unnamed.PurchaseItem;
import unnamed.SectionHeaderItem;
import unnamed.UpdateItemAction;
import unnamed.PurchaseItemAction;
import unnamed.ExpandableGroupItem;
import unnamed.GroupItem;
import unnamed.UpdateItem;

public class UpgradeStoreActivity extends ApplicationActivity 
{
    private Activity m_activity;
	private UpgradeStoreListView listView;
	private Resources resources = null;

	public static Activity getActivity(UpgradeStoreActivity activity)
	{
		return activity.m_activity;
	}

	private ArrayList buildItems(Resources resources)
	{
		ILauncherListViewItem items[] = new ILauncherListViewItem[] {
			new ExpandableGroupItem(2131034347, 2130837617),
			new UpdateItem(ProductConfig.getStringResourceId(), 2130837618, 256, new UpdateItemAction(this)),
			new SectionHeaderItem(2131034356),
            new StaticGroupItem(2131034357, 2130837620),
            new PurchaseItem(2131034358, 2130837621, new PurchaseItemAction(this)),
		};

		ArrayList lvitems = new ArrayList<ILauncherListViewItem>();
		int i = 0;
		while (i < items.length) {
			ILauncherListViewItem item = items[i];
			i++;
			// Child items directly following a group belong to that group
			for (; i < items.length && items[i] instanceof StoreChildItem; i++) {
				((GroupItem) item).addChild(items[i]);
			}
			// Children are added right after their group so the adapter shows them in order
			// beneath it.
			lvitems.add(item);
			if (item instanceof GroupItem) {
				GroupItem g = (GroupItem)item;
				for (int j = 0; j < g.getChildCount(); j++) {
					lvitems.add((ILauncherListViewItem)g.getChildren().get(j));
				}
			}
		}
		return lvitems;
	}

    @Override
    public void onCreate (Bundle savedInstanceState) {
        m_activity = this;
        super.onCreate(savedInstanceState);
		resources = getResources();
        setContentView(2130903118);
        listView = (UpgradeStoreListView)findViewById(2131427713);
		UpgradeStoreListAdapter adapter = new UpgradeStoreListAdapter(m_activity, buildItems(resources));
		listView.setAdapter(adapter);
		// Lets focusable views inside rows, such as the purchase buttons, take focus.
		listView.setItemsCanFocus(true);
	}

}
