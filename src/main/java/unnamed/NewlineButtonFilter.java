/*
 * Input filter that turns a single typed newline or carriage return into a click on the given
 * button and drops that character; other input, including pasted text containing newlines, passes
 * through unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Button;

final public class NewlineButtonFilter implements InputFilter {
    final Button button;

    public NewlineButtonFilter(Button button) {
        this.button = button;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() == 1 && (source.charAt(0) == '\n' || source.charAt(0) == '\r')) {
            this.button.performClick();
            source = "";
        }
        return source;
    }
}
