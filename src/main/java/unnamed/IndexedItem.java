/*
 * TextStyle subclass that adds a public integer position field.
 */
package unnamed;

public class IndexedItem extends TextStyle {
	
	public int position;
}
