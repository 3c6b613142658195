/*
 * Interface extending DocumentSource with per-sheet queries and style operations. Most methods
 * take a sheet index first. getLevel and getIndex also have sheet-qualified forms, getLevelAt and
 * getIndexAt. Each try method returns a boolean, while its apply counterpart returns nothing.
 */
package unnamed;

public interface FormulaContext extends DocumentSource {
	int getSetting(int sheet, int key);

	int getScaledValue(int value, int min, int max, float factor);

	int getScaledValueWithMode(int value, int min, int max, float factor, int mode);

	void setSetting(int sheet, int key, int value);

	/**
	 * Takes the start row and column, then the end row and column, in the same order as
	 * tryApplyStyle.
	 */
	void setRange(int sheet, int startRow, int startCol, int endRow, int endCol);

	void applyStyle(int sheet, CellRange style);

	void applyStyleAt(int sheet, CellRange style, int formatId);

	void applyFormat(int sheet, CellFormatState state);

	void applyBorder(int sheet, RangeInfo rangeInfo);

	void applyFill(int sheet, FormatFlags flags);

	void applyFont(int sheet, CellBounds bounds);

	void applyAlignment(int sheet, SheetWindowSettings alignment);

	boolean tryApplyStyle(int sheet, int startRow, int startCol, int endRow, int endCol, CellRange style);

	boolean tryApplyStyleAt(int sheet, int startRow, int startCol, CellRange style);

	boolean tryApplyEdit(int sheet, int row, int col, boolean flag, CellRef cell);

	int getCount(int sheet, int formatId);

	boolean isEnabledAt(int sheet, int row, int col);

	boolean isInRange(int sheet, int row, int col, int endRow, int endCol);

	int getOffset(int sheet, int formatId);

	int getLimit(int sheet, int formatId);

	boolean isFlagSet2(int flag);

	int getStart(int sheet, int formatId);

	int getEnd(int sheet, int formatId);

	int getStep(int sheet, int formatId);

	int getPosition(int sheet, int formatId);

	int getWidth(int sheet, int formatId);

	boolean hasOption(int option);

	int getLevel(int formatId);

	int getLevelAt(int sheet, int formatId);

	int getIndex(int formatId);

	int getIndexAt(int sheet, int formatId);

	String getName(int formatId);

	int getDefault();

	int getMode();

	char[] getChars(int formatId);

	int getCode(int formatId);

	boolean isReady2();

	int getWeight(int formatId);

	int getHeight(int formatId);

	int getDepth(int formatId);
}
