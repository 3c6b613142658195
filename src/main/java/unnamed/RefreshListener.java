package unnamed;

/**
 * Told when the shown content has changed and must be drawn again.
 */
public interface RefreshListener {
    void onRefresh();
}
