/*
 * Presents a TextSpan as a list dialog item: the span's text is the label, the icon id is 0, and
 * the span's start is the position.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class DocumentInfoSource implements ListDialogItem {

    final WordToGoActivity activity;
    TextSpan info;

    public DocumentInfoSource(WordToGoActivity activity, TextSpan info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public String getLabel() {
        return this.info.text.toString();
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    /** Where the span starts in the text, which PageSelectListener moves to. */
    public int getPosition() {
        return this.info.start;
    }
}
