package unnamed;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final ScreenHost host;

    final OptionsActivity dialog;

    ApplyClickListener(ScreenHost host) {
        this.host = host;
        this.dialog = null;
    }

    /**
     * Creates a new ApplyClickListener.
     *
     * @param dialog
     *            The dialog whose settings are saved and which is then
     *            dismissed when this listener's button is clicked.
     */
    ApplyClickListener(OptionsActivity dialog) {
        this.host = null;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.host != null) {
            // Applies the settings first, then dismisses the host.
            this.host.applySettings();
            this.host.dismiss();
            return;
        }
        // Saving comes before dismissing, so the settings are stored while the dialog is still
        // open.
        dialog.saveSettings();
        dialog.dismiss();
    }
}
