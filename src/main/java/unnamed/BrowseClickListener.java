/*
 * Handles clicks by passing the adapter's browser field, read at click time, and the clicked view
 * to FileBrowserActivity.invokeHandleItemClick.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

class BrowseClickListener implements View.OnClickListener {
    final FileListAdapter controller;

    BrowseClickListener(FileListAdapter fileListAdapter) {
        controller = fileListAdapter;
    }

    @Override
    public void onClick(View v) {
        FileBrowserActivity.invokeHandleItemClick(controller.browser, v);
    }
}
