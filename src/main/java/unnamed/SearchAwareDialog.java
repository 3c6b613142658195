/*
 * On a search request, posts a task wrapping this dialog to the calling thread's looper with a
 * one-second delay, then returns the result of the default search handling.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

final class SearchAwareDialog extends Dialog {

  final Context context;
  final boolean cancelable;
  final String title;
  final Callback2 callback;

  public boolean onSearchRequested() {
    Handler handler = new Handler();
    handler.postDelayed(new TaskRunnable(this), 1000L);
    return super.onSearchRequested();
  }

  SearchAwareDialog(Context c, Context c1, boolean flag, String s,
      Callback2 cb) {
    super(c);
    context = c1;
    cancelable = flag;
    title = s;
    callback = cb;
  }
}
