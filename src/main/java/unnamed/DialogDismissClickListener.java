/*
 * Click handler that dismisses the dialog it was built with; the activity passed alongside is kept
 * as a field.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.ptg.android.JARCallbackActivity;

public class DialogDismissClickListener implements View.OnClickListener {

   final JARCallbackActivity activity;
   final Dialog dialog;


   public DialogDismissClickListener(JARCallbackActivity activity0, Dialog dialog0) {
      this.activity = activity0;
      this.dialog = dialog0;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
