package unnamed;

import android.view.View;

/**
 * Click handler that submits the grid size dialog.
 */
class ActionClickListener2 implements View.OnClickListener {

   final GridSizeDialog dialog;


   ActionClickListener2(GridSizeDialog gridsizedialog0) {
      this.dialog = gridsizedialog0;
   }

   @Override
   public void onClick(View view) {
      this.dialog.submit();
   }
}
