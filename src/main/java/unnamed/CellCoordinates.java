/*
 * Plain holder for a cell's sheet, row and column indices, with no behaviour of its own.
 */
package unnamed;

class CellCoordinates
{
    int sheet;
    int row;
    int column;
}
