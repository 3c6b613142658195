/*
 * Holds chart settings whose numeric fields start as NaN, so test them with Double.isNaN rather
 * than ==.
 */
package unnamed;

public class ChartOptions extends DocumentView {
    public boolean enabled = false;
    public double scale3 = Double.NaN;
    public ChartTitle palette = null;
    public double minValue = Double.NaN;
    public double maxValue = Double.NaN;
}
