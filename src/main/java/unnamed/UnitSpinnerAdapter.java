/*
 * Spinner adapter that swaps between two unit sets: point sizes for mode 1 and twips for any other
 * mode. Each set is a label array, a value array and a converter. The constructor loads the set
 * chosen by the mode into the FilteredListAdapter superclass and keeps both sets. setUnits later
 * swaps items, items2 and source, refills the spinner, and restores the saved selection only when
 * returning to the construction mode.
 */
package unnamed;

import android.widget.ArrayAdapter;
import com.sellazo.docstogo.R;

class UnitSpinnerAdapter extends FilteredListAdapter {
    final ScreenHost host;
    private String[] primaryLabels;
    private int[] primaryValues;
    private UnitConverter primaryFormatter;
    private String[] secondaryLabels;
    private int[] secondaryValues;
    private UnitConverter secondaryFormatter;
    boolean userChanged;
    private int defaultMode;
    private int currentMode;
    private int savedSelection;

    /**
     * Mode 1 builds the superclass from the point-size arrays, otherwise from the twips arrays.
     * Both sets are kept so setUnits can swap them, and the set the superclass loaded is reused
     * rather than loaded again.
     */
    UnitSpinnerAdapter(ScreenHost host, int mode) {
        super(host, R.id.quality,
                host.resources.getStringArray(mode == 1 ? R.array.word_line_point_labels : R.array.word_line_multiple_labels),
                host.resources.getIntArray(mode == 1 ? R.array.word_line_point_values : R.array.word_line_multiple_values),
                host.printSettings.getLineHeight(), host.printSettings.getLineHeight() == Integer.MAX_VALUE,
                mode == 1 ? new PointSizeConverter(host) : new TwipsConverter(host));
        this.host = host;
        if (mode == 1) {
            primaryLabels = this.items;
            primaryValues = this.items2;
            primaryFormatter = this.source;
            secondaryLabels = host.resources.getStringArray(R.array.word_line_multiple_labels);
            secondaryValues = host.resources.getIntArray(R.array.word_line_multiple_values);
            secondaryFormatter = new TwipsConverter(host);
        } else {
            primaryLabels = host.resources.getStringArray(R.array.word_line_point_labels);
            primaryValues = host.resources.getIntArray(R.array.word_line_point_values);
            primaryFormatter = new PointSizeConverter(host);
            secondaryLabels = this.items;
            secondaryValues = this.items2;
            secondaryFormatter = this.source;
        }
        int selectedItemPosition = host.qualitySpinner.spinner.getSelectedItemPosition();
        // Marks userChanged only when the quality spinner sits on one of the three quality indices.
        if (selectedItemPosition == host.lowQualityIndex || selectedItemPosition == host.highQualityIndex || selectedItemPosition == host.normalQualityIndex) {
            userChanged = true;
        }
        // setUnits resolves mode 3 to defaultMode, and currentMode records which set is loaded so
        // a repeated request does nothing.
        defaultMode = mode;
        currentMode = mode;
        // Holds the superclass's initial selectedIndex so setUnits can restore it on switching
        // back; it is never updated afterwards.
        savedSelection = this.selectedIndex;
    }

    /**
     * Any mode other than 1 loads the twips set. The spinner's ArrayAdapter is cleared and
     * refilled from the new labels. Example: built with mode 2, setUnits(1) loads points with
     * selectedIndex -1, and setUnits(3) brings back the twips labels and savedSelection.
     */
    void setUnits(int mode) {
        if (mode == 3) mode = defaultMode;
        if (mode != currentMode) {
            items = (mode == 1) ? primaryLabels : secondaryLabels;
            items2 = (mode == 1) ? primaryValues : secondaryValues;
            source = (mode == 1) ? primaryFormatter : secondaryFormatter;
            currentMode = mode;
            ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
            adapter.clear();
            for (int i = 0; i < items.length; i++) {
                adapter.add(items[i]);
            }
            selectedIndex = (mode == defaultMode) ? savedSelection : -1;
        }
    }
}
