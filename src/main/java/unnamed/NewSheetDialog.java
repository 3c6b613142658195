package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.sellazo.docstogo.R;

public class NewSheetDialog extends Dialog {
    EditText nameField;
    private SheetToGoActivity activity;
    private PlaybackController fileManager;
    private Resources resources;
    private Spinner typeSpinner;

    public NewSheetDialog(SheetToGoActivity activity, PlaybackController fileManager) {
        super(activity);
        this.activity = activity;
        this.fileManager = fileManager;
        this.resources = activity.getResources();
    }

    /**
     * Inserts the sheet only when validateSheetName returns 0 for the name. A code of 3 reports a
     * duplicate name, and any other code a general name error. Returns true only on success.
     */
    final boolean saveNewSheet() {
        boolean success = false;
        String bufferName = this.nameField.getText().toString();
        int errorCode = this.fileManager.validateSheetName(bufferName, -1);
        if (errorCode == 0) {
            String optionName = (String) this.typeSpinner.getSelectedItem();
            // Matching is by display string. Anything other than before or after the current sheet,
            // meaning the first item, inserts the sheet at the end.
            if (optionName.equals(this.resources.getString(R.string.STR_BEFORE_CURRENT_SHEET))) {
                this.fileManager.insertNamedSheet(bufferName, this.fileManager.getCurrentSheet());
            } else if (optionName.equals(this.resources.getString(R.string.STR_AFTER_CURRENT_SHEET))) {
                this.fileManager.insertNamedSheet(bufferName, this.fileManager.getCurrentSheet() + 1);
            } else {
                this.fileManager.insertNamedSheet(bufferName, this.fileManager.getSheetCount());
            }
            this.activity.refreshTabs();
            this.activity.onStartDocument();
            success = true;
        } else if (errorCode == 3) {
            DialogHelper.showSimpleMessage((Context) this.activity, this.resources.getString(R.string.STR_DUPLICATE_SHEET_NAME), (Callback2) null);
        } else {
            DialogHelper.showSimpleMessage((Context) this.activity, this.resources.getString(R.string.STR_INVALID_SHEET_NAME), (Callback2) null);
        }
        return success;
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.new_sheet_dialog);
        String bufferName = this.resources.getString(R.string.STR_DEFAULT_SHEET_NAME);
        // Find the first numbered name that is not taken yet
        int suffix = this.fileManager.getSheetCount() + 1;
        // The loop ends only when lookupIndex returns 0, so any name that is rejected for another
        // reason is skipped too.
        while (this.fileManager.validateSheetName(bufferName + suffix, -1) != 0) {
            suffix++;
        }
        String defaultName = bufferName + suffix;
        this.nameField = (EditText) findViewById(R.id.new_sheet_name);
        // The filter is set before setText, so the default name passes through it as well.
        InputFilter[] singleLineFilter = {new SingleLineInputFilter(this)};
        this.nameField.setFilters(singleLineFilter);
        this.nameField.setText(defaultName);
        this.typeSpinner = (Spinner) findViewById(R.id.new_sheet_location);
        // Item order matters: index 0 is "at the end", which saveNewSheet handles in its else
        // branch.
        String[] items = {this.resources.getString(R.string.STR_AT_THE_END), this.resources.getString(R.string.STR_BEFORE_CURRENT_SHEET), this.resources.getString(R.string.STR_AFTER_CURRENT_SHEET)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.activity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSpinner.setAdapter(adapter);
        ((Button) findViewById(R.id.new_sheet_ok)).setOnClickListener(new ConditionalDismissClickListener(this));
        ((Button) findViewById(R.id.new_sheet_cancel)).setOnClickListener(new DialogCloseClickListener(this));
    }
}
