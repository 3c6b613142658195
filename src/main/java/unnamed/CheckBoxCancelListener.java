/*
 * When the dialog is cancelled, passes the check box's current checked state to the callback, so a
 * cancel still reports the box's value; a null callback is skipped.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class CheckBoxCancelListener implements DialogInterface.OnCancelListener {

  final CheckBoxCallback callback;
  final CheckBox checkBox;

  @Override
  public void onCancel(DialogInterface dialog) {
    if (callback != null) {
      callback.onChecked(checkBox.isChecked());
    }
  }

  CheckBoxCancelListener(CheckBoxCallback p,
      CheckBox checkBox1) {

    callback = p;
    checkBox = checkBox1;
  }
}
