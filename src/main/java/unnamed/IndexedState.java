package unnamed;

/**
 * The span of the line or block that holds a position, with that line's level (-1 where there is
 * none). A caller sets bit 1 of flags to keep its own from, bit 2 to keep its own to.
 */
public class IndexedState extends Interval {
    public int flags;
    public int level;

    @Override
    public void reset() {
        super.reset();
        this.flags = 0;
        this.level = 0;
    }
}
