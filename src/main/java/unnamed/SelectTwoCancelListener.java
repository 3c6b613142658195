/*
 * When the dialog is cancelled, reports result 2 to the host with the flag set to true.
 */
package unnamed;

import android.content.DialogInterface;

final class SelectTwoCancelListener implements DialogInterface.OnCancelListener {

  final ActionListener4 host;

  @Override
  public void onCancel(DialogInterface dialog) {
    host.onResult(2, true);
  }

  SelectTwoCancelListener(ActionListener4 p) {

    host = p;
  }
}
