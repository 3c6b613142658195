/*
 * Upload result handler: a non-null error is shown through the activity, otherwise the returned
 * string is opened in the PDF viewer.
 */
package unnamed;

import com.quanetro.dxtg.ptg.android.JARCallbackActivity;

public class ErrorMessageListener implements UploadResultHandler {

   final JARCallbackActivity activity;


   public ErrorMessageListener(JARCallbackActivity activity0) {
      this.activity = activity0;
   }

   @Override
   public void onError(Throwable throwable, String string) {
      if(throwable != null) {
         JARCallbackActivity.showError(this.activity, throwable);
      } else {
         JARCallbackActivity.openPdfViewerFor(this.activity, string);
      }

   }

}
