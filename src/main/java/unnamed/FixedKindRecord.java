/*
 * Overrides getCount to report a fixed count of one.
 */
package unnamed;

public class FixedKindRecord extends ZeroMetricItem {
    @Override
    public int getCount() {
        return 1;
    }
}
