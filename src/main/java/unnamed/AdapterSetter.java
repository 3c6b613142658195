package unnamed;

import android.widget.ListView;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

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
        // A null file list leaves the current adapter in place; otherwise a fresh FileListAdapter
        // replaces it.
        if (FileBrowserActivity.invokeGetFileList(activity) != null)
            ((ListView)activity.findViewById(2131427397)).setAdapter(new FileListAdapter(activity, FileBrowserActivity.invokeGetContext(activity), FileBrowserActivity.invokeGetFileList(activity)));
    }
}
