/*
 * Click handler for a ConfirmDialog: it reports switch 2 as off to the dialog's owner, when there
 * is one, and then dismisses the dialog.
 */
package unnamed;

import android.view.View;

class ConfirmCancelButtonListener
  implements View.OnClickListener
{
  final ConfirmDialog dialog;

  ConfirmCancelButtonListener(ConfirmDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
public void onClick(View view)
  {
    if (this.dialog.owner != null)
      this.dialog.owner.onSwitchChanged(2, false);
    this.dialog.dismiss();
  }
}
