/*
 * Input filter that turns a single typed newline or carriage return into a click on the given
 * view, and drops that character.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

class EnterKeyFilter implements InputFilter {
	final CredentialsPrompt listener;
	private View view;
	EnterKeyFilter(CredentialsPrompt listener_, View view_) {
		listener = listener_;
		view = null;
		view = view_;
	}
	public CharSequence filter(CharSequence charsequence, int start, int end, Spanned spanned, int i2, int i3) {
		// Longer input, such as a multi-char paste containing a newline, passes through unchanged.
		if ( charsequence.length() == 1 && (charsequence.charAt(0) == '\n' || charsequence.charAt(0) == '\r') ) {
			view.performClick();
			charsequence = "";
		}
		
		return charsequence;
	}
}
