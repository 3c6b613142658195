package unnamed;

/**
 * A {@link InclusiveRect} with a row/column position and four integer tables.
 * Call {@link #reset()} to clear the rectangle and the tables.
 */
class ParseState extends InclusiveRect {

    int pendingRow;

    int pendingCol;

    IntVector startTable;

    IntVector endTable;

    IntVector lengthTable;

    IntVector flagTable;

    ParseState() {
        startTable = new IntVector();
        endTable = new IntVector();
        lengthTable = new IntVector();
        flagTable = new IntVector();
    }

    /**
     * Clears the rectangle and empties the tables.
     */
    void reset() {
        // Only the rectangle and the tables are cleared; pendingRow and pendingCol keep their
        // values.
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
        // The same IntVector objects are kept and emptied.
        startTable.setSize(0);
        endTable.setSize(0);
        lengthTable.setSize(0);
        flagTable.setSize(0);
    }
}
