/*
 * Click handler that calls the grid-size dialog's submit step and does nothing else.
 */
package unnamed;

import android.view.View;

class GridSizeOkListener implements View.OnClickListener {

   final GridSizeDialog dialog;


   GridSizeOkListener(GridSizeDialog gridsizedialog0) {
      this.dialog = gridsizedialog0;
   }

   @Override
   public void onClick(View view) {
      this.dialog.submit();
   }
}
