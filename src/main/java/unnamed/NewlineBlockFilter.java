package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps a typed line break out of the hyperlink dialog's address. */
class NewlineBlockFilter implements InputFilter {
    final HyperlinkDialog owner;

    NewlineBlockFilter(HyperlinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() == 1 && (source.charAt(0) == '\n' || source.charAt(0) == '\r')) {
            return "";
        }
        return source;
    }
}
