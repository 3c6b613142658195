package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ViewSizeUpdater implements Runnable {
    final WordToGoActivity activity;

    public ViewSizeUpdater(final WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The field's size is read when this runs, not at construction, so the latest values
        // are passed.
        WordToGoActivity.getController(this.activity).moveTo(this.activity.mainField.getWidth(), this.activity.mainField.getHeight());
    }
}
