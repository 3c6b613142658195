/*
 * Click listener that hands its stored context, dialog, file name, path and entry listener to the
 * static SaveAsDialog.saveAs, where the save work happens. Unlike the cancel and browse listeners,
 * it does not dismiss the dialog itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quanetro.dxtg.common.android.SaveAsDialog;

final public class SaveAsClickListener implements View.OnClickListener {
    final Context context;
    final Dialog dialog;
    final String fileName;
    final String filePath;
    final EntryListener saveCallback;

    public SaveAsClickListener(Context ctx, Dialog dialog, String fileName, String filePath, EntryListener callback) {
        this.context = ctx;
        this.dialog = dialog;
        this.fileName = fileName;
        this.filePath = filePath;
        this.saveCallback = callback;
    }

    @Override
    public void onClick(View v) {
        SaveAsDialog.saveAs(this.context, this.dialog, this.fileName, this.filePath, this.saveCallback);
    }
}
