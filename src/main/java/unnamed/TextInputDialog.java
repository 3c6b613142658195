/*
 * Base dialog that edits the user name and initials held in AppSettings, plus one format
 * preference. Subclasses pass the view ids: loadFields fills two EditTexts from the model with a
 * newline filter, and saveFields writes them back truncated. createDropdown builds the spinner
 * whose change applySelection stores, so createDropdown must run before applySelection.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

public abstract class TextInputDialog extends Dialog {
    protected Context context = null;
    protected AppSettings model = null;
    /**
     * Static, so every dialog instance shares one value; it starts at -1 and is the key passed to
     * getFormatPref and setFormatPref.
     */
    protected static int selectedIndex = -1;
    DialogSpinnerHolder dropdown = null;
    private AdapterView.OnItemSelectedListener itemSelectedListener = new DropdownChangeListener(this);

    public TextInputDialog(Context context, AppSettings model) {
        super(context);
        this.context = context;
        this.model = model;
    }

    protected void loadFields(int userNameEntry, int initialsEntry) {
        String username = model.username;
        String initials = model.initials;

        if (username.length() == 0) {
            username = "";
        }
        if (initials.length() == 0) {
            initials = "";
        }

        ((EditText) findViewById(userNameEntry)).setText(username);
        ((EditText) findViewById(initialsEntry)).setText(initials);

        // Both fields share one NewlineDropFilter; setFilters replaces any filters the layout had
        // declared.
        InputFilter filter[] = { new NewlineDropFilter(this) };
        ((EditText) findViewById(userNameEntry)).setFilters(filter);
        ((EditText) findViewById(initialsEntry)).setFilters(filter);
    }

    protected void copyTextStyle(TextView src, TextView dst) {
        dst.setTextColor(src.getTextColors());
        // getTextSize returns pixels, so copying it in the pixel unit avoids a second density
        // scaling.
        dst.setTextSize(TypedValue.COMPLEX_UNIT_PX, src.getTextSize());
    }

    protected void applySelection() {
        // Writes only when the dropdown reports a change; spinner position 0 stores 14 and any
        // other position stores 15, the inverse of createDropdown.
        if (dropdown.changed == true) {
        	int indexPosition = dropdown.spinner.getSelectedItemPosition() == 0 ? 14 : 15;
        	model.setFormatPref(indexPosition, selectedIndex);
        }
    }

    protected void createDropdown(int labelId, int spinnerId) {
        int curSelection = 0;
        // A stored value of 14 selects position 0; any other value selects position 1.
        if (model.getFormatPref(selectedIndex) == 14)
            curSelection = 0;
        else
            curSelection = 1;

        dropdown = new DialogSpinnerHolder(this, labelId, curSelection,
                null,
                itemSelectedListener);
    }

    protected void saveFields(int userNameEntry, int initialsEntry) {
        String username = ((EditText) findViewById(userNameEntry)).getText().toString();
        String initials = ((EditText) findViewById(initialsEntry)).getText().toString();

        int userLength = username.length();
        // User names are cut to 52 chars and initials to 9 before saving; e.g. a 60-char name
        // keeps its first 52.
        userLength = Math.min(52, userLength);
        username = username.substring(0, userLength);

        int initialsLength = initials.length();
        initialsLength = Math.min(9, initialsLength);
        initials = initials.substring(0, initialsLength);

        model.setUserAndInitials(username, initials);
    }
}
