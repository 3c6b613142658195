/*
 * Plain holder for an int array with start and end positions.
 */
package unnamed;

public class IntArrayHolder {
    public int[] values;
    public int start;
    public int end;
}
