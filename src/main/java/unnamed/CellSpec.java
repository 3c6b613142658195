package unnamed;

/**
 * A series trendline: forward and backward forecast, intercept, polynomial order (endIndex) and
 * moving-average period (width), the equation and R-squared display flags, its name and its label.
 */
public class CellSpec extends BitTable {
    public double lowValue = Double.NaN;
    public double highValue = Double.NaN;
    public double stepValue = Double.NaN;
    public boolean lowFlag;
    public boolean highFlag;
    public String text;
    public byte endIndex = 2;
    public byte width = 2;
    public FormatBlock formatBlock;
    public BitTable props;
    public String fontName;
    public boolean fontFlag;
    public BitTable pairProps = new BitTable();
    public RangeLimits pairLimits = new RangeLimits();
    public Object runValue;
}
