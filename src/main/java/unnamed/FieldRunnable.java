/*
 * Runnable that hands its field to the static MainField.performUpdate, so the update can be posted
 * or scheduled as a task.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class FieldRunnable implements Runnable {
    final WordToGoActivity.MainField field;

    public FieldRunnable(WordToGoActivity.MainField field) {
        this.field = field;
    }

    @Override
    public void run() {
        WordToGoActivity.MainField.performUpdate(this.field);
    }
}
