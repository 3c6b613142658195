/*
 * A plain holder of public cell-format fields. Its index fields start at -1 and every other field
 * starts at zero, false, true or 2 until code assigns them.
 */
package unnamed;

public class CellFormat {
    public boolean enabled = false;
    public int mode = 2;
    public boolean visible = true;
    public int index = -1;
    public int offset = 0;
    public int rowIndex = -1;
    public int colIndex = -1;
    public int sheetIndex = -1;
    public boolean locked = false;
    public short weight = 0;
    public byte style = 0;
    public short extent = 0;

    public CellFormat() {
    }
}
