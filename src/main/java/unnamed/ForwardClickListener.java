/*
 * Forwards each click on a view to the adapter's onStarClicked, passing the clicked view along.
 */
package unnamed;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final FileListAdapter controller;

    ForwardClickListener(FileListAdapter fileListAdapter) {
        controller = fileListAdapter;
    }

    @Override
    public void onClick(View v) {
        this.controller.onStarClicked(v);
    }
}
