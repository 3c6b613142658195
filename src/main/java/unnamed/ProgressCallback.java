package unnamed;

/**
 * Receives progress for each step, and any failure through onError2.
 */
public interface ProgressCallback {
	boolean onUpdate(int step, float progress);

	void onError2(Throwable error);
}
