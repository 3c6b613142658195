package unnamed;

/**
 * Marker type: adds no members to FloatPredicate, the callback type of its kind.
 */
public interface MenuCallbackSink extends FloatPredicate {
}
