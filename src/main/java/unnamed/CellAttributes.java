/*
 * Holds one set of cell formatting attributes on top of BitTable, with sentinel defaults that mark
 * each value as unset.
 */
package unnamed;

public class CellAttributes extends BitTable {
    public byte alignment;
    public double width;
    public double height;
    public boolean bold;
    public boolean italic;
    public double fontSize;
    public String fontName;
    public byte underline;
    public byte strike;
    public ChartManualLayout color;
    public boolean hidden;
    public String comment;
    public BitTable parent2;
    public Object value;
    public RunStyle rect;
    public MarkedParagraphProps margins;

    public CellAttributes() {
        // -1 in the byte fields and NaN in the doubles mean not set; because NaN never equals
        // itself, testing for unset needs Double.isNaN, not ==.
        this.alignment = -1;
        this.width = Double.NaN;
        this.height = Double.NaN;
        this.bold = false;
        this.italic = false;
        this.fontSize = Double.NaN;
        this.fontName = null;
        this.underline = -1;
        this.strike = -1;
        this.color = null;
        this.hidden = false;
        this.comment = null;
        this.parent2 = null;
        this.value = null;
        // rect and margins start as fresh objects, so each instance gets its own non-null one.
        this.rect = new RunStyle();
        this.margins = new MarkedParagraphProps();
    }
}
