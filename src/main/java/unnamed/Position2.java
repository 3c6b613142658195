package unnamed;

/**
 * Where a view engine in the slideshow history was left: the top-left row and column of its view
 * and its cursor. Two positions are equal when all three match.
 */
class Position2 {
   final int row;
   final int column;
   final int index;

   Position2(int row, int column, int index) {
      this.row = row;
      this.column = column;
      this.index = index;
   }

   public boolean equals(Object other) {
      if (!(other instanceof Position2)) {
         return false;
      }
      Position2 that = (Position2) other;
      return row == that.row && column == that.column && index == that.index;
   }

   public int hashCode() {
      return (row * 31 + column) * 31 + index;
   }
}
