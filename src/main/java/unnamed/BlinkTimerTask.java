/*
 * Timer task that blinks the slide-show text caret: each run flips the caret's shown flag and
 * posts the repaint task to the UI thread.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

import java.util.TimerTask;

public class BlinkTimerTask extends TimerTask {

    final SlideShowToGoActivity.MainField owner;

    public BlinkTimerTask(SlideShowToGoActivity.MainField ownr) {
        owner = ownr;
    }

    @Override
    public void run() {
        // Any editor state other than 4 stops the timer, so blinking ends by itself once the
        // editor leaves that state.
        if (owner.editor.getState() != 4) {
            owner.stopCaretTimer();
            return;
        }
        SlideShowToGoActivity.MainField.setCaretShown(owner,
                !SlideShowToGoActivity.MainField.isCaretShown(owner));
        owner.activity.runOnUiThread(SlideShowToGoActivity.MainField.getRepaintTask(owner));
    }
}
