/*
 * Contract for a handler with a TileSlot listener, an enabled flag, reset, a busy check and
 * release.
 */
package unnamed;

public interface ActionHandler {
    public void setListener(TileSlot listener);

    public void setEnabled(boolean enabled);

    public boolean isEnabled();

    public void reset();

    public boolean isBusy();

    public void release();
}
