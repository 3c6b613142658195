/*
 * Click listener that forwards the clicked view to the file browser activity's static button-click
 * handler; the listener itself holds only the activity reference.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class BrowserMenuClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    public BrowserMenuClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileBrowserActivity.invokeHandleButtonClick(activity, v);
    }
}
