/*
 * An index, a bounding box whose four edges start at -1, and two flags.
 */
package unnamed;

class ViewState {
  int index;
  int minX, minY, maxX, maxY;
  boolean selected, visible;
  
  ViewState() {
    minX = minY = maxX = maxY = -1;
  }
}
