/*
 * Click handler that closes a bookmark dialog through the activity's static dismiss helper,
 * passing false as its flag, whereas the remove handler passes true after deleting.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.wtg.control.android.FormatBookmarksActivity;

public class BookmarkDialogCloseListener implements View.OnClickListener {
    final FormatBookmarksActivity activity;
    final Dialog dialog;

    public BookmarkDialogCloseListener(FormatBookmarksActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FormatBookmarksActivity.dismissBookmarkDialog(this.activity, this.dialog, false);
    }
}
