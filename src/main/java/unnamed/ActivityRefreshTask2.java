package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Runnable that calls SheetToGoActivity.A on the activity it holds.
 */
public class ActivityRefreshTask2
implements Runnable {
    final SheetToGoActivity activity;

    public ActivityRefreshTask2(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SheetToGoActivity.A(this.activity);
    }
}
