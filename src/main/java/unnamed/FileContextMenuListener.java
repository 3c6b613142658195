/*
 * Handles the file browser's context menu, matching menu item IDs against string resource IDs to
 * run the activity's delete, info or send action.
 */
package unnamed;

import android.view.MenuItem;

import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.sellazo.docstogo.R;

public class FileContextMenuListener implements MenuItem.OnMenuItemClickListener {
    final FileBrowserActivity activity;

    public FileContextMenuListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.STR_FB_CONTEXT_MENU_DELETE:
                FileBrowserActivity.invokeSetPendingRefresh(this.activity);
                break;
            case R.string.STR_FB_CONTEXT_MENU_INFO:
                FileBrowserActivity.invokeReloadAfterSet(this.activity);
                break;
            case R.string.STR_FB_CONTEXT_MENU_SEND:
                FileBrowserActivity.invokeOpenSelected(this.activity);
                break;
        }
        // True is returned for every item, including unmatched IDs, so the click counts as
        // consumed and no further menu handling runs.
        return true;
    }
}
