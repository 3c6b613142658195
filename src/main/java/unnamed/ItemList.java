/*
 * Holds a public, untyped Vector of items.
 */
package unnamed;

import java.util.Vector;

public class ItemList {
    public Vector items = new Vector();
}
