package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Runnable that puts the activity into cell editing, once the menu that asked for it has closed.
 */
public class FocusCellInputTask
implements Runnable {
    final SheetToGoActivity activity;

    public FocusCellInputTask(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SheetToGoActivity.callFocusCellInput(this.activity);
    }
}
