package unnamed;

/**
 * One laid-out line of text: the offset it starts at, the offset just past it (where the next
 * line starts), its height and the width of its widest part.
 */
public class LineExtent {

    public int start, end, height, width;

    public LineExtent() {
    }

    public void reset() {
        start = end = height = width = 0;
    }

    /**
     * Copies the four values, so the two instances share no state.
     */
    public void copyFrom(LineExtent src) {
        start = src.start;
        end = src.end;
        height = src.height;
        width = src.width;
    }

}
