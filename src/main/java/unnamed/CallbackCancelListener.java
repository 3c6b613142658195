/*
 * Forwards a dialog cancel to the stored callback, and does nothing when the callback is null.
 */
package unnamed;

import android.content.DialogInterface;

final class CallbackCancelListener implements DialogInterface.OnCancelListener {

  final Callback2 callback;

  @Override
  public void onCancel(DialogInterface dialog) {
    if (callback != null) {
      callback.invoke();
    }
  }

  CallbackCancelListener(Callback2 p) {

    callback = p;
  }
}
