/*
 * Click handler that closes the new-sheet dialog with no save attempt.
 */
package unnamed;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {

   final NewSheetDialog dialog;


   DialogCloseClickListener(NewSheetDialog newsheetdialog0) {
      this.dialog = newsheetdialog0;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
