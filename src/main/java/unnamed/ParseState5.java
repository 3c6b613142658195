package unnamed;

final class ParseState5 {

    public int start;
    public int end;
    public boolean active;
    public boolean dirty;

    /**
     * Both bounds at -1 mean no range is set.
     */
    void reset() {
        this.end = -1;
        this.start = -1;
        this.dirty = false;
        this.active = false;
    }
}
