/*
 * Turns a result count into a message shown in a simple dialog, or passes negative codes to the
 * host's onTaskFinished instead.
 */
package unnamed;

import android.content.Context;

import java.text.MessageFormat;
import com.sellazo.docstogo.R;

class ResultMessageRunnable implements Runnable {
    final DialogTaskController host;
    final int resultCode;

    ResultMessageRunnable(DialogTaskController host, int resultCode) {
        this.host = host;
        this.resultCode = resultCode;
    }

    public void run() {
        if (resultCode < 0) {
            host.onTaskFinished(resultCode);
            return;
        }
        String display;
        // Counts 0 and 1 use fixed strings. A larger count, such as 5, is passed as the first
        // MessageFormat argument to the results string.
        if (resultCode == 0) {
            display = host.resources.getString(R.string.STR_FIND_FAILED);
        } else {
            if (resultCode == 1) {
                display = host.resources.getString(R.string.STR_FIND_DIALOG_REPLACE_ALL_SINGLE_RESULT);
            } else {
                String msg = host.resources.getString(R.string.STR_FIND_DIALOG_REPLACE_ALL_RESULTS);
                Object args[] = new Object[1];
                Object val = new Integer(resultCode);
                args[0] = val;
                display = MessageFormat.format(msg, args);
            }
        }
        DialogHelper.showSimpleMessage((Context) host.activity, display, (Callback2) null);
    }
}
