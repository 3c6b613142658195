/*
 * Builds each row of the launcher list from a LauncherItem. It inflates the row layout and fills
 * the icon, check mark, title and subtitle. It then adjusts row padding, text size and drawable
 * size from the display metrics and from the owning LauncherActivity's orientation. Every getView
 * call reads that activity's orientation field, resources and window manager. Each row is tagged
 * with its item, and LauncherListView reads that item back on click.
 */
package com.quanetro.dxtg.common.android.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ScreenUtils;
import unnamed.LauncherItem;
import com.sellazo.docstogo.R;

public class LauncherListAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	private LauncherActivity launcherActivity;

    public LauncherListAdapter(Context context, ArrayList items) {
        super(context, 0, items);
        this.inflater = LayoutInflater.from(context);
        // The cast throws a ClassCastException unless the adapter is created with a
        // LauncherActivity as its context, and getView depends on this field throughout.
        this.launcherActivity = (LauncherActivity)context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated for every call; convertView is not reused.
        ILauncherListViewItem item = (ILauncherListViewItem)getItem(position);
        LauncherItem launcherItem = (LauncherItem)item;
        View listItem = inflater.inflate(R.layout.launcher_item, null);

        // Find the other views that we want to modify
        TextView title = (TextView)listItem.findViewById(R.id.launcher_item_title);
        TextView subtitle = (TextView)listItem.findViewById(R.id.launcher_item_subtitle);
        TextView itemIcon = (TextView)listItem.findViewById(R.id.launcher_item_icon);
        TextView itemCheck = (TextView)listItem.findViewById(R.id.launcher_item_check);
        
        // Only checked rows get the check drawable here. Unchecked rows keep whatever the layout
        // defines unless the low-density scaling below replaces it.
        if (launcherItem.isChecked()) {
        	itemCheck.setCompoundDrawablesWithIntrinsicBounds(launcherActivity.getResources().getDrawable(R.drawable.launcher_check_on), null, null, null);
        }
        itemIcon.setCompoundDrawablesWithIntrinsicBounds(launcherActivity.getResources().getDrawable(launcherItem.getIconId()), null, null, null);
        title.setText(launcherItem.getTitleId());
        subtitle.setText(launcherItem.getSubtitleId());
        title.setTextColor(launcherItem.getTextColor());
        subtitle.setTextColor(launcherItem.getTextColor());
        
        // Special handling for certain display resolutions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        launcherActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		boolean isTabletDevice = ScreenUtils.isBaseDensityLarge(displayMetrics, launcherActivity.orientation);

        boolean isRestricted = false;
        
        boolean isCentered = false;
		if (isTabletDevice || ScreenUtils.isHalfDensity854(displayMetrics, launcherActivity.orientation)) {
			isCentered = true;
		}
		
		// Spread the rows over the available height (orientation 2 is landscape)
		if (isCentered && launcherActivity.orientation != 2 || 
			launcherActivity.orientation == 2 && ScreenUtils.isLargeScreen(displayMetrics, launcherActivity.orientation)) {
			// Height beyond 800 px is split into extra top and bottom padding for each row. For
			// example, 1280 px with 5 rows gives 480 / 10 = 48 px added above and below each row,
			// or 43 px on a large screen. A height under 800 px gives a negative share, which is
			// clamped to 0.
			int y = displayMetrics.heightPixels - 800;
			int yPadding = y / (getCount() * 2);
			if (ScreenUtils.isLargeScreen(displayMetrics, launcherActivity.orientation)) {
				yPadding -= 5;
			}
			if (yPadding < 0 ) {
				yPadding = 0;
			}
			int top = listItem.getPaddingTop();
			int bottom = listItem.getPaddingBottom();
			listItem.setPadding(listItem.getPaddingLeft(), top + yPadding, listItem.getPaddingRight(), bottom + yPadding);
			// isRestricted stops the low-density block below from adding its own padding on top of
			// this one. It stays false only when the height is exactly 800 px.
			if (y != 0) {
				isRestricted = true;
			}
		}
		else if (launcherActivity.orientation == 2) {
			listItem.setPadding(listItem.getPaddingLeft(), 2, listItem.getPaddingRight(), 2);
		}
        
        // Scale text and icons on low-density screens
		if (displayMetrics.density < 1.5) {
			boolean isLandscape = (launcherActivity.orientation == 2);
			float scalingFactor = 1.0F;
			if ((isLandscape && (displayMetrics.heightPixels >= 480)) ||
				(!isLandscape && displayMetrics.heightPixels >= 800)) {
				if ((isLandscape && displayMetrics.heightPixels < 800) ||
					(!isLandscape && !ScreenUtils.isLargeScreen(displayMetrics, launcherActivity.orientation))) {
					scalingFactor = 1.5F;
				}
				else {
					scalingFactor = 2.1F;
				}
				if (!isRestricted) {
					// The fixed 54 px is split the same way as above. For example, 3 rows give 54
					// / 6 = 9 px above and below each row, and 28 or more rows give an integer
					// share of 0.
					int yPadding = 54 / (getCount() * 2);
					int top = listItem.getPaddingTop();
					int bottom = listItem.getPaddingBottom();
					listItem.setPadding(listItem.getPaddingLeft(), top + yPadding, listItem.getPaddingRight(), bottom + yPadding);
				}
			}
			else if (Build.VERSION.RELEASE.equalsIgnoreCase("1.5")) {
				if ((isLandscape && displayMetrics.heightPixels == 320) ||
					(!isLandscape && displayMetrics.heightPixels == 480)) {
				}
				else {
					int baseHeightPixels;
					if (isLandscape) {
						baseHeightPixels = 320;
					}
					else {
						baseHeightPixels = 480;
					}
					scalingFactor = (float)displayMetrics.heightPixels / (float)baseHeightPixels;
				}
			}
			if (scalingFactor != 1.0F) {
				// getTextSize returns pixels, so the sizes are set back in pixel units to multiply
				// the current size. For example, 16 px × 1.5 gives 24 px.
				float itemTitleTextSize = title.getTextSize();
				float itemSubtitleTextSize = subtitle.getTextSize();
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTitleTextSize * scalingFactor);
				subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSubtitleTextSize * scalingFactor);
				if (!ScreenUtils.isLargeScreen(displayMetrics, launcherActivity.getResources().getConfiguration().orientation)) {
					Drawable texview_icon = ScreenUtils.scaleDrawable(launcherItem.getIconId(), scalingFactor);
					itemIcon.setCompoundDrawables(texview_icon, null, null, null);
				}
				int check_image_id;
				if (launcherItem.isChecked()) {
					check_image_id = R.drawable.launcher_check_on;
				}
				else {
					check_image_id = R.drawable.launcher_check_off;
				}
				Drawable textview_check = ScreenUtils.scaleDrawable(check_image_id, scalingFactor);
				itemCheck.setCompoundDrawables(textview_check, null, null, null);
			}
		}

		if (listItem != null) {
			// The tag lets LauncherListView.onItemClick recover the item from the clicked row.
			listItem.setTag(item);
		}
	
        return listItem;
    }
}
