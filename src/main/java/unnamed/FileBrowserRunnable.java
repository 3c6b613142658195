/*
 * Deferred task for a FileBrowserActivity. When run, it clears the activity's pending runnable.
 * Unless isFolder reports true, it also marks a load as pending and has the StoreRegistry instance
 * dispatch a cancel for the activity's current mode.
 */
package unnamed;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

public class FileBrowserRunnable
	implements Runnable
{

	final FileBrowserActivity activity;

	private FileBrowserRunnable( FileBrowserActivity filebrowseractivity ) {
		super();
		this.activity = filebrowseractivity;
	}


	@Override
	public void run() {
		FileBrowserActivity.setPendingRunnable( this.activity, null );
		if ( !FileBrowserActivity.isFolder( this.activity ) ) {
			FileBrowserActivity.invokeSetLoadPending( this.activity, true );
			StoreRegistry.getInstance().dispatchCancel( this.activity, FileBrowserActivity.invokeGetMode( this.activity ) );
		}
	}

	/**
	 * The callbacks argument is not kept; only the activity is stored.
	 */
	public FileBrowserRunnable( FileBrowserActivity filebrowseractivity1,
			FileBrowserCallbacks filebrowsercallbacks ) {
		this( filebrowseractivity1 );
	}
}
