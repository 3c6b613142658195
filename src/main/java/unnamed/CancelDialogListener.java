/*
 * Cancel listener that calls finish(true) on the PageRenderer it was given when the dialog it is
 * attached to is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDialogListener
  implements DialogInterface.OnCancelListener
{
  final PageRenderer owner;

  CancelDialogListener(PageRenderer owner)
  {
    this.owner = owner;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.owner.finish(true);
  }
}
