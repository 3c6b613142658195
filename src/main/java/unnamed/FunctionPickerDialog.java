package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Button;
import com.sellazo.docstogo.R;

/**
 * The sheet's preferences: the user's name and initials, the format of new workbooks, and the
 * locale, picked from the names of LocaleFormatTables.localeLabels sorted in a spinner. The chosen
 * locale's index is stored on the settings and passed to the controller, which shows the workbook
 * in it.

 */
public class FunctionPickerDialog extends TextInputDialog {
    /**
     * Maps each sorted spinner position to its original index in LocaleFormatTables.localeLabels. It is
     * filled by buildSortedNames.
     */
    private int[] functionCodes = new int[79];
    private AdapterView.OnItemSelectedListener selectionListener = new OptionSelectionListener(this);
    DialogSpinnerHolder spinner = null;

    public FunctionPickerDialog(Context context, AppSettings state, PlaybackController source) {
        super(context, state);
        this.itemSource = source;
        this.selectedIndex = 1;
    }

    private PlaybackController itemSource = null;

    private int functionIndex(int spinnerIndex) {
        // Out-of-range positions, such as -1 when nothing is selected, map to 0.
        return spinnerIndex >= 0 && spinnerIndex < 79 ? this.functionCodes[spinnerIndex] : 0;
    }

    private void setupSpinner() {
        int index = 0;
        String[] names = this.buildSortedNames();
        for (int i = 0; i < 79; ++i) {
            // This finds the sorted position of the current locale index, falling back to position
            // 0 when none matches.
            if (this.model.locale != this.functionCodes[i]) continue;
            index = i;
            break;
        }
        this.spinner = new DialogSpinnerHolder(this, R.id.stg_pref_locale, index, names, this.selectionListener);
    }

    private String[] buildSortedNames() {
        String[] names = new String[79];
        // Binary insertion sort of the names, keeping functionCodes in step
        int previous = 0, mid = 0;
        for (int i = 0; i < 79; i++) {
            int hi = i - 1;
            int lower = 0;

            while (lower <= hi) {
                mid = (lower + hi) / 2;
                previous = LocaleFormatTables.localeLabels[i].compareTo(names[mid]);
                if (previous < 0) {
                    hi = mid - 1;
                } else if (previous > 0) {
                    lower = mid + 1;
                } else {
                    break;
                }
            }

            // A label that sorts later goes after the probe, while an equal label goes before its
            // match.
            if (previous > 0) {
                mid++;
            }

            // This shifts right by one and drops the last slot, which is still empty here. For
            // example, labels b, a give names a, b and codes 1, 0.
            System.arraycopy(names, mid, names, mid + 1, names.length - mid - 1);
            names[mid] = LocaleFormatTables.localeLabels[i];
            System.arraycopy(this.functionCodes, mid, this.functionCodes, mid + 1, this.functionCodes.length - mid - 1);
            this.functionCodes[mid] = i;
        }
        return names;
    }

    /**
     * Saves the fields and, when the spinner selection changed, stores it on the view model
     * and passes the updated value to the backing item source.
     */
    protected void onConfirm() {
        super.applySelection();
        super.saveFields(R.id.stg_pref_user, R.id.stg_pref_initials);
        // Only a changed selection is written, and the item source receives the value as it is
        // stored on the model.
        if (this.spinner.changed) {
            int index = this.spinner.spinner.getSelectedItemPosition();
            this.model.setLocale(this.functionIndex(index));
            this.itemSource.setLocale(this.model.locale);
        }
    }

    /**
     * Sets up the layout, loads current settings into the widgets, builds the spinner
     * and hooks the two buttons to their listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.stg_preferences);
        this.createDropdown(R.id.stg_pref_format, R.array.stg_new_file_formats);
        this.loadFields(R.id.stg_pref_user, R.id.stg_pref_initials);
        this.setupSpinner();

        ((Button) this.findViewById(R.id.stg_pref_ok)).setOnClickListener(new FunctionPickerConfirmListener(this));
        ((Button) this.findViewById(R.id.stg_pref_cancel)).setOnClickListener(new CancelClickListener(this));
    }
}
