/*
 * Holds coordinates, sizes, a dirty flag, window settings and two parse-state marks.
 */
package unnamed;

class LayoutState {
  int cx, cy;
  int width, height;
  int left, top;
  boolean dirty = false;
  SheetWindowSettings cursor = new SheetWindowSettings();
  ParseState startMark = new ParseState(),
  endMark = new ParseState();
}
