/*
 * On a click, reports result 2 with a false flag to the host, then dismisses the dialog; the
 * cancel path sends true instead.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class SelectTwoClickListener implements View.OnClickListener {

  final Dialog dialog;

  @Override
  public void onClick(View v) {
    host.onResult(2, false);
    dialog.dismiss();
  }

  final ActionListener4 host;

  SelectTwoClickListener(ActionListener4 p, Dialog dialog) {

    host = p;
    this.dialog = dialog;
  }
}
