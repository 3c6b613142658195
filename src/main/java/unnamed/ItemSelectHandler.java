/*
 * Option listener that switches the file browser's view root to the count of the chosen entry.
 */
package unnamed;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class ItemSelectHandler
    extends OptionSelectListener
{
    final FileBrowserActivity activity;
    final NamedCount[] items;

    public ItemSelectHandler(FileBrowserActivity listener, NamedCount[] list)
    {
        activity = listener;
        items = list;
    }

    public void onSelected(int index)
    {
        // index must lie within items; an out-of-range choice throws
        // ArrayIndexOutOfBoundsException.
        int id = (items[index]).getCount();
        FileBrowserActivity.invokeSetViewRoot(activity, id);
    }
}
