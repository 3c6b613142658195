package unnamed;

import android.view.View;

/**
 * Applies and closes only when the password validates; otherwise the dialog stays open.
 */
class ProtectSheetOkListener implements View.OnClickListener {
   final ProtectSheetDialog dialog;

   ProtectSheetOkListener(ProtectSheetDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      if(this.dialog.validatePassword()) {
         this.dialog.applyChanges();
         this.dialog.dismiss();
      }

   }
}
