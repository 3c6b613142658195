/*
 * Mutable scratch state grouping position counters, a cell range, window settings and a text
 * buffer.
 */
package unnamed;

final class ParseState2 {

  int lineStart, endPos, startPos, depth, row;
  int count = 0;
  CellRange digest = new CellRange();
  SheetWindowSettings buffer = new SheetWindowSettings();
  StringBuffer text = new StringBuffer();
  
}
