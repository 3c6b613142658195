/*
 * Runnable that tells the file list's adapter its data changed, so the list redraws with the
 * current entries.
 */
package unnamed;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.sellazo.docstogo.R;

public class AdapterRefresher
    implements Runnable
{
    final FileBrowserActivity activity;

    public AdapterRefresher(FileBrowserActivity listener)
    {
        activity = listener;
    }

    public void run()
    {
        BaseAdapter adapter = (BaseAdapter)((ListView)activity.findViewById(R.id.browser_file_list)).getAdapter();
        // A list with no adapter yet, as before AdapterSetter has run, is left alone.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
