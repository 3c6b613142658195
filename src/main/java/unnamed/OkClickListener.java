/*
 * OK handler: dismisses the options dialog, then reports true to its callback when one is set.
 */
package unnamed;

import android.view.View;

class OkClickListener implements View.OnClickListener
{
  final GremlinsOptionsDialog owner;

  OkClickListener(GremlinsOptionsDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void onClick(View v)
  {
    this.owner.dismiss();
    if (this.owner.callback != null) {
      this.owner.callback.onResult(true);
    }

  }
}
