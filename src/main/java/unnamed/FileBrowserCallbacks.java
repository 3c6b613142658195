/*
 * DialogHost for the file browser: reset hands the activity's apply step to the current selection,
 * and commit hands it to the selected folders.
 */
package unnamed;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class FileBrowserCallbacks
    implements DialogHost
{
    final FileBrowserActivity activity;

    public FileBrowserCallbacks(FileBrowserActivity listener)
    {
        activity = listener;
    }

    public void reset()
    {
        FileBrowserActivity.invokeApplyToSelection(activity);
    }

    public void commit()
    {
        FileBrowserActivity.invokeApplyToSelectedFolders(activity);
    }
}
