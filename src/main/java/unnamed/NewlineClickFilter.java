/*
 * Input filter for a text field that treats a typed Enter as a click on the given button, so the
 * field's text never takes a newline typed on its own.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Button;

import com.quanetro.dxtg.wtg.control.android.FormatBookmarksActivity;

public class NewlineClickFilter implements InputFilter {
    final FormatBookmarksActivity activity;
    final Button button;

    public NewlineClickFilter(FormatBookmarksActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = source;

        // Only single-character input is checked: a pasted string that contains a newline passes
        // through unchanged. An empty-string result drops the typed newline.
        if (source.length() == 1 && (source.charAt(0) == '\n' || source.charAt(0) == '\r')) {
            this.button.performClick();
            result = "";
        }

        return result;
    }
}
