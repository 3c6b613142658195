package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

/**
 * Wraps owner.invalidate() as a Runnable so it can be posted or queued.
 */
public class InvalidateTask implements Runnable {

    final SlideShowToGoActivity.MainField owner;

    public InvalidateTask(SlideShowToGoActivity.MainField owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.invalidate();
    }
}
