/*
 * Input filter that turns a single typed newline or carriage return into a submit on the owning
 * dialog and drops that character. Longer insertions, such as pasted text, pass through unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

class NewlineFilter
	implements InputFilter
{

	final PasswordInputDialog editor;

	NewlineFilter(PasswordInputDialog textinputdialog2)
	{
		editor = textinputdialog2;
	}


	@Override
	public CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l)
	{
		if (charsequence.length() == 1 && (charsequence.charAt(0) == '\n' || charsequence.charAt(0) == '\r'))
		{
			editor.submitInput();
			charsequence = "";
		}
		return charsequence;
	}
}
