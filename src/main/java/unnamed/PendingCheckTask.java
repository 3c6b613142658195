/*
 * Runnable that restarts the main field's caret blink timer unless its input state is suspended
 * when the task runs.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class PendingCheckTask implements Runnable {

    final SlideShowToGoActivity.MainField owner;

    public PendingCheckTask(SlideShowToGoActivity.MainField owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!SlideShowToGoActivity.MainField.getInputState(owner).suspended) {
            SlideShowToGoActivity.MainField.startCaretTimer(owner);
        }
    }
}
