/*
 * On click, runs the SettingsDialog's saveSettings before dismissing it, so values are read while
 * the dialog is still open.
 */
package unnamed;

import android.view.View;

class DialogOkListener implements View.OnClickListener {
    final SettingsDialog dialog;

    DialogOkListener(SettingsDialog settingsDialog) {
        this.dialog = settingsDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.saveSettings();
        this.dialog.dismiss();
    }
}
