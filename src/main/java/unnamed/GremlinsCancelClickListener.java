/*
 * Cancel handler: dismisses the options dialog, then reports false to its callback when one is
 * set.
 */
package unnamed;

import android.view.View;

class GremlinsCancelClickListener implements View.OnClickListener
{
  final GremlinsOptionsDialog owner;

  GremlinsCancelClickListener(GremlinsOptionsDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void onClick(View v)
  {
    this.owner.dismiss();
    if (this.owner.callback != null) {
      this.owner.callback.onResult(false);
    }

  }
}
