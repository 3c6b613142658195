package unnamed;

/**
 * Marker type: adds no members to CallbackSink.
 */
public interface MenuCallbackSink extends CallbackSink {
}
