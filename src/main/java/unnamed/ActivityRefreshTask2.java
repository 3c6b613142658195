package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Runnable that puts the activity into cell editing, once the menu that asked for it has closed.
 */
public class ActivityRefreshTask2
implements Runnable {
    final SheetToGoActivity activity;

    public ActivityRefreshTask2(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SheetToGoActivity.callFocusCellInput(this.activity);
    }
}
