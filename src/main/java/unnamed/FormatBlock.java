package unnamed;

/**
 * A manual layout: x, y, width and height as fractions, each with its mode flag (true for edge,
 * false for factor), and whether it sizes the inner plot area (entryMode 0) or the outer one (1).
 */
public class FormatBlock {
    public double firstValue = Double.NaN;
    public double secondValue = Double.NaN;
    public double thirdValue = Double.NaN;
    public double fourthValue = Double.NaN;
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;
    public boolean fourthFlag;
    public int entryMode = 1;
}
