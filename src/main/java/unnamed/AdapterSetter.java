/*
 * Runnable that builds a FileListAdapter over the activity's current file list and installs it on
 * the browser list view.
 */
package unnamed;

import android.widget.ListView;

import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.sellazo.docstogo.R;

public class AdapterSetter
    implements Runnable
{
    final FileBrowserActivity activity;

    public AdapterSetter(FileBrowserActivity listener)
    {
        activity = listener;
    }

    public void run()
    {
        // With no file list loaded nothing is set, so the view keeps any earlier adapter.
        if (FileBrowserActivity.invokeGetFileList(activity) != null)
            ((ListView)activity.findViewById(R.id.browser_file_list)).setAdapter(new FileListAdapter(activity, FileBrowserActivity.invokeGetContext(activity), FileBrowserActivity.invokeGetFileList(activity)));
    }
}
