package unnamed;

/**
 * One laid-out line of text: the offset it starts at, the offset just past it (where the next
 * line starts), its height and the width of its widest part.
 */
public class Bounds2 {

    public int start, end, height, width;

    public Bounds2() {
    }

    public void reset() {
        start = end = height = width = 0;
    }

    /**
     * Copies the four values, so the two instances share no state.
     */
    public void copyFrom(Bounds2 src) {
        start = src.start;
        end = src.end;
        height = src.height;
        width = src.width;
    }

}
