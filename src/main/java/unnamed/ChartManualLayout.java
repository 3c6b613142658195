/*
 * Mutable holder of a type code, four flags and a bounding box; type starts at -1 and the four
 * bounds stay NaN until assigned.
 */
package unnamed;

public class ChartManualLayout {
    public byte type;
    public boolean locked = false;
    public boolean hidden = false;
    public boolean readOnly = false;
    public boolean selected = false;
    public double minX = Double.NaN;
    public double minY = Double.NaN;
    public double maxX = Double.NaN;
    public double maxY = Double.NaN;

    public ChartManualLayout() {
        this.type = -1;
    }
}
