/*
 * Responds to clicks on launcher rows by running the clicked LauncherItem's action with its
 * checked state. Selection events are accepted and ignored. Every constructor registers the view
 * as its own click and selection listener.
 */
package com.quanetro.dxtg.common.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.LauncherItem;

public class LauncherListView extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
    public LauncherListView(Context context)
    {
        super(context);

        initListeners();
    }

    public LauncherListView(Context context, AttributeSet attr)
    {
        super(context, attr);

        initListeners();
    }

    public LauncherListView(Context context, AttributeSet attr, int defaultStyle)
    {
        super(context, attr, defaultStyle);

        initListeners();
    }

	// Listeners
	private void initListeners()
	{
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,long id)
	{
		// The item comes from the row's tag set by LauncherListAdapter, not from the position. A
		// row without a tag, or whose item is not a LauncherItem, does nothing.
		ILauncherListViewItem item = (ILauncherListViewItem)view.getTag();

		if (item != null) {
			if (item instanceof LauncherItem) {
				LauncherItem list_item = (LauncherItem)item;
				list_item.getAction().perform(list_item.isChecked());
			}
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
