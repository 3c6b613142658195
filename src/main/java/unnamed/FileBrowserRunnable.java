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


	/**
	 * clears the activity's pending-runnable slot first, then loads only when the activity is not
	 * showing a folder
	 */
	@Override
	public void run() {
		FileBrowserActivity.setPendingRunnable( this.activity, null );
		if ( !FileBrowserActivity.isFolder( this.activity ) ) {
			// marked load-pending before the load call starts
			FileBrowserActivity.setLoadPending( this.activity, true );
			StoreRegistry.getInstance().load( this.activity, FileBrowserActivity.getMode( this.activity ) );
		}
	}

	/**
	 * the callbacks argument is ignored
	 */
	public FileBrowserRunnable( FileBrowserActivity filebrowseractivity1,
			FileBrowserCallbacks filebrowsercallbacks ) {
		this( filebrowseractivity1 );
	}
}
