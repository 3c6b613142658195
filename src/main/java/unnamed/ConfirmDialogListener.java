/*
 * Result callback for a prompt raised by the grid-size dialog, carrying the two sizes to apply if
 * the user confirms.
 */
package unnamed;

class ConfirmDialogListener implements ActionListener4 {

   final int second;
   final GridSizeDialog dialog;
   final int first;


   ConfirmDialogListener(GridSizeDialog gridsizedialog0, int i, int i0) {
      this.dialog = gridsizedialog0;
      this.first = i;
      this.second = i0;
   }

   @Override
   public void onResult(int i, boolean flag) {
      // Only result 1 applies the stored sizes and closes the dialog; other results change
      // nothing.
      if(i == 1) {
         this.dialog.listener.setGridSize(this.first, this.second);
         this.dialog.dismiss();
      }

   }
}
