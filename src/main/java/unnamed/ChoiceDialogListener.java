/*
 * Saves the state of a set of choices when their dialog closes, unless the dialog was cancelled.
 * On dismiss, each visible choice has its enabled flag passed to LauncherActivity.applyPreference,
 * under the key that getCount returns.
 */
package unnamed;

import android.content.DialogInterface;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

public class ChoiceDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    final LauncherActivity activity;
    public ChoiceSource[] choices;
    private boolean cancelled;

    private ChoiceDialogListener(LauncherActivity activity) {
        this.activity = activity;
        this.cancelled = false;
    }

    public ChoiceDialogListener(LauncherActivity activity, LauncherSecondaryClickListener listener) {
        this(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.cancelled = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling a dialog also dismisses it, so this flag keeps a cancel from saving anything;
        // the flag is never cleared.
        if (!this.cancelled) {
            // choices must be assigned before the dialog is dismissed.
            for (int i = 0; i < this.choices.length; i++) {
                boolean checked = this.choices[i].isEnabled();
                boolean assigned = this.choices[i].isVisible();
                int preferenceKey_ = this.choices[i].getCount();
                if (assigned == true) {
                    LauncherActivity.applyPreference(this.activity, preferenceKey_, checked);
                }
            }
        }
    }
}
