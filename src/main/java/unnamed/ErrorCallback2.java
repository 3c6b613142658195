package unnamed;

/**
 * receives a failure as a Throwable
 */
public interface ErrorCallback2 {

	public abstract void onError( Throwable throwable );
}
