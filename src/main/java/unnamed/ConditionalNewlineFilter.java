/*
 * Input filter that drops a typed single newline or carriage return when bit 0x10 of the dialog's
 * input flags is set; longer insertions pass unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

class ConditionalNewlineFilter implements InputFilter {
	
	final InputDialog dialog;
	
	ConditionalNewlineFilter(InputDialog d) {
			
		dialog = d;
	}

	@Override
	public CharSequence filter(CharSequence source, 
			int start, int end, 
			Spanned dest,
			int dstart, 
			int dend)
	{
		if (source.length() == 1 && 
				(source.charAt(0) == '\n' || source.charAt(0) == '\r') &&
				(dialog.inputFlags & 0x10) != 0)
			return "";
		return source;
	}
}
