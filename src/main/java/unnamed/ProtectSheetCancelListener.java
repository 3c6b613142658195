package unnamed;

import android.view.View;

/**
 * Closes the protection dialog on any click without applying changes.
 */
class ProtectSheetCancelListener implements View.OnClickListener {
   final ProtectSheetDialog dialog;

   ProtectSheetCancelListener(ProtectSheetDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
