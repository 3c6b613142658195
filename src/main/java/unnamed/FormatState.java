/*
 * Holds a cell range with its merged flag plus a colour, font name, size and flags. index starts
 * at -1, and copyFrom overwrites every field from another instance, sharing the same fontName
 * String.
 */
package unnamed;

public class FormatState
{
    public int startRow;
    public int startCol;
    public int endRow;
    public int endCol;
    public boolean merged;
    public int color;
    public String fontName;
    public int size;
    public int flags;
    public int index;
    
    public FormatState() {
        this.index = -1;
    }
    
    public void copyFrom(final FormatState rhs) {
        this.startRow = rhs.startRow;
        this.startCol = rhs.startCol;
        this.endRow = rhs.endRow;
        this.endCol = rhs.endCol;
        this.merged = rhs.merged;
        this.color = rhs.color;
        this.fontName = rhs.fontName;
        this.size = rhs.size;
        this.flags = rhs.flags;
        this.index = rhs.index;
    }
}
