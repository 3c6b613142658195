/*
 * Handles a choice callback for one bookmark. When the chosen index is 1, it asks
 * FormatBookmarksActivity for a new position using the host's activity and bookmark, then updates
 * the target item with that position and name.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.FormatBookmarksActivity;

class BookmarkChoiceListener implements ActionListener4 {

    final BookmarkRenameListener host;
    final int position;
    final String bookmarkName;
    final BookmarkListItem target;

    BookmarkChoiceListener(BookmarkRenameListener host, int position, String bookmarkName, BookmarkListItem target) {
        this.host = host;
        this.position = position;
        this.bookmarkName = bookmarkName;
        this.target = target;
    }

    @Override
    public void onResult(int which, boolean checked) {
        // Every other index is ignored, as is the checked flag. The position is computed first
        // because updateBookmark takes it as an argument.
        if (which == 1) {
            int newPos = FormatBookmarksActivity.computeBookmarkPosition(host.activity, host.bookmark, bookmarkName, position);
            FormatBookmarksActivity.updateBookmark(host.activity, host.bookmark, host.dialog, target, newPos, bookmarkName);
        }
    }
}
