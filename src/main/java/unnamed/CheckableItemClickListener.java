/*
 * Handles a tap on a row of a list backed by a CheckableItemAdapter. For a visible item it sets
 * the selected flag to the inverse of the item's enabled flag, and it refreshes the list in every
 * case.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public class CheckableItemClickListener implements AdapterView.OnItemClickListener {
	
	public void onItemClick(AdapterView<?> parent, View v, 
							int pos, long id) {
		CheckableItemAdapter adapter = (CheckableItemAdapter) parent.getAdapter();
		if (adapter.items[pos].isVisible()) {
			adapter.items[pos].setSelected(!adapter.items[pos].isEnabled());
		}
		adapter.notifyDataSetChanged();
	}
}
