/*
 * Checked-change listener for the bullets dialog. It maps the grid and ruler checkbox ids to the
 * matching holder on the FormatBulletsView and sets that holder's checked field to true.
 */
package unnamed;

import android.widget.CompoundButton;
import com.sellazo.docstogo.R;

class BulletsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FormatBulletsView owner;

    BulletsCheckListener(FormatBulletsView formatBulletsView) {
        owner = formatBulletsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Changes from any other view id fall through the switch and change nothing.
        switch (compoundbutton.getId()) {
            case R.id.format_bullets_grid_checkbox:
                owner.gridCheckHolder.checked = true;
                break;
            case R.id.format_bullets_ruler_checkbox:
                owner.rulerCheckHolder.checked = true;
                break;
        }
    }
}
