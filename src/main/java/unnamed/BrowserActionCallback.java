/*
 * Confirmation callback for the file browser: a positive answer asks the activity's dialog helper
 * to share using the stored index, and a negative answer does nothing.
 */
package unnamed;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class BrowserActionCallback implements BooleanCallback {
    final FileBrowserActivity activity;
    final int index;

    public BrowserActionCallback(FileBrowserActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            activity.dialogHelper.shareApp(this.index);
        }
    }
}
