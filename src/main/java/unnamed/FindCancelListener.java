/*
 * When the dialog is cancelled, reports SearchMode.NONE to the dialog's value listener if one is
 * set.
 */
package unnamed;

import android.content.DialogInterface;

class FindCancelListener
  implements DialogInterface.OnCancelListener
{
  final BaseDialog dialog;

  FindCancelListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface)
  {
    if (this.dialog.valueListener != null)
      this.dialog.valueListener.onValueChanged(SearchMode.NONE);
  }
}
