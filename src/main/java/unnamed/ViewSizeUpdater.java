package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ViewSizeUpdater implements Runnable {
    final WordToGoActivity activity;

    public ViewSizeUpdater(final WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The app's view size is read when this runs, not at construction, so the latest values
        // are passed.
        WordToGoActivity.getController(this.activity).setViewSize(DocsToGoApp.getApp().viewWidth, DocsToGoApp.getApp().viewHeight);
    }
}
