/*
 * Keeps dialog.checked in step with the checkbox: a check only stays when the dialog has extra
 * items, otherwise the box is unchecked again and checked is left as it was; the adapters are
 * refilled in every case.
 */
package unnamed;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final SelectionDialog dialog;

    ToggleClickListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.checkBox.isChecked()) {
            if (this.dialog.hasExtraItems()) {
                dialog.checked = true;
            } else {
                this.dialog.checkBox.setChecked(false);
            }
        } else
            dialog.checked = false;

        this.dialog.fillAdapters();
    }
}
