package unnamed;

// Pair of range bounds
class RangeTracker {
    int low;
    int high;

    // Reset range: set both low and high to default sentinel value
    public void reset() {
        // Both bounds get the same sentinel, so a reset range has low equal to high.
        this.low = 0x7fff7fff;
        this.high = 0x7fff7fff;
    }
}
