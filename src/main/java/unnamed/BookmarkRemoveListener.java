/*
 * Click handler that deletes one bookmark from both the bookmark manager, which works by index,
 * and the list adapter, which works by item, then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.wtg.control.android.FormatBookmarksActivity;

public class BookmarkRemoveListener implements View.OnClickListener {
    final FormatBookmarksActivity activity;
    final BookmarkListItem item;
    final Dialog dialog;

    public BookmarkRemoveListener(FormatBookmarksActivity activity, BookmarkListItem item, Dialog dialog) {
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The index is read before anything is removed, so the manager deletes the entry that
        // matches the item.
        int pos = FormatBookmarksActivity.getBookmarkAdapter(this.activity).getPosition(this.item);
        try {
            FormatBookmarksActivity.getBookmarkManager(this.activity).deleteBookmark(pos);
            FormatBookmarksActivity.getBookmarkAdapter(this.activity).remove(this.item);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the dialog closes with flag true even when deletion
        // failed.
        FormatBookmarksActivity.dismissBookmarkDialog(this.activity, this.dialog, true);
    }
}
