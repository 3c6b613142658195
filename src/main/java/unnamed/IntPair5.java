/*
 * Holds a row and a column as two package-visible ints.
 */
package unnamed;

/*package*/ final class IntPair5 {

  int row;
  int column;
}
