/*
 * Runs when a background task ends: it decrements progressDialog.style, dismisses and clears the
 * dialog once that reaches 0, stops the handler thread's looper, and passes any stored error to
 * the callback.
 */
package unnamed;

import android.os.HandlerThread;

class ThreadCleanupTask implements Runnable {

   private BackgroundTaskCallback callback;
   private HandlerThread thread;
   private Throwable error;
   final BackgroundTask owner;


   ThreadCleanupTask(BackgroundTask backgroundtask0, HandlerThread handlerthread0, BackgroundTaskCallback errorcallback20) {
      this.owner = backgroundtask0;
      this.thread = handlerthread0;
      this.callback = errorcallback20;
   }

   /**
    * Must be called before run for the error to be reported; otherwise null is passed.
    */
   public void setError(Throwable throwable) {
      this.error = throwable;
   }

   @Override
   public void run() {
      this.owner.progressDialog.style--;
      if(this.owner.progressDialog.style == 0) {
         this.owner.progressDialog.dismiss();
         this.owner.progressDialog = null;
      }

      this.thread.getLooper().quit();
      this.callback.onError(this.error);
   }
}
