/*
 * Click listener that forwards the clicked view to the file browser activity's static
 * cancel-with-result routine, keeping that logic inside the activity.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class BrowserButtonClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    public BrowserButtonClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileBrowserActivity.invokeCancelWithResult(activity, v);
    }
}
