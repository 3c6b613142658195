/*
 * Click listener that dismisses the InfoDialog passed at construction, whatever view was clicked.
 */
package unnamed;

import android.view.View;

/**
 * Closes its dialog when clicked.
 */
class InfoDialogOkListener implements View.OnClickListener {
    final InfoDialog dialog;

    InfoDialogOkListener(InfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
