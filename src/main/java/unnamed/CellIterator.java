package unnamed;

public class CellIterator {
    public CellRef cell;

    protected boolean pending;
    protected int[] indices;
    protected int startRow;
    protected int endRow;
    protected int startCol;
    protected int endCol;
    protected boolean sparse;


    public CellIterator() {
        this.cell = new CellRef();
        this.pending = true;
        this.indices = null;
        this.sparse = false;
    }

    /**
     * Selects one cell with the whole sheet, from 0 to its last row and column, as the bounds.
     */
    public void setCellPosition(WorkbookModel model,int sheetIdx,int row,int col) {
        sparse = false;
        startRow = 0;
        startCol = 0;
        endRow = model.sheets[sheetIdx].lastRow;
        endCol = model.sheets[sheetIdx].lastCol;
        double ncells = model.sheets[sheetIdx].filledCount;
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
        pending = true;
        indices = null;
    }


    /**
     * The cell is raised to the region's minimum row and column but is never clipped to the
     * maximum. sparse is always false here.
     */
    public void setRegion(WorkbookModel model,int sheetIdx,int row,int col,
                          int startRow,int startCol,int endRow,int endCol) {
        sparse = false;
        int capacity = row < startRow ? startRow : row;
        int clipW    = col < startCol ? startCol : col;

        this.startRow = startRow;
        this.startCol = startCol;

        this.endRow = endRow;
        this.endCol = endCol;

        this.cell.sheet = sheetIdx;
        this.cell.row = capacity;
        this.cell.col = clipW;
        this.pending = true;
        this.indices = null;
    }
}
