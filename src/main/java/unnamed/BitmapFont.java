/*
 * Plain data holder: an int array with size and offset values.
 */
package unnamed;

public class BitmapFont {
	public int[] values;
    public int size;
    public int offset;
}
