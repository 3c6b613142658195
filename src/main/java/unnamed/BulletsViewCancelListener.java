package unnamed;

import android.view.View;

/**
 * Cancel button of the FormatBulletsView dialog.
 */
class BulletsViewCancelListener implements View.OnClickListener {

    final FormatBulletsView owner;

    BulletsViewCancelListener(FormatBulletsView bulletsView) {
        owner = bulletsView;
    }

    @Override
    public void onClick(View view) {
        // Dismiss the dialog without saving the selected options.
        owner.dismiss();
    }
}
