/*
 * Holds nine int attributes for a cell format: four edges, four borders and shade. left and bottom
 * start at -1 and the others at 0. copyFrom and equalsAttributes both cover all nine fields, so a
 * field added later has to go into both.
 */
package unnamed;

public class CellFormatState
{
    public int top;
    public int right;
    public int borderLeft;
    public int borderTop;
    public int borderRight;
    public int borderBottom;
    public int shade;
    public int left;
    public int bottom;

    public CellFormatState() {
        this.left = -1;
        this.bottom = -1;
    }

    public void copyFrom(final CellFormatState cellFormatState) {
        this.left = cellFormatState.left;
        this.top = cellFormatState.top;
        this.right = cellFormatState.right;
        this.bottom = cellFormatState.bottom;
        this.borderLeft = cellFormatState.borderLeft;
        this.borderTop = cellFormatState.borderTop;
        this.borderRight = cellFormatState.borderRight;
        this.borderBottom = cellFormatState.borderBottom;
        this.shade = cellFormatState.shade;
    }

    public boolean equalsAttributes(final CellFormatState cellFormatState) {
        return this.left == cellFormatState.left && this.top == cellFormatState.top && this.right == cellFormatState.right && this.bottom == cellFormatState.bottom && this.borderLeft == cellFormatState.borderLeft && this.borderTop == cellFormatState.borderTop && this.borderRight == cellFormatState.borderRight && this.borderBottom == cellFormatState.borderBottom && this.shade == cellFormatState.shade;
    }
}
