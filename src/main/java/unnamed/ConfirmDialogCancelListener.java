package unnamed;

import android.content.DialogInterface;

class ConfirmDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final ConfirmDialog dialog;

  ConfirmDialogCancelListener(ConfirmDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
public void onCancel(DialogInterface dialogInterface)
  {
    // Reports the same result as the Cancel button; nothing else happens here.
    if (this.dialog.owner != null)
      this.dialog.owner.onSwitchChanged(2, false);
  }
}
