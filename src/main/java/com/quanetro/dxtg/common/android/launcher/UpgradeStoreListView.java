/*
 * Provides a ListView for the store screen with no dividers, which listens to its own clicks.
 * Clicking a row tagged with a GroupItem asks the adapter to redraw, so group rows are rebuilt
 * from their current state.
 */
package com.quanetro.dxtg.common.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.GroupItem;

public class UpgradeStoreListView extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
    public UpgradeStoreListView(Context context)
    {
        super(context);
        initListView();
    }

    public UpgradeStoreListView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initListView();
    }

    public UpgradeStoreListView(Context context, AttributeSet attr, int defaultStyle)
    {
        super(context, attr, defaultStyle);
        initListView();
    }

	// Listeners
	private void initListView()
	{
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
		setDivider(null);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		ILauncherListViewItem item = (ILauncherListViewItem)view.getTag();

		if (item != null && item instanceof GroupItem) {
			// The adapter must be an UpgradeStoreListAdapter, or the cast throws.
			// notifyDataSetChanged makes the list call getView again for its visible rows.
			UpgradeStoreListAdapter adapter = (UpgradeStoreListAdapter)getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNothingSelected(AdapterView view)
	{
		// Do nothing
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// Do nothing
	}
}
