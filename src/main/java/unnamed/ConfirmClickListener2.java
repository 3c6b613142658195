package unnamed;

import android.view.View;

/**
 * Applies and closes only when the password validates; otherwise the dialog stays open.
 */
class ConfirmClickListener2 implements View.OnClickListener {
   final ProtectSheetDialog dialog;

   ConfirmClickListener2(ProtectSheetDialog dialog) {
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
