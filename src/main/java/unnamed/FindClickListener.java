/*
 * On click, saves the dialog input and reads the first field; only if that text is non-empty does
 * it read the second field, dismiss the dialog and report FIND to any listener.
 */
package unnamed;

import android.view.View;

class FindClickListener
  implements View.OnClickListener
{
  final BaseDialog dialog;

  FindClickListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.saveInput();
    this.dialog.firstText = this.dialog.firstInput.getText().toString();
    if (this.dialog.firstText.length() > 0) {
      this.dialog.secondText = this.dialog.secondInput.getText().toString();
      this.dialog.dismiss();
      if (this.dialog.valueListener != null)
        this.dialog.valueListener.onValueChanged(SearchMode.FIND);
    }
  }
}
