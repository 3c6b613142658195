package unnamed;

class Region2 {
    int left;
    int top;
    int right;
    int bottom;
    int scale;
    boolean valid;

    /**
     * A new region starts invalid, with every coordinate zero.
     */
    Region2() {
        this.valid =
                false;
    }
}
