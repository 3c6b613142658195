/*
 * Runnable that brings the file browser's list view in line with the activity's current file list.
 * An empty list shows a mode-specific message in the empty view and hides the list, while a
 * non-empty one hides the empty view and shows the list. It then either gives the existing adapter
 * the new data or installs a fresh FileListAdapter, depending on the activity's folder-pending
 * flag.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.sellazo.docstogo.R;

public class FileListRefresher implements Runnable {
    final FileBrowserActivity activity;

    public FileListRefresher(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int msgId;
        ListView listView = (ListView) activity.findViewById(R.id.browser_file_list);

        // With no files the list is made INVISIBLE rather than GONE, so it keeps its layout space
        // while the message shows.
        if (FileBrowserActivity.invokeGetFileList(activity).getCount() == 0) {
            TextView emptyView = (TextView) activity.findViewById(R.id.emptyview);
            emptyView.setVisibility(View.VISIBLE);
            int mode = FileBrowserActivity.invokeGetMode(activity);
            // Modes 0 to 4 pick the find, history, folder browse, filtered browse and plain browse
            // messages by their resource names; for example mode 1 shows the empty-history text.
            switch (mode) {
                case 0:
                    msgId = R.string.an_FindNoFilesResultMsg;
                    break;
                case 1:
                    msgId = R.string.an_HistoryNoFilesResultMsg;
                    break;
                case 2:
                    msgId = R.string.an_BrowseFoldersNoFilesResultMsg;
                    break;
                case 3:
                    msgId = R.string.an_BrowseFiltNoFilesResultMsg;
                    break;
                case 4:
                    msgId = R.string.an_BrowseNoFilesResultMsg;
                    break;
                default:
                    msgId = 0;
                    break;
            }
            emptyView.setText(msgId);
            activity.findViewById(R.id.browser_file_list).setVisibility(View.INVISIBLE);
        } else {
            activity.findViewById(R.id.emptyview).setVisibility(View.GONE);
            activity.findViewById(R.id.browser_file_list).setVisibility(View.VISIBLE);
        }

        // With the folder flag set, an existing adapter is reused and invalidateViews redraws the
        // rows with the new data; without the flag, or when no adapter exists yet, a new adapter
        // is built.
        if (FileBrowserActivity.invokeIsFolderPending(activity)) {
            FileListAdapter adapter = (FileListAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.setDataSource(FileBrowserActivity.invokeGetFileList(activity));
                listView.invalidateViews();
            } else {
                listView.setAdapter(new FileListAdapter(activity, FileBrowserActivity.invokeGetContext(activity), FileBrowserActivity.invokeGetFileList(activity)));
            }
        } else {
            listView.setAdapter(new FileListAdapter(activity, FileBrowserActivity.invokeGetContext(activity), FileBrowserActivity.invokeGetFileList(activity)));
        }
    }
}
