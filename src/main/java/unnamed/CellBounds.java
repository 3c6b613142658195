/*
 * Mutable record of a cell span: an id that starts at -1, start and end row and column, and a
 * field-by-field copy and comparison that cover all five fields.
 */
package unnamed;

public class CellBounds {
	public int id = -1;
	public int row;
	public int column;
	public int rowEnd;
	public int columnEnd;

	public void copyFrom(CellBounds other) {
		id = other.id;
		row = other.row;
		column = other.column;
		rowEnd = other.rowEnd;
		columnEnd = other.columnEnd;
	}
	
	public boolean isSameAs(CellBounds other) {
		return id == other.id && row == other.row && column == other.column && rowEnd == other.rowEnd && columnEnd == other.columnEnd;
	}

}
