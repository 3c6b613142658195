package unnamed;

/** One legend entry: the series index it applies to, whether it is deleted, and its text properties. */
public class TypeEntry {
    public int position = -1;
    public boolean named;
    public BitTable pairProps = new BitTable();
    public RangeLimits pairLimits = new RangeLimits();
}
