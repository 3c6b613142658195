package unnamed;

public class SelectionState2 {
    public CellRef cell;

    protected boolean valid;
    protected int[] cache;
    protected int minRow;
    protected int maxRow;
    protected int minCol;
    protected int maxCol;
    protected boolean sparse;


    public SelectionState2() {
        this.cell = new CellRef();
        this.valid = true;
        this.cache = null;
        this.sparse = false;
    }

    /**
     * Selects one cell with the whole sheet, from 0 to its last row and column, as the bounds.
     */
    public void setCellPosition(WorkbookModel model,int sheetIdx,int row,int col) {
        sparse = false;
        minRow = 0;
        minCol = 0;
        maxRow = model.sheets[sheetIdx].lastRow;
        maxCol = model.sheets[sheetIdx].lastCol;
        double ncells = model.sheets[sheetIdx].cellCount;
        // Adds 1 because lastRow and lastCol are indices. For example, lastRow 99 and lastCol 9
        // give 1000 positions, so 250 cells or fewer count as sparse. Doubles keep the product
        // from overflowing.
        double size = (double)(model.sheets[sheetIdx].lastRow + 1)*(double)(model.sheets[sheetIdx].lastCol + 1);
        // a sheet filled to at most 25% counts as sparse
        if(size != 0 && (ncells/size)*100 <= 25)
            sparse = true;

        cell.sheet = sheetIdx;
        cell.row = row;
        cell.col = col;
        valid = true;
        cache = null;
    }


    /**
     * The cell is raised to the region's minimum row and column but is never clipped to the
     * maximum. sparse is always false here.
     */
    public void setRegion(WorkbookModel model,int sheetIdx,int row,int col,
                          int minRow,int minCol,int maxRow,int maxCol) {
        sparse = false;
        int capacity = row < minRow ? minRow : row;
        int clipW    = col < minCol ? minCol : col;

        this.minRow = minRow;
        this.minCol = minCol;

        this.maxRow = maxRow;
        this.maxCol = maxCol;

        this.cell.sheet = sheetIdx;
        this.cell.row = capacity;
        this.cell.col = clipW;
        this.valid = true;
        this.cache = null;
    }
}
