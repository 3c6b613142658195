package unnamed;

import android.view.MenuItem;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class FileContextMenuListener implements MenuItem.OnMenuItemClickListener {
    final FileBrowserActivity activity;

    public FileContextMenuListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Unknown ids fall through and are still reported as handled.
        switch (item.getItemId()) {
            case 2131034434:
                FileBrowserActivity.invokeSetPendingRefresh(this.activity);
                break;
            case 2131034435:
                FileBrowserActivity.invokeReloadAfterSet(this.activity);
                break;
            case 2131034436:
                FileBrowserActivity.invokeOpenSelected(this.activity);
                break;
        }
        // Always returns true, so the menu event is consumed.
        return true;
    }
}
