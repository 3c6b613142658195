/*
 * Mutable int range from..to with a marker. contains treats the range as half-open unless
 * inclusive is true. Neither contains nor overlaps orders the ends first; ensureOrdered does that.
 */
package unnamed;

public class Interval
{
    public int marker;
    public int from;
    public int to;

    public Interval() {
        this.reset();
    }

    public Interval(final int from, final int to) {
        this.from = from;
        this.to = to;
    }

    public void reset() {
        this.from = 0;
        this.to = 0;
        this.marker = 0;
    }

    public void copyFrom(final Interval interval) {
        this.from = interval.from;
        this.to = interval.to;
        this.marker = interval.marker;
    }

    public boolean contains(final int position, final boolean inclusive) {
        return inclusive ? (position >= this.from && position <= this.to) : (position >= this.from && position < this.to);
    }

    // Empty ranges are treated as one unit wide.
    public boolean overlaps(final int start, int end) {
        if (start == end) {
            end = start + 1;
        }
        // For an interval 5..5 and a query at 5..5, both widen to end at 6, and 5 < 6 and 5 < 6
        // hold, so they overlap.
        return start < ((this.from == this.to) ? (this.from + 1) : this.to) && this.from < end;
    }

    public void ensureOrdered() {
        if (this.to < this.from) {
            this.swapEnds();
        }
    }

    public void swapEnds() {
        final int from = this.from;
        this.from = this.to;
        this.to = from;
    }
}
