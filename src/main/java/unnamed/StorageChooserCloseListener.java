package unnamed;

import android.view.View;

/**
 * Listener for the dismiss button click events.
 *
 */
class StorageChooserCloseListener implements View.OnClickListener {

	final StorageChooserDialog owner;

	/**
	 * Constructor
	 * Sets up a listener for the dismiss button.
	 * 
	 * @param owner
	 */
	StorageChooserCloseListener(StorageChooserDialog owner) {
		this.owner = owner;
	}

	/*
	 * Dismisses dialog when the user clicks the dismiss button.
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only dismisses the owner dialog; nothing else runs on this click.
		owner.dismiss();
	}
}
