/*
 * Listener interface that receives status text, a tip and an enabled flag, and separately a close
 * notice.
 */
package unnamed;

public interface StatusListener {
	void onStatus(String description, String statusTip, boolean enabled);

	void onClose();
}
