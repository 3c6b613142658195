package unnamed;

/**
 * Receives a two-finger pinch from TwoFingerGestureDetector: canEdit when it may start, matches
 * as the fingers move (true keeps it going), apply when it ends.
 */
public interface CellFilter {
    boolean canEdit(TwoFingerGestureDetector detector);

    boolean matches(TwoFingerGestureDetector detector);

    void apply(TwoFingerGestureDetector detector);
}
