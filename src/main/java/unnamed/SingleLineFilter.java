/*
 * Turns a single typed newline or carriage return into a save of the ProfileDialog and drops that
 * character. Longer inserts pass through unchanged, even if they contain line breaks.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

class SingleLineFilter implements InputFilter {
    final ProfileDialog dialog;

    SingleLineFilter(ProfileDialog pd) {
        this.dialog = pd;
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence source2 = source;
        if (source.length() == 1 && (source2.charAt(0) == '\n' || source2.charAt(0) == '\r')) {
            this.dialog.saveProfile();
            source2 = "";
        }
        return source2;
    }
}
