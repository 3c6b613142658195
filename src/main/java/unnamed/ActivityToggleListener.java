package unnamed;

import com.quanetro.dxtg.ptg.android.JARCallbackActivity;

public class ActivityToggleListener implements BooleanCallback {

   final JARCallbackActivity activity;


   public ActivityToggleListener(JARCallbackActivity activity0) {
      this.activity = activity0;
   }

   @Override
   public void onResult(boolean flag) {
      // Only a true result opens the product page for the PDF app (document type 3); false does nothing.
      if(flag) {
         JARCallbackActivity.getController(this.activity).shareApp(3);
      }

   }
}
