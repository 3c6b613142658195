/*
 * Opens a color picker dialog on click, seeded from the owning preferences dialog's color list and
 * current selection.
 */
package unnamed;

import android.view.View;
import com.sellazo.docstogo.R;

class DialogShowListener implements View.OnClickListener {
    final PreferencesDialog owner;

    DialogShowListener(PreferencesDialog owner2) {
        owner = owner2;
    }

    /**
     * Only the stg_cell_text_color id uses the font color picker; every other id uses the
     * background picker and a different selection listener.
     */
    public void onClick(View view) {
        (view.getId() == R.id.stg_cell_text_color ? new ColorDialog(owner.context, owner.fontColorPicker.colors, owner.fontColorPicker.selectedIndex, new OnPageSelectListener(this)) : new ColorDialog(owner.context, owner.backColorPicker.colors, owner.backColorPicker.selectedIndex, new OnSheetSelectListener(this))).show();
    }
}
