/*
 * Shows an array of ChoiceSource items as list rows, each with a label and a checkbox. The
 * constructor builds one row per item and keeps it in rowViews, and getView builds the row again
 * on every call and replaces the kept one. An item's isVisible sets whether its label and checkbox
 * are enabled and picks a black or disabled font color, and isEnabled only sets the check mark.
 * Each row's tag holds its ChoiceSource, and each checkbox's id is the row position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.sellazo.docstogo.R;

class CheckableItemAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * One row per item, sized once in the constructor; getCount and getItem read this array, not
	 * items.
	 */
	private View[] rowViews;

	ChoiceSource[] items = null;

	
	public CheckableItemAdapter(Context context, ChoiceSource[] items,
			CheckableItemClickListener listener) {

	
		inflater = LayoutInflater.from(context);
		this.items = items;
		// items must be non-null; an empty array gives an adapter with zero rows.
		rowViews = new View[this.items.length];
		for (int i = 0; i < rowViews.length; i++) {

			rowViews[i] = inflater.inflate(
					R.layout.dztg_conflict_resolution_single_item, null);

			TextView textView = (TextView) rowViews[i]
					.findViewById(R.id.dztg_option_item_text);

			textView.setText(this.items[i].getLabel());
			textView.setEnabled(this.items[i].isVisible());
			
    		// Black is set first, and hidden items then get the disabled font color.
    		textView.setTextColor(Color.BLACK);
    		if(!this.items[i].isVisible()){
    			textView.setTextColor(DocsToGoApp.getAppResources().getColor(R.color.dztg_disabled_font));
    		}
			
			
			
			CheckBox cbTemp = (CheckBox) rowViews[i]
					.findViewById(R.id.dztg_option_item_checkbox);

			cbTemp.setVisibility(View.VISIBLE);
			
			cbTemp.setChecked(this.items[i].isEnabled());
			cbTemp.setEnabled(this.items[i].isVisible());
			// The checkbox id becomes the row index, so it differs between rows.
			cbTemp.setId(i);
			rowViews[i].setTag(this.items[i]);
		}
	}

	
	@Override
	public int getCount() {
		return rowViews.length;
	}

	
	@Override
	public Object getItem(int position) {
		// Returns the row View, not the ChoiceSource, which callers can read from the row's tag.
		return rowViews[position];
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: a fresh row is inflated each time and stored over the cached
		// one.
		rowViews[position] = inflater.inflate(
				R.layout.dztg_conflict_resolution_single_item, null);
		TextView textView = (TextView) rowViews[position]
				.findViewById(R.id.dztg_option_item_text);
		
		textView.setText(items[position].getLabel());
		textView.setEnabled(items[position].isVisible());
		textView.setTextColor(Color.BLACK);
		if (!items[position].isVisible()) {
			textView.setTextColor(DocsToGoApp.getAppResources().getColor(
					R.color.dztg_disabled_font));

		}

		CheckBox cbTemp = (CheckBox) rowViews[position]
				.findViewById(R.id.dztg_option_item_checkbox);

		cbTemp.setVisibility(View.VISIBLE);

		cbTemp.setChecked(items[position].isEnabled());

		cbTemp.setEnabled(items[position].isVisible());

		cbTemp.setId(position);
		// Only rows built here are set to non-clickable; rows built in the constructor keep the
		// layout's setting.
		cbTemp.setClickable(false);
		rowViews[position].setTag(items[position]);

		return rowViews[position];
	}
}
