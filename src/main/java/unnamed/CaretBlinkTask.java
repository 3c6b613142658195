/*
 * Timer task that, while the field's controller reports state 4, flips the caret's visibility flag
 * and posts a redraw to the activity's UI thread; any other state calls stopCaretBlink instead.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

import java.util.TimerTask;

public class CaretBlinkTask extends TimerTask {
    final WordToGoActivity.MainField field;

    public CaretBlinkTask(WordToGoActivity.MainField field) {
        this.field = field;
    }

    @Override
    public void run() {
        int mode = this.field.controller.getState();
        if (mode != 4) {
            this.field.stopCaretBlink();
        } else {
            // Toggle caret blink state
            boolean currentState = WordToGoActivity.MainField.isCaretVisible(this.field);
            WordToGoActivity.MainField.setCaretVisible(this.field, !currentState);
            this.field.activity.runOnUiThread(WordToGoActivity.MainField.getInvalidateRunnable(this.field));
        }
    }
}
