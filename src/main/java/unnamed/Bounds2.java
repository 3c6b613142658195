package unnamed;

public class Bounds2 {

    public int left, top, right, bottom;

    public Bounds2() {
    }

    public void reset() {
        left = top = right = bottom = 0;
    }

    /**
     * Copies the four edge values, so the two instances share no state.
     */
    public void copyFrom(Bounds2 src) {
        left = src.left;
        top = src.top;
        right = src.right;
        bottom = src.bottom;
    }

}
