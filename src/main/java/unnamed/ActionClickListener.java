/*
 * Forwards each click on a view to the adapter's onCheckClicked, passing the clicked view along.
 */
package unnamed;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final FileListAdapter controller;

    ActionClickListener(FileListAdapter fileListAdapter) {
        controller = fileListAdapter;
    }

    @Override
    public void onClick(View v) {
        controller.onCheckClicked(v);
    }
}
