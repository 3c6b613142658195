package unnamed;

import java.util.Vector;

/**
 * A chart's legend: its position, overlay flag, manual layout, properties and the per-entry
 * settings in entries.
 */
public class LegendStyle extends BitTable {
    public Vector entries;
    public BitTable pairProps = new BitTable();
    public RangeLimits pairLimits = new RangeLimits();
    public boolean code;
    public FormatBlock formatBlock;
    public int position = 2;
}
