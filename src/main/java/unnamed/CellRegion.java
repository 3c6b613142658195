/*
 * Row and column bounds, all set to -1 on construction and by reset.
 */
package unnamed;

class CellRegion {
  int rowStart, rowEnd, colStart, colEnd;
  
  CellRegion() { reset(); }
  
  void reset() {
    rowStart = rowEnd = colStart = colEnd = -1;
  }
}
