package unnamed;

/**
 * Told by the word view what the user selected: the range start to end, and how (kind 1 a
 * cursor move, 3 a selection made with the pointer).
 */
public interface RangeListener {
    void onChange(int start, int end, int kind);
}
