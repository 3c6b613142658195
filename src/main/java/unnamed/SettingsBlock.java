/*
 * Adds tracking fields, which the initializer block fills before each constructor body. Both
 * constructors then set rangeEnd to 4094, the copying one after copyFrom, so any copied value is
 * overridden.
 */
package unnamed;

import java.util.Vector;

public class SettingsBlock extends BitTable {
    public boolean enabled;
    public IntVector primaryMap;
    public IntVector secondaryMap;
    public Vector entries;
    public int endPos;
    {
        enabled = true;
        primaryMap = new IntVector();
        secondaryMap = new IntVector();
        entries = new Vector();
        endPos = 0;
    }
    public SettingsBlock() {
        rangeEnd = 4094;
    }
    public SettingsBlock(BitTable source) {
        copyFrom(source);
        rangeEnd = 4094;
    }
}
