/*
 * Click listener that makes the browser activity reload the folder it is showing, whatever view
 * was clicked.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class FileBrowserClickListener
    implements View.OnClickListener
{
    final FileBrowserActivity activity;

    public FileBrowserClickListener(FileBrowserActivity listener)
    {
        activity = listener;
    }

    public void onClick(View view)
    {
        FileBrowserActivity.invokeReloadFolder(activity);
    }
}
