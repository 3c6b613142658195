/*
 * Mutable entry holding a name, an index (initially -1) and an array of Vectors.
 */
package unnamed;

import java.util.Vector;

public class ItemEntry {
    public String name;
    public int index;
    public Vector[] lists;
    
    public ItemEntry() {
        name = null;
        index = -1;
        lists = null;
    }
}
