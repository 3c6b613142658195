/*
 * Holds an index with x and y coordinates.
 */
package unnamed;

public class Position {
	public int index;
	public int x;
	public int y;
}
