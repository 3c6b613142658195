package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;
import com.sellazo.docstogo.R;

/**
 * Click listener that asks for confirmation before running a FileDeleteAction.
 *
 */
class StorageDeleteClickListener implements View.OnClickListener {

	final StorageChooserDialog owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	StorageDeleteClickListener(StorageChooserDialog owner) {
		this.owner = owner;
	}

	/*
	 * Displays a confirmation dialog; the FileDeleteAction handles the answer.
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The dialog opens on the owner's host activity. FileDeleteAction gets this listener and
		// the clicked view so it can act on the user's answer.
		ConfirmDialogHelper.showConfirmDialog(LauncherActivity.getHostActivity(owner.activity), 
				R.string.STR_DELETE_DESKTOP_CONFIRMATION_TITLE,
				R.string.STR_DELETE_DESKTOP_CONFIRMATION_MESSAGE, 
				R.string.STR_YES, R.string.STR_NO, 
				false, new FileDeleteAction(this, v));
	}
}
