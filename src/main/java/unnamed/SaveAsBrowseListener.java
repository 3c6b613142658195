/*
 * Browse button of a save dialog: reports code 3 with the field's current text to the entry
 * listener, then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final public class SaveAsBrowseListener implements View.OnClickListener {
    final EntryListener callback;
    final EditText text;
    final Dialog dialog;

    public SaveAsBrowseListener(EntryListener callback, EditText text, Dialog dialog) {
        this.callback = callback;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.callback.onEntry(3, this.text.getText().toString());
        this.dialog.dismiss();
    }
}
