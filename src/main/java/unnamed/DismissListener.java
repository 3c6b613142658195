/*
 * When the options dialog is dismissed, reports true to its callback if one is set.
 */
package unnamed;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener
{
  final GremlinsOptionsDialog owner;

  DismissListener(GremlinsOptionsDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    if (this.owner.callback != null) {
      this.owner.callback.onResult(true);
    }

  }
}
