package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Bookmark names hold letters, digits and underscores only: other typed characters are dropped,
 * and a typed Enter confirms the name.
 */
class NameFilter implements InputFilter {
    final NameInputDialog dialog;
    final EditText field;

    NameFilter(NameInputDialog dialog, EditText field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (end - start == 1 && (source.charAt(start) == '\n' || source.charAt(start) == '\r')) {
            dialog.onConfirm();
            return "";
        }
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean allowed = Character.isLetterOrDigit(c) || c == '_';
            if (!allowed && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (allowed && kept != null) {
                kept.append(c);
            }
        }
        return kept == null ? null : kept.toString();
    }
}
