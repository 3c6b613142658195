/*
 * Input filter that treats a call whose source and destination are empty and whose indices are all
 * zero as a backspace, deleting backward through the controller only while input is active and the
 * document isn't read-only; source is always returned unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class DocumentBackspaceFilter implements InputFilter {
    final WordToGoActivity.MainField field;

    public DocumentBackspaceFilter(WordToGoActivity.MainField field) {
        this.field = field;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() == 0 && start == 0 && end == 0 && dest.length() == 0 && dstart == 0 && dend == 0) {
            if (WordToGoActivity.MainField.getInputState(this.field).active && !WordToGoActivity.isReadOnly(this.field.activity)) {
                this.field.controller.deleteBackward();
            }
        }
        return source;
    }
}
