package unnamed;

/** A date axis: major and minor units and the base, major and minor time units (0 days, 1 months, 2 years). */
public class FieldAttribute extends StreamOptions {
    public double minimum = Double.NaN;
    public double maximum = Double.NaN;
    public boolean showEntryName = true;
    public int firstStyle = -1;
    public int secondStyle = -1;
    public int thirdStyle = -1;
}
