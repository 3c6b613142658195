/*
 * Callback through which a background task reports a failure as a Throwable.
 */
package unnamed;

public interface BackgroundTaskCallback {

	public abstract void onError( Throwable throwable );
}
