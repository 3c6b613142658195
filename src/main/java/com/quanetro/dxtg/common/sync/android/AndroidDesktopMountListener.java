/*
 * Broadcast receiver that reruns the desktop sync setup with the receiving context on every
 * broadcast it gets, logging before and after.
 */
package com.quanetro.dxtg.common.sync.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.DesktopSyncManager;

public class AndroidDesktopMountListener extends BroadcastReceiver {
	private static String TAG = "DVZ Desktop Sync Media Receiver";

	@Override
	public void onReceive( Context context, Intent intent ) {
		try {
			Log.i(TAG, "Media Mounted - validating desktop sync locations");
			DesktopSyncManager.setupSync(context);
			Log.i(TAG, "Sync Locations Verified!");
		} catch (Throwable error) {
			error.printStackTrace();
		}
	}

}
