/*
 * Plain holder of row, column, size, indent, merge and wrap values.
 */
package unnamed;

public class ItemStyle
{
    public int row;
    public int column;
    public boolean merged;
    public int width;
    public boolean wrapped;
    public int height;
    public int indent;
}
