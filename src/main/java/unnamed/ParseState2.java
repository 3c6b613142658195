package unnamed;

/**
 * Holder whose ints start at zero, with the text buffer initially empty.
 */
final class ParseState2 {

  int lineStart, endPos, startPos, depth, row;
  int count = 0;
  CellRange digest = new CellRange();
  LayoutState3 buffer = new LayoutState3();
  StringBuffer text = new StringBuffer();
  
}
