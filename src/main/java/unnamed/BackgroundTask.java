/*
 * Runs a Runnable on a newly started HandlerThread while a titleless, non-cancelable progress
 * dialog covers the parent Activity. The work is posted to that thread inside a UiTask, together
 * with a ThreadCleanupTask that holds the thread and the callback.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Window;
import com.sellazo.docstogo.R;

public class BackgroundTask {
   ProgressStyleDialog progressDialog;
   Activity activity;

   public BackgroundTask(Activity parent) {
      activity = parent;
   }

   public void runInBackground(Runnable task, BackgroundTaskCallback callback ) {
      HandlerThread thread = new HandlerThread( "dvzht" );
      thread.start();
      while (!thread.isAlive())
         ;
      Handler handler = new Handler(thread.getLooper());
      Runnable uiTask = new UiTask( this, task, new ThreadCleanupTask( this, thread, callback ));
      handler.post(uiTask);
      // A dialog left from an earlier call is reused: only its style counter goes up, and no
      // second dialog is shown.
      if (progressDialog != null) {
         ++progressDialog.style;
      } else {
         progressDialog = new ProgressStyleDialog(activity);
         progressDialog.setMessage(activity.getResources().getString(R.string.working_ellipsis));
         progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         progressDialog.setCancelable(false);
         progressDialog.show();
      }
   }
}
