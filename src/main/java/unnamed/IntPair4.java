/*
 * Holds a row and a column, both starting at zero.
 */
package unnamed;

class IntPair4
{
    int row = 0;
    int column = 0;
}
