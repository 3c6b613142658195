/*
 * A TextStyle that keeps child IndexedItems in a Vector and finds the child registered at a given
 * position.
 */
package unnamed;

import java.util.Vector;

public class ChildCollection extends TextStyle {

	public Vector children = new Vector();


	/**
	 * Scans the children in order and returns the first one whose position equals pos, so with
	 * duplicate positions the earlier entry wins. Every element must be an IndexedItem or the cast
	 * throws. With no match, the collection itself is returned as the style.
	 */
	public TextStyle isSpecialAt( int pos ) {
		int size = children.size();
		IndexedItem item = null;
		for ( int i = 0; i < size; i++ ) {
			item = (IndexedItem) children.elementAt( i );
			if ( item.position == pos ) {
				return item;
			}
		}
		return this;
	}
}
