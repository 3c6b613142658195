/*
 * On a click, reports result 1 with a false flag to the host and then dismisses the dialog, the
 * same as SelectOneClickListener.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class SelectOneDismissListener implements View.OnClickListener {

  final Dialog dialog;

  @Override
  public void onClick(View v) {
    host.onResult(1, false);
    dialog.dismiss();
  }

  final ActionListener4 host;

  SelectOneDismissListener(ActionListener4 p, Dialog dialog) {

    host = p;
    this.dialog = dialog;
  }
}
