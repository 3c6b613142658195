/*
 * Holds a first and last index plus a vector of items.
 */
package unnamed;

import java.util.Vector;

class ItemRange {
	int firstIndex;
	int lastIndex;
	Vector items= new Vector();
}
