package unnamed;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

class SpinnerHolder {
    /**
     * A single settings spinner with its selected index and its change flag.
     */
    final SettingsDialog activity;
    Spinner spinner;
    int defaultIndex;
    boolean changed;

    /**
     * Locates the spinner with the given ID, assigns the default selection
     * index, and installs an ArrayAdapter built from the given strings.
     */

    SpinnerHolder(SettingsDialog activity, int id, int defaultIndex, String[] items) {
        this.activity = activity;
        // The view must exist in the dialog's layout, because its id is set and an adapter
        // installed without a null check.
        this.spinner = (Spinner) activity.findViewById(id);
        this.defaultIndex = defaultIndex;
        this.changed = false;
        spinner.setId(id);
        ArrayList<String> itemList = new ArrayList<>();
        for (int i = 0; i < items.length; ++i) {
            itemList.add(items[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity.context,
                android.R.layout.simple_spinner_item,
                itemList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The default selection is applied before the shared listener is attached, and changed
        // stays false until something sets it.
        spinner.setSelection(defaultIndex);
        spinner.setOnItemSelectedListener(activity.itemSelectedListener);
    }

    /**
     * Inserts an item string into the underlying ArrayAdapter at the given position.
     */

    void insertItem(String label, int position) {
        // Relies on the adapter installed by the constructor being an ArrayAdapter of strings.
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        adapter.insert(label, position);
    }
}
