package unnamed;

/**
 * Where a drawing sits on a sheet: the cells of its top left and bottom right corners, each with
 * the offset into that cell.
 */
public class FrameInfo {
    public int firstCol;
    public int firstColOffset;
    public int firstRow;
    public int firstRowOffset;
    public int lastCol;
    public int lastColOffset;
    public int lastRow;
    public int lastRowOffset;
}
