package unnamed;

/**
 * By default the record is unlocked, has no font and has alignment 0.
 */
public class BarChartSeries extends ElementGroup {
    public boolean locked = false;
    public NumericFlags font = null;
    public byte alignment = 0;
}
