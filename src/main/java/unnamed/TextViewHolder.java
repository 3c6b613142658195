/*
 * Pairs a TextView, assigned after construction, with the FunctionListAdapter passed in at
 * creation.
 */
package unnamed;

import android.widget.TextView;

class TextViewHolder {
    TextView textView;
    final FunctionListAdapter adapter;

    TextViewHolder(FunctionListAdapter adapter) {
        this.adapter = adapter;
    }
}
