package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that refreshes the dialog.
 *
 */
class RefreshReceiver extends BroadcastReceiver {

	final StorageChooserDialog owner;
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	RefreshReceiver(StorageChooserDialog owner) {
		this.owner = owner;
	}

	/*
	 * Refreshes the rows and check states when a broadcast is received.
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast that reaches this receiver triggers a refresh, whatever its intent. Rows
		// are refreshed before checks, in the same order as after a selection change.
		owner.refreshRows();
		owner.refreshChecks();
	}

}
