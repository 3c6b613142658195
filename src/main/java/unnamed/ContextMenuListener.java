/*
 * Receives a ContextMenu to fill.
 */
package unnamed;

import android.view.ContextMenu;

public interface ContextMenuListener {
	public void onCreateContextMenu2 (ContextMenu menu);
}
