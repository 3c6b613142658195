/*
 * On a click, runs the stored callback if it is non-null, then dismisses the given dialog even
 * when there is no callback.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class CallbackClickListener implements View.OnClickListener {

  final Dialog dialog;

  @Override
  public void onClick(View v) {
    if (callback != null) {
      callback.invoke();
    }
    dialog.dismiss();
  }

  final Callback2 callback;

  CallbackClickListener(Callback2 p, Dialog dialog) {

    callback = p;
    this.dialog = dialog;
  }
}
