package unnamed;

/**
 * One cell as WorkbookModel stores it: its position, value type, style, formula, value and the link
 * that FormulaEngine chains its formula list through. valueType is 1 for a blank cell, 2 for a
 * string (numericValue holds the string's index), 3 for a number, 4 for an error code and 5 for a
 * boolean.
 */
public class CellRef {
    public int sheet;
    public int row;
    public int col;
    public int valueType;
    public int styleIndex;
    public int formulaIndex;
    public double numericValue;
    public int link;
    public boolean bordered;
    public boolean hidden;

    public void copyFrom(CellRef other) {
        sheet = other.sheet;
        row = other.row;
        col = other.col;
        valueType = other.valueType;
        styleIndex = other.styleIndex;
        formulaIndex = other.formulaIndex;
        numericValue = other.numericValue;
        link = other.link;
        bordered = other.bordered;
        hidden = other.hidden;
    }
}
