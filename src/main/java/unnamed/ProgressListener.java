/*
 * Reports progress as a percentage, optionally with a message.
 */
package unnamed;

public interface ProgressListener {
	public void onProgress(int percent);
	public void onProgressMessage(int percent, String message);
}
