/*
 * Backs a list with the function names read from an InsertFunctionActivity; each row is inflated
 * from a layout, and its text view shows the name at that row's position. A TextViewHolder kept as
 * the view's tag lets recycled rows skip findViewById, so any convertView passed in must be a row
 * this adapter created.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetro.dxtg.stg.control.android.InsertFunctionActivity;
import com.sellazo.docstogo.R;

public class FunctionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final InsertFunctionActivity activity;
	public FunctionListAdapter(InsertFunctionActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The names are fetched again on each call, so the count follows whatever array the
		// activity currently returns.
		return InsertFunctionActivity.getFunctionNames(this.activity).length;
	}

	@Override
	public Object getItem(int position) {
		// The item and its id are both the row position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder;
		if(convertView == null) {
			convertView = this.inflater.inflate(R.layout.ofx_insert_function_list_item, null);
			holder = new TextViewHolder(this);
			holder.textView = (TextView)convertView.findViewById(R.id.insertFunctionListItemTextView);
			convertView.setTag(holder);
		} else {
			holder = (TextViewHolder)convertView.getTag();
		}

		holder.textView.setText(InsertFunctionActivity.getFunctionNames(this.activity)[position]);

		return convertView;
	}

}
