/*
 * A broadcast receiver for external storage events in a file browser activity. createMediaFilter
 * lists the media actions to register for. onReceive acts only in browser modes 0, 1, 3 and 4:
 * after an unmount, eject or bad removal it pauses briefly, then either shows a storage message
 * chosen by the storage state or refreshes the browser. The refresh marks a load and a folder jump
 * as pending at the current file's path, shuts down the store registry, clears the refresh flag
 * and dispatches a cancel for the activity's mode.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.sellazo.docstogo.R;

public class MediaStateReceiver extends BroadcastReceiver {
	final FileBrowserActivity activity;
    /**
     * This is set by the first storage message and never cleared here, so later events show no
     * further message from this receiver.
     */
    boolean alertShown;
    private Context context;
    public MediaStateReceiver(FileBrowserActivity activity, Context context) {
    	super();
    	this.activity = activity;
        this.context = context;
    }
    
	final void refreshAfterMount() {
		FileBrowserActivity.invokeSetLoadPending(activity, true);
		FileBrowserActivity.invokeSetFolderJumpPending(activity, true);
		FileBrowserActivity.invokeSetPendingFolder(activity, FileBrowserActivity.invokeGetCurrentFile(activity).getPath());

		StoreRegistry.getInstance().shutdown();

    	FileBrowserActivity.invokeSetRefreshPending(activity, false);
		StoreRegistry.getInstance().dispatchCancel(FileBrowserActivity.invokeGetSelf(activity), FileBrowserActivity.invokeGetMode(activity));
    }
	public IntentFilter createMediaFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        // Media broadcasts carry a file URI as their data, so a filter without the file scheme
        // would match none of them.
        filter.addDataScheme("file");
		return filter;
	}
	protected void showStorageMessage(int resId) {
            if (alertShown == false) {
                alertShown = true;
                String mes = this.context.getResources().getString(resId);
                DialogHelper.showFlaggedMessage(this.context, true, mes, new FinishTask(this));
            }
	}
	/**
	 * Reacts to changes of the external storage state.
	 */
	@Override public void onReceive(Context context, Intent intent) {
		// In any other mode, storage events are ignored.
		if ( FileBrowserActivity.invokeGetMode(activity) == 0
				|| FileBrowserActivity.invokeGetMode(activity) == 1
				|| FileBrowserActivity.invokeGetMode(activity) == 3
				|| FileBrowserActivity.invokeGetMode(activity) == 4) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
					|| intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)
					|| intent.getAction().equals(
							Intent.ACTION_MEDIA_BAD_REMOVAL)) {
				try {
					// short pause after the media goes away
                    Thread.sleep(500);
                } catch (Throwable t) {
                }
			}
			// The state is checked only after the pause, so a quick remount is seen as available
			// and leads to a refresh.
			if (AppStorageDirs.isStorageAvailable() == false) {
				String state = Environment.getExternalStorageState();
				// Shared storage, which is mounted by a host computer over USB, gets its own
				// message; unmounted or unmountable media get the not-installed message; any other
				// unavailable state gets the unknown message.
				if (state.equals(Environment.MEDIA_SHARED)) {
					showStorageMessage(R.string.storage_unavailable_mounted);
				} else if (!state.equals(Environment.MEDIA_UNMOUNTED)
						&& !state.equals(Environment.MEDIA_UNMOUNTABLE)) {
					showStorageMessage(R.string.storage_unknown);
				} else {
					showStorageMessage(R.string.storage_unavailable_not_installed);
				}
			} else {
				refreshAfterMount();
			}
		}
	}
}
