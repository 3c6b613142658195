/*
 * Passes its FileBrowserActivity and the clicked view to the activity's static
 * invokeReturnCurrentFolder.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class SelectFolderClickListener implements View.OnClickListener {
	final FileBrowserActivity activity;

	public SelectFolderClickListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		FileBrowserActivity.invokeReturnCurrentFolder(activity, view);
	}
}
