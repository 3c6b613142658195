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
     * Creates the buffer only when lookupIndex returns 0 for the name. A code of 3 reports a
     * duplicate name, and any other code a general name error. Returns true only on success.
     */
    final boolean saveNewSheet() {
        boolean success = false;
        String bufferName = this.nameField.getText().toString();
        int errorCode = this.fileManager.lookupIndex(bufferName, -1);
        if (errorCode == 0) {
            String optionName = (String) this.typeSpinner.getSelectedItem();
            // Matching is by display string. Anything other than the two tracking labels, meaning
            // the untracked first item, maps to option 2.
            if (optionName.equals(this.resources.getString(R.string.IDS_TNBOOK_VIEW_TRACK))) {
                this.fileManager.setTrackOption(bufferName, 0);
            } else if (optionName.equals(this.resources.getString(R.string.IDS_TNBOOK_ENTER_VIEW_TRACK))) {
                this.fileManager.setTrackOption(bufferName, 1);
            } else {
                this.fileManager.setTrackOption(bufferName, 2);
            }
            this.activity.refreshTrackList();
            this.activity.refreshView();
            success = true;
        } else if (errorCode == 3) {
            DialogHelper.showSimpleMessage((Context) this.activity, this.resources.getString(R.string.IDS_STG_BUFFER_NAME_ALREADY_EXISTS), (Callback2) null);
        } else {
            DialogHelper.showSimpleMessage((Context) this.activity, this.resources.getString(R.string.IDS_BUFFER_NAME_ERROR), (Callback2) null);
        }
        return success;
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.track_new_dialog);
        String bufferName = this.resources.getString(R.string.IDS_NEW_BUFFER_NAME_PREFIX);
        // Find the first numbered name that is not taken yet
        int suffix = this.fileManager.getBufferPercent() + 1;
        // The loop ends only when lookupIndex returns 0, so any name that is rejected for another
        // reason is skipped too.
        while (this.fileManager.lookupIndex(bufferName + suffix, -1) != 0) {
            suffix++;
        }
        String defaultName = bufferName + suffix;
        this.nameField = (EditText) findViewById(R.id.trackNewNameText);
        // The filter is set before setText, so the default name passes through it as well.
        InputFilter[] singleLineFilter = {new SingleLineInputFilter(this)};
        this.nameField.setFilters(singleLineFilter);
        this.nameField.setText(defaultName);
        this.typeSpinner = (Spinner) findViewById(R.id.trackNewTypeSpinner);
        // Item order matters: index 0 is the untracked label, which saveNewSheet handles in its
        // else branch.
        String[] items = {this.resources.getString(R.string.IDS_TNBOOK_VIEW_UNTRACK), this.resources.getString(R.string.IDS_TNBOOK_VIEW_TRACK), this.resources.getString(R.string.IDS_TNBOOK_ENTER_VIEW_TRACK)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.activity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSpinner.setAdapter(adapter);
        ((Button) findViewById(R.id.trackNewOkButton)).setOnClickListener(new ConditionalDismissClickListener(this));
        ((Button) findViewById(R.id.trackNewCancelButton)).setOnClickListener(new DialogCloseClickListener(this));
    }
}
