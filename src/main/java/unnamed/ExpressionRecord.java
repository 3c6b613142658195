/*
 * Abstract record holding a Vector of ElementGroup entries, row bounds and flags; subclasses
 * supply getCount, and the shared methods read the entries.
 */
package unnamed;

import java.util.Vector;

public abstract class ExpressionRecord {
	public boolean dirty = false;
	public Vector entries = null;
	public boolean finished = false;
    public int lastRow = -1;
    public int firstRow = -1;
    public ChildCollection attributes = null;
    public byte kind = 3;
    
    public abstract int getCount();
    
    /**
     * Returns the owner of the first entry whose lowIndex equals index and whose owner is set; a
     * null entries Vector or no match gives null.
     */
    public DisplaySettings getFormula(int index) {
        DisplaySettings o = null;
        int l_c = entries != null ? entries.size() : 0;
        boolean found = false;
        for(int i = 0; i < l_c; i++) {
            ElementGroup l_e = (ElementGroup) entries.elementAt(i);
            if(l_e.owner != null && l_e.lowIndex == index) {
                o = l_e.owner;
                found = true;
                break;
            }
        }
        
        if(!found) {
            o = null;
        }
        
        return o;
    }

	/**
	 * Takes the longest tagA length (defaults of a FunctionSpec or items of an ItemList) and the
	 * longest tagB defaults array over all entries, and returns the larger of the two.
	 */
	public int getMaxLength() {
		int length = 0;
		int max = 0;

		for (int i = 0; i < entries.size(); i++) {

			ElementGroup group = (ElementGroup) entries.elementAt(i);
			if ((group.tagA instanceof FunctionSpec)) {
				length = Math.max(length, ((FunctionSpec) group.tagA).defaults.length);
			} else if (group.tagA instanceof ItemList) {
				length = Math.max(length, ((ItemList) group.tagA).items.size());
			}
			max = Math.max(max, ((FunctionSpec) group.tagB).defaults.length);
		}
		return Math.max(max, length);
	}	
}
