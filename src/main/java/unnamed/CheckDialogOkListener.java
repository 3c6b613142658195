/*
 * On a click, reports the check box's checked state to the callback when one is set, then
 * dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

final class CheckDialogOkListener implements View.OnClickListener {

  final CheckBox checkBox;
  final Dialog dialog;
  final CheckBoxCallback callback;

  @Override
  public void onClick(View v) {
    if (callback != null) {
      callback.onChecked(checkBox.isChecked());
    }
    // Dismissal comes after the callback has read the check box, and it runs even when there is no
    // callback.
    dialog.dismiss();
  }

  CheckDialogOkListener(CheckBoxCallback p, CheckBox checkBox1,
      Dialog dialog) {

    callback = p;
    checkBox = checkBox1;
    this.dialog = dialog;
  }
}
