package unnamed;

/**
 * Where a view engine in the slideshow history was left: the top-left row and column of its view
 * and its cursor. Two positions are equal when all three match.
 */
class ViewPosition {
   final int row;
   final int column;
   final int index;

   ViewPosition(int row, int column, int index) {
      this.row = row;
      this.column = column;
      this.index = index;
   }

   public boolean equals(Object other) {
      if (!(other instanceof ViewPosition)) {
         return false;
      }
      ViewPosition that = (ViewPosition) other;
      return row == that.row && column == that.column && index == that.index;
   }

   public int hashCode() {
      return (row * 31 + column) * 31 + index;
   }
}
