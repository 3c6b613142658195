package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

// Builds and shows a dialog and keeps its callback
public class CallbackHolder {
    /**
     * Static, so each createDialog call replaces the callback from the previous one.
     */
    static Runnable callback = null;

    public static Dialog createDialog(Context context, Runnable callback) {
        CallbackHolder.callback = callback;
        Dialog dialog = null;
        try {
            dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(2130903115);
            ((TextView) dialog.findViewById(2131427374)).setText(2131034460);
            ((Button) dialog.findViewById(2131427699)).setOnClickListener(new DismissAndNotifyListener(dialog));
            ((Button) dialog.findViewById(2131427700)).setOnClickListener(new SyncIntroCancelListener(dialog));
            String state = Environment.getExternalStorageState();
            // "shared" is the storage state while the external storage is exported over USB.
            if (state.equals("shared")) {
                ((TextView) dialog.findViewById(2131427696)).setText(2131034526);
            }
            dialog.show();
        } catch (Throwable e) {
            // Any failure returns null rather than a half-built dialog. The callback stays stored.
            dialog = null;
            e.printStackTrace();
        }
        return dialog;
    }
}
