/*
 * On a click, reports result 1 with a false flag to the host, then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class SelectOneClickListener implements View.OnClickListener {

  final Dialog dialog;
  final ActionListener4 host;

  @Override
  public void onClick(View v) {
    host.onResult(1, false);
    dialog.dismiss();
  }

  SelectOneClickListener(ActionListener4 p, Dialog dialog) {

    host = p;
    this.dialog = dialog;
  }
}
