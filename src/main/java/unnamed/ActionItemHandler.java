/*
 * Option listener for the file browser: choosing an entry records it as recent by its count, then
 * opens a location view for the activity's current file and mode.
 */
package unnamed;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class ActionItemHandler
    extends OptionSelectListener
{
    final FileBrowserActivity activity;
    final NamedCount[] items;

    public ActionItemHandler(FileBrowserActivity listener, NamedCount[] list)
    {
        activity = listener;
        items = list;
    }

    public void onSelected(int index)
    {
        // index must lie within items; an out-of-range choice throws before anything is recorded.
        FileBrowserActivity.invokeAddRecent(activity, (items[index]).getCount());
        StoreRegistry.getInstance().showLocation(1, FileBrowserActivity.invokeGetCurrentFile(activity), FileBrowserActivity.invokeGetSelf(activity), FileBrowserActivity.invokeGetMode(activity));
    }
}
