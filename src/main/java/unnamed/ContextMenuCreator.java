/*
 * Builds a menu through the given listener.
 */
package unnamed;

public interface ContextMenuCreator {
	public abstract void createMenu(ContextMenuListener contextMenuListener);
}
