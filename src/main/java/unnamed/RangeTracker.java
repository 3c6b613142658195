package unnamed;

// Pair of range bounds, and the bounds of two slots
public final class RangeTracker implements Sized {
    int low;
    int high;
    public int minX;
    public int minY;
    private int maxX;
    private int maxY;
    private int startX;
    private int startY;

    @Override
    public int size() {
        return 2;
    }

    /**
     * Slot 0 goes to maxX/maxY and any other slot to startX/startY, matching size() of 2.
     */
    public void setBounds(int slot, int x, int y) {
        if (slot == 0) {
            this.maxX = x;
            this.maxY = y;
        } else {
            this.startX = x;
            this.startY = y;
        }
    }

    public void getBounds(int slot, CharRange range) {
        if (slot == 0) {
            range.start = this.maxX;
            range.end = this.maxY;
        } else {
            range.start = this.startX;
            range.end = this.startY;
        }
    }

    // Reset range: set both low and high to default sentinel value, and clear the slots
    public void reset() {
        // Both bounds get the same sentinel, so a reset range has low equal to high.
        this.low = 0x7fff7fff;
        this.high = 0x7fff7fff;
        this.maxX = 0;
        this.maxY = 0;
        this.startX = 0;
        this.startY = 0;
        this.minX = 0;
        this.minY = 0;
    }
}
