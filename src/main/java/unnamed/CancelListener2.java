package unnamed;

import android.content.DialogInterface;

class CancelListener2
  implements DialogInterface.OnCancelListener
{
  final BaseDialog dialog;

  CancelListener2(BaseDialog dialog)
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
