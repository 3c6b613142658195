/*
 * Mutable flag set whose booleans start false and whose kind and scale start at -1.
 */
package unnamed;

public class NumericFlags {
    public boolean hidden = false;
    public boolean readOnly = false;
    public boolean dirty = false;
    public byte kind = -1;
    public double scale = -1.0D;
}
