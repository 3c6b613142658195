package unnamed;

public final class IntTriple4 {

    // Properties
    public int first;
    public int second;
    public int third;

    /**
     * Returns all three fields to zero.
     */
    public void reset() {
        this.first = 0;
        this.second = 0;
        this.third = 0;
    }

}
