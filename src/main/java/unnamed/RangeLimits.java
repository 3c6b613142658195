package unnamed;

class RangeLimits
{
    public int low;
    public int high;

    public RangeLimits() {
        this.reset();
    }

    /**
     * Both limits start equal at 100000, and reset restores exactly that.
     */
    public void reset() {
        this.low = 100000;
        this.high = 100000;
    }
}
