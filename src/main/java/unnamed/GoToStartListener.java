package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class GoToStartListener implements ActionListener4 {
    final WordToGoActivity activity;

    public GoToStartListener(final WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int n, final boolean b) {
        // Only result code 3 acts. Other codes and the flag are ignored.
        if (n == 3) {
            // Collapse the selection to position 0. Scrolling is skipped when there is no start
            // position.
            final SelectionSpec selection = new SelectionSpec();
            selection.start = 0;
            selection.end = 0;
            WordToGoActivity.getController(this.activity).setSelection(selection);
            final PackedTimestamp position = WordToGoActivity.getController(this.activity).getStartPosition();
            if (position != null) {
                WordToGoActivity.getController(this.activity).insertObject(position);
            }
        }
    }
}
