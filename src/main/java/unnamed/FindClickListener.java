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
    // Input is saved before the fields are read.
    this.dialog.saveInput();
    this.dialog.findText = this.dialog.findField.getText().toString();
    // With empty find text the dialog stays open and no mode change is reported.
    if (this.dialog.findText.length() > 0) {
      this.dialog.replaceText = this.dialog.replaceField.getText().toString();
      this.dialog.dismiss();
      if (this.dialog.modeListener != null)
        this.dialog.modeListener.onModeChanged(SearchMode.FIND);
    }
  }
}
