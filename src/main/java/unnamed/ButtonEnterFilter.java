/*
 * Turns a single typed newline or carriage return into a click on the dialog's find button and
 * drops that character; any other input, including multi-character text, passes unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

class ButtonEnterFilter
  implements InputFilter
{
  final BaseDialog dialog;

  ButtonEnterFilter(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    if ((source.length() == 1) && ((source.charAt(0) == '\n') || (source.charAt(0) == '\r'))) {
      this.dialog.findButton.performClick();
      source = "";
    }
    return source;
  }
}
