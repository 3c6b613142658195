/*
 * Holds a depth, row and column bounds that the constructor sets to -1, and dirty and locked
 * flags.
 */
package unnamed;

class CellState {
  int depth;
  int startRow;
  int startCol;
  int endRow;
  int endCol;
  boolean dirty;
  boolean locked;

  CellState() {
    this.startRow = -1;
    this.startCol = -1;
    this.endRow = -1;
    this.endCol = -1;
    this.dirty = false;
    this.locked = false;
  }
}
