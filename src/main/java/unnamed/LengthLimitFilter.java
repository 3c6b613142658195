/*
 * Filters typing in the NameInputDialog's field so the text stays within 40 characters, and turns
 * a single typed newline or carriage return into a call to onConfirm instead of inserting it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

class LengthLimitFilter implements InputFilter {
	final EditText editText;
	final NameInputDialog callback;

	LengthLimitFilter(NameInputDialog callback, EditText editText) {
		this.callback = callback;
		this.editText = editText;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end,
			Spanned dest, int dstart, int dend) {
		// At 40 characters any single character makes 41 and is dropped unless it is code 10 or
		// 13, which reaches the confirm branch; a paste that would exceed 40 is dropped whole.
		if (editText.length() + src.length() > 41
				|| (editText.length() + src.length() == 41 && 
					(src.length() != 1 || 
					(src.charAt(0) != 10 && src.charAt(0) != 13)))) {
			src = "";
		} else if (src.length() == 1
				&& (src.charAt(0) == 10 || src.charAt(0) == 13)) {
			src = "";
			callback.onConfirm();
		}
		return src;
	}
}
