/*
 * Click handler that closes the SettingsDialog without calling saveSettings first.
 */
package unnamed;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final SettingsDialog dialog;

    DialogCancelListener(SettingsDialog settingsDialog) {
        this.dialog = settingsDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
