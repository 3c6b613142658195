/*
 * Plain holder of per-sheet view state. The name arrays and IntVectors start empty, while the
 * int[] tables and filterState start null, so only the latter need null checks. activeIndex uses
 * -1 to mean none.
 */
package unnamed;

class SheetState {
    int firstRow;
    int lastRow;
    int startRow = 0;
    int startCol = 0;
    int[] columnWidths = null;
    IntVector rowState = new IntVector();
    IntVector colState = new IntVector();
    String[] sheetNames = new String[0];
    int sheetIndex = 0;
    String[] tabNames = new String[0];
    String[] pageNames = new String[0];
    int pageIndex = 0;
    String[] labels = new String[0];
    int flagsA = 0;
    int flagsB = 0;
    int flagsC = 0;
    IntVector cellState = new IntVector();
    IntVector rowHeights = new IntVector();
    int[] rowOffsets = null;
    int[] colOffsets = null;
    int[] colFlags = null;
    int[] colWidths = null;
    int[] colSpans = null;
    IntVector mergeState = new IntVector();
    int activeIndex = -1;
    IntVector selectionState = new IntVector();
    OffsetTable filterState = null;
    AnimationTrack[] chartList = new AnimationTrack[0];
}
