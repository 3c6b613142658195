package unnamed;

/**
 * A chart's or an axis's title: its text (a string reference or rich text) in value, whether it
 * overlays the plot, its manual layout and its shape and text properties.
 */
public class TitleBlock extends BitTable {
    public boolean code;
    public FormatBlock formatBlock;
    public BitTable pairProps = new BitTable();
    public RangeLimits pairLimits = new RangeLimits();
    public Object value;
    public int valueIndex = -1;
}
