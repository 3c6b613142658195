/*
 * Click handler that closes the grid-size dialog without submitting anything.
 */
package unnamed;

import android.view.View;

class GridSizeCancelListener implements View.OnClickListener {

   final GridSizeDialog dialog;


   GridSizeCancelListener(GridSizeDialog gridsizedialog0) {
      this.dialog = gridsizedialog0;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
