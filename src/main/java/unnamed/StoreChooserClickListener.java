/*
 * Forwards every click to DataStoreChooserActivity.onStoreItemClick with the holder adapter's
 * activity and the clicked view.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.DataStoreChooserActivity;

class StoreChooserClickListener implements View.OnClickListener {
	final DataStoreChooserAdapter holder;

	StoreChooserClickListener(DataStoreChooserAdapter dataStoreChooserAdapter) {
		holder = dataStoreChooserAdapter;
	}

	@Override
	public void onClick(View view) {
		DataStoreChooserActivity.onStoreItemClick(holder.activity, view);
	}
}
