/*
 * Finds a checkbox in the dialog by id, sets its initial state and only then attaches the dialog's
 * shared change listener, so the initial setChecked fires no callback; checked starts false
 * whatever state is passed in.
 */
package unnamed;

import android.widget.CheckBox;

class SettingsCheckBoxHolder {

    final SettingsDialog dialog;
    CheckBox checkBox;
    boolean checked;

    SettingsCheckBoxHolder(SettingsDialog dialog, int id, boolean checkedState) {
        this.dialog = dialog;

        this.checkBox = (CheckBox) dialog.findViewById(id);
        checked = false;
        this.checkBox.setId(id);
        this.checkBox.setChecked(checkedState);
        this.checkBox.setOnCheckedChangeListener(dialog.checkedChangeListener);
    }
}
