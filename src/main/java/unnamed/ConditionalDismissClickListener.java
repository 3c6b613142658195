/*
 * Click handler that closes the new-sheet dialog only when its save step reports success, so a
 * failed save keeps it open.
 */
package unnamed;

import android.view.View;

class ConditionalDismissClickListener implements View.OnClickListener {

   final NewSheetDialog dialog;


   ConditionalDismissClickListener(NewSheetDialog newsheetdialog0) {
      this.dialog = newsheetdialog0;
   }

   @Override
   public void onClick(View view) {
      if(this.dialog.saveNewSheet()) {
         this.dialog.dismiss();
      }

   }
}
