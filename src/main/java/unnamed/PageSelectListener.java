/*
 * Seeks the document to the stored position of the page item chosen from a list; n must be a valid
 * index into pageItems.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class PageSelectListener extends OptionSelectListener {
    final WordToGoActivity activity;
    final DocumentInfoSource[] pageItems;

    public PageSelectListener(final WordToGoActivity activity, final DocumentInfoSource[] pageItems) {
        this.activity = activity;
        this.pageItems = pageItems;
    }

    @Override
    public void onSelected(final int n) {
        WordToGoActivity.getController(this.activity).seekTo(this.pageItems[n].getPosition());
    }
}
