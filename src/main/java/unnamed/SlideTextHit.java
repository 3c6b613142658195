package unnamed;

/**
 * A text hit of the slide editor: the offset a point falls on and the other end of the range it
 * selects, whether it fell at a line end, and whether the point was inside the line's text.
 */
final class SlideTextHit {

    public int position;
    public int end;
    public boolean inside;
    public boolean atLineEnd;

    /**
     * Both offsets at -1 mean no hit is set.
     */
    void reset() {
        this.end = -1;
        this.position = -1;
        this.atLineEnd = false;
        this.inside = false;
    }
}
