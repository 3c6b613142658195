package unnamed;

import android.content.DialogInterface;

final public class CancelListener3 implements DialogInterface.OnCancelListener {
    final EntryListener callback;

    public CancelListener3(EntryListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same code 2 and null text as the cancel button, so both paths look alike to the
        // listener.
        this.callback.onEntry(2, null);
    }
}
