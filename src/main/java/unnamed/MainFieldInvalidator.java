/*
 * Runnable that calls invalidate on its field, so a redraw request can be posted as a task.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class MainFieldInvalidator implements Runnable {
    final WordToGoActivity.MainField field;

    public MainFieldInvalidator(WordToGoActivity.MainField field) {
        this.field = field;
    }

    @Override
    public void run() {
        this.field.invalidate();
    }
}
