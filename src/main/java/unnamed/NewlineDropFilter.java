/*
 * Input filter that drops a lone typed line break so the dialog's text stays on one line; other
 * input passes through unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

class NewlineDropFilter implements InputFilter {

    final TextInputDialog host;

    NewlineDropFilter(TextInputDialog host) {
        this.host = host;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // a single typed line break is dropped
        if ((source.length() == 1)
                && ((source.charAt(0) == '\n') || (source.charAt(0) == '\r'))) {
            return ""; // return empty string
        }
        return source;
    }

}
