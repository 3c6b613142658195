package unnamed;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

class ParagraphSpinnerHolder {

    final ScreenHost host;
    protected Spinner spinner;
    protected String[] items;
    protected int selectedIndex;
    protected boolean suppressChange;

    /**
     * With appendDefault, the default text is appended and selected, overriding the selectedIndex
     * passed in.
     */
    ParagraphSpinnerHolder(ScreenHost host, int id, String[] items, int selectedIndex, boolean appendDefault) {
        this.host = host;

        this.spinner = (Spinner) host.findViewById(id);
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.suppressChange = false;
        this.spinner.setId(id);
        if (appendDefault) {
            this.items = (String[]) ArrayUtils.append(this.items, ScreenHost.defaultText, true);
            this.selectedIndex = this.items.length - 1;
        }

        // A list-backed ArrayAdapter is used because one built from an array rejects insert, which
        // insertItem needs.
        ArrayList list = new ArrayList();

        for (int i = 0; i < this.items.length; ++i) {
            list.add(this.items[i]);
        }

        ArrayAdapter adapter = new ArrayAdapter(host.context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(adapter);
        this.spinner.setSelection(this.selectedIndex);
        this.spinner.setOnItemSelectedListener(host.listener);
    }

    /**
     * Inserts into the adapter only. The items array is not updated.
     */
    void insertItem(String item, int position) {
        ArrayAdapter adapter = (ArrayAdapter) this.spinner.getAdapter();
        adapter.insert(item, position);
    }
}
