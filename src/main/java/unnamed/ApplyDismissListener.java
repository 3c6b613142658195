package unnamed;

import android.view.View;

/**
 * Saves the dialog's settings and closes it.
 *
 */
class ApplyDismissListener implements View.OnClickListener {
    final PreferencesDialog owner;

    ApplyDismissListener(PreferencesDialog owner2) {
        owner = owner2;
    }

    public void onClick(View view) {
        // Runs first, so if saveSettings throws, the dialog is not dismissed.
        owner.saveSettings();
        owner.dismiss();
    }
}
