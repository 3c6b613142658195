/*
 * On code 3, puts a collapsed selection near the document's end and inserts an object at the
 * controller's end position if it has one; other codes are ignored and b is unused.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ScrollEndListener implements ActionListener4 {
    final WordToGoActivity activity;

    public ScrollEndListener(final WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int n, final boolean b) {
        if (n == 3) {
            final SelectionSpec selection = new SelectionSpec();
            // Two characters back from the length, clamped at 0, so length 10 gives 8 and length 1
            // gives 0.
            selection.start = Math.max(0, WordToGoActivity.getController(this.activity).getLength() - 2);
            selection.end = selection.start;
            WordToGoActivity.getController(this.activity).setSelection(selection);
            final PackedTimestamp position = WordToGoActivity.getController(this.activity).getEndPosition();
            if (position != null) {
                WordToGoActivity.getController(this.activity).insertObject(position);
            }
        }
    }
}
