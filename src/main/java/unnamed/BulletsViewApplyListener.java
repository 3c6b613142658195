/*
 * Click listener for the bullets dialog that first saves the FormatBulletsView's selected options
 * and then dismisses the view.
 */
package unnamed;

import android.view.View;

class BulletsViewApplyListener implements View.OnClickListener {

    final FormatBulletsView owner;

    BulletsViewApplyListener(FormatBulletsView formatBulletsView) {
        owner = formatBulletsView;
    }

    @Override
    public void onClick(View view) {
        // Save the formatting options.
        owner.saveOptions();

        // Dismiss the dialog.
        owner.dismiss();
    }
}
