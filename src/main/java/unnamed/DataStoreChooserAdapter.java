package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DataStoreChooserActivity;
import com.sellazo.docstogo.R;

/**
 * Provides views of the data stores for insertion into a ListView.
 */
public class DataStoreChooserAdapter extends BaseAdapter {
    final DataStoreChooserActivity activity;

	/**
	 * Constructs a new DataStoreChooserAdapter with the provided context.
	 */
	public DataStoreChooserAdapter(DataStoreChooserActivity activity, Context context) {
		super();

        this.activity = activity;

		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the item count of this adapter.
	 */
	@Override
	public int getCount() {
		return DataStoreChooserActivity.getStoreCount();
	}

	/**
	 * Returns the item that is associated with the position given.
	 */
	@Override
	public Object getItem(int position) {
		// Items and item ids are simply the row position.
		return position;
	}

	/**
	 * Returns the item's id that is associated with the position given.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns a view for use in a ListView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position that matches none of the three store indexes gets no title, no subtitle and
		// no tag.
		View inflatedView = inflater.inflate(R.layout.store_chooser_item, null);
		TextView titleTV = (TextView)inflatedView.findViewById(R.id.title);
		TextView subTitleTV = (TextView)inflatedView.findViewById(R.id.sub_title);

		// Determine the correct data store title and subtitle to use.
		if (position == DataStoreChooserActivity.getDeviceStoreIndex()) {
			titleTV.setText(R.string.device_data_store_title_text);

			StoreRegistry store = StoreRegistry.getInstance();
			// Store kind 0 is used here, 1 for the card row and 2 for the gallery row. The return
			// value is not used.
			store.contains(DataStoreChooserActivity.getStoreHandle(activity), 0);
			
			// The size text is shown once and then cleared, so later rows do not reuse it.
			if (DataStoreChooserActivity.getStoreSizeText(activity) != null)
			{				
				subTitleTV.setText(DataStoreChooserActivity.getStoreSizeText(activity));		

				DataStoreChooserActivity.setStoreSizeText(activity, (String) null);
				
			}

			// The row's tag holds its store index, and every row shares one click listener.
			inflatedView.setTag(new Integer(DataStoreChooserActivity.getDeviceStoreIndex()));
		}
		else if (position == DataStoreChooserActivity.getCardStoreIndex()) {
			titleTV.setText(R.string.storage_card_data_store_title_text);	
				
			StoreRegistry store = StoreRegistry.getInstance();
			store.contains(DataStoreChooserActivity.getStoreHandle(activity), 1);
	
			if (DataStoreChooserActivity.getStoreSizeText(activity) != null)
			{
				subTitleTV.setText(DataStoreChooserActivity.getStoreSizeText(activity));
				
				DataStoreChooserActivity.setStoreSizeText(activity, (String) null);
			}

			inflatedView.setTag(new Integer(DataStoreChooserActivity.getCardStoreIndex()));
		}
		else if (position == DataStoreChooserActivity.getGalleryStoreIndex()) {
			titleTV.setText(R.string.text_google_docs);
			
			StoreRegistry store = StoreRegistry.getInstance();
			store.contains(DataStoreChooserActivity.getStoreHandle(activity), 2);
	
			if (DataStoreChooserActivity.getStoreSizeText(activity) != null)
			{
				subTitleTV.setText(DataStoreChooserActivity.getStoreSizeText(activity));
				
				DataStoreChooserActivity.setStoreSizeText(activity, (String) null);
			}

			inflatedView.setTag(new Integer(DataStoreChooserActivity.getGalleryStoreIndex()));
		}

		// Set the OnClickListener to be activated when the view is clicked on.
		inflatedView.setOnClickListener(clickListener);

		// Return the inflated view for use within the list view.
		return inflatedView;
	}

	// Member variables.
	private LayoutInflater inflater;
	/**
	 * A single listener instance, built with this adapter, serves every row.
	 */
	private View.OnClickListener clickListener = new StoreChooserClickListener(this);
}
