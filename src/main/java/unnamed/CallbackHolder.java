/*
 * Shows the sync intro dialog with its title set and its OK and Cancel buttons wired to
 * DismissAndNotifyListener and SyncIntroCancelListener, then returns it, or null if any step
 * throws. The runnable passed in is kept in a static field that each call overwrites.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;
import com.sellazo.docstogo.R;

// Builds and shows a dialog and keeps its callback
public class CallbackHolder {
    /**
     * Shared by all dialogs; it holds the runnable from the latest createDialog call.
     */
    static Runnable callback = null;

    public static Dialog createDialog(Context context, Runnable callback) {
        CallbackHolder.callback = callback;
        Dialog dialog = null;
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.sync_intro_dialog);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.STR_SYNC_DESKTOP_FILES_TITLE);
            ((Button) dialog.findViewById(R.id.sync_intro_ok)).setOnClickListener(new DismissAndNotifyListener(dialog));
            ((Button) dialog.findViewById(R.id.sync_intro_cancel)).setOnClickListener(new SyncIntroCancelListener(dialog));
            String state = Environment.getExternalStorageState();
            // "shared" is the Environment.MEDIA_SHARED state; in that case the connected message
            // replaces the default one.
            if (state.equals("shared")) {
                ((TextView) dialog.findViewById(R.id.sync_intro_message)).setText(R.string.STR_SYNC_DESKTOP_FILES_CONNECTED);
            }
            dialog.show();
        } catch (Throwable e) {
            dialog = null;
            e.printStackTrace();
        }
        return dialog;
    }
}
