/*
 * Handles a pick from a bookmark list: the chosen bookmark's id is looked up in the controller and
 * the view seeks to that position, unless navigation is disabled, in which case a message dialog
 * is shown instead.
 */
package unnamed;

import android.content.Context;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;
import com.sellazo.docstogo.R;

public class BookmarkSelectListener extends OptionSelectListener {
    final WordToGoActivity activity;
    final BookmarkEntry[] bookmarks;

    public BookmarkSelectListener(final WordToGoActivity activity, final BookmarkEntry[] bookmarks) {
        this.activity = activity;
        this.bookmarks = bookmarks;
    }

    @Override
    public void onSelected(final int n) {
        // n must be a valid index into bookmarks, and an id of -1 makes the selection do nothing.
        final int bookmarkId = this.bookmarks[n].info.id;
        if (bookmarkId != -1) {
            if (WordToGoActivity.isNavigationDisabled(this.activity)) {
                DialogHelper.showSimpleMessage((Context)this.activity, WordToGoActivity.getActivityResources(this.activity).getString(R.string.STR_TOC_UNAVAILABLE), null);
            }
            else {
                final int position = WordToGoActivity.getController(this.activity).findBookmarkPosition(bookmarkId);
                // A -1 from the lookup means no position was found, so the view stays where it is.
                if (position != -1) {
                    WordToGoActivity.getController(this.activity).seekTo(position);
                }
            }
        }
    }
}
