/*
 * Records which of the preferences dialog's four checkboxes (bold, italic, strikethrough, locked)
 * the user has touched, by setting the matching toggle's checked flag on the owner.
 */
package unnamed;

import android.widget.CompoundButton;
import com.sellazo.docstogo.R;

class PreferencesCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PreferencesDialog owner;

    PreferencesCheckListener(PreferencesDialog owner2) {
        owner = owner2;
    }

    /**
     * Flags are only ever set to true. Toggling a box back does not clear checked.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag marks a change, not the box state: isChecked is ignored, and ids other than
        // these four do nothing.
        switch (buttonView.getId()) {
            case R.id.stg_cell_bold:
                owner.firstToggle.checked = true;
                return;
            case R.id.stg_cell_italic:
                owner.secondToggle.checked = true;
                return;
            case R.id.stg_cell_strikethrough:
                owner.thirdToggle.checked = true;
                return;
            case R.id.stg_cell_locked:
                owner.fourthToggle.checked = true;
                return;
            default:
                return;
        }
    }
}
