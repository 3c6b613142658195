/*
 * Turns the flat store list into rows of three kinds. Section headers become a plain bold text
 * view, groups become an inflated row with an icon and an expand indicator, and children become an
 * inflated row with a purchase button. Only child rows are enabled. Each row is tagged with its
 * item. Each child's button gets a PurchaseButtonListener that holds this adapter, the item, and
 * whether an update is ready.
 */
package com.quanetro.dxtg.common.android.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.StoreChildItem;
import unnamed.StaticGroupItem;
import unnamed.SectionHeaderItem;
import unnamed.PurchaseButtonListener;
import unnamed.ExpandableGroupItem;
import unnamed.GroupItem;
import unnamed.UpdateItem;

public class UpgradeStoreListAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	private Context context;

	public UpgradeStoreListAdapter(Context context, ArrayList items) {
		super(context, 0, items);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Section headers and groups are reported as disabled, so the list treats only
		// StoreChildItem rows as enabled.
		Object info = getItem(position);
		return (info instanceof StoreChildItem);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is created for every call; convertView is replaced.
		ILauncherListViewItem info = (ILauncherListViewItem)getItem(position);

		if (info instanceof SectionHeaderItem) {
			// The header height is a fixed 29 px, because these layout params take pixels.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 29);
			TextView tv = new TextView(context);
			convertView = tv;
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setText(info.getTitleId());
			tv.setFocusable(false);
			tv.setBackgroundResource(2130837575);
			tv.setTextColor(android.graphics.Color.WHITE);
			Typeface tf = tv.getTypeface();
			tv.setTypeface(tf, Typeface.BOLD);
		}
		else if (info instanceof GroupItem) {
			GroupItem item = (GroupItem)info;
			convertView = inflater.inflate(2130903069, null);

			// Find the other views that we want to modify
			TextView itemTitle = (TextView)convertView.findViewById(2131427512);
			ImageView leftIndicator = (ImageView)convertView.findViewById(2131427513);
			ImageView itemIcon = (ImageView)convertView.findViewById(2131427511);
			itemTitle.setText(item.getTitleId());
			itemIcon.setImageResource(item.getIconId());
			// A group that is neither static nor expandable makes the cast below throw. A
			// collapsed expandable group keeps the layout's default indicator.
			if (item instanceof StaticGroupItem) {
				leftIndicator.setImageDrawable(null);
			}
			else {
				if (((ExpandableGroupItem)item).isExpanded()) {
					leftIndicator.setImageResource(2130837622);
				}
			}
		}
		else {
			// Anything that is neither a header nor a group must be a StoreChildItem.
			StoreChildItem child = (StoreChildItem)info;
			convertView = inflater.inflate(2130903068, null);

			// Find the other views that we want to modify
			TextView itemTitle = (TextView)convertView.findViewById(2131427508);
			ImageView itemIcon = (ImageView)convertView.findViewById(2131427509);
			Button purchaseButton = (Button)convertView.findViewById(2131427510);
			itemIcon.setImageResource(child.getIconId());
			itemTitle.setText(child.getTitleId());

			boolean readyToDownload = false;
			// Update rows choose their button text and title prefix by whether an update is
			// available. The prefix is joined to the item's title with no separator. Other
			// children get the purchase label and icon.
			if (child instanceof UpdateItem) {
				UpdateItem updateItem = (UpdateItem)child;
				Resources resources = context.getResources();
				readyToDownload = updateItem.isUpdateAvailable();
				if (readyToDownload) {
					purchaseButton.setText(2131034359);
					purchaseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837616, 0); 
					StringBuilder b = new StringBuilder();
					b.append(resources.getString(2131034378));
					b.append(resources.getString(child.getTitleId()));
					itemTitle.setText(b.toString());
				}
				else {
					purchaseButton.setText(2131034333);
					StringBuilder b = new StringBuilder();
					b.append(resources.getString(2131034377));
					b.append(resources.getString(child.getTitleId()));
					itemTitle.setText(b.toString());
				}
			}
			else {
				purchaseButton.setText(2131034302);
				purchaseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837614, 0); 
			}
			// readyToDownload stays false for children that are not UpdateItems.
			purchaseButton.setOnClickListener(new PurchaseButtonListener(this, child, readyToDownload));
		}

		if (convertView != null) {
			// UpgradeStoreListView.onItemClick reads this tag to recognise group rows.
			convertView.setTag(info);
		}

		return convertView;
	}
}
