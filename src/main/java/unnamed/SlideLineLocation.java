package unnamed;

public final class SlideLineLocation {

    // A line's vertical position, the offset where its range starts, and an extra value
    public int top;
    public int position;
    public int extra;

    /**
     * Returns all three fields to zero.
     */
    public void reset() {
        this.top = 0;
        this.position = 0;
        this.extra = 0;
    }

}
