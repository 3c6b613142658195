/*
 * Mutable holder for a fixed flag and a left and top position.
 */
package unnamed;

public class CellBounds2 {
    public boolean fixed;
    public int left;
    public int top;

    protected CellBounds2() {
    }
}
