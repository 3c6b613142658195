/*
 * Holds one sheet's layout settings as public fields set by the constructor. Row and column
 * markers start at -1, so an unset position differs from row 0. The minimum sizes and the default
 * height are copied from WorkbookModel's static fields. The width and height streams are built
 * with EndianByteBuffer(true), the arrays start empty, items starts as an empty Vector and extras
 * starts null.
 */
package unnamed;

import java.util.Vector;

public class FormatOptions {
    public int defaultHeight;
    public CellRange[] children;
    public int level;
    public CellRange container;
    public EndianByteBuffer widthStream;
    public IntVector widthAttr;
    public int lastRow;
    public int kind;
    public Vector extras;
    public int minWidth;
    public int startRow;
    public boolean visible;
    public int minHeight;
    public int depth;
    public int spacing;
    public String label;
    public SheetWindowSettings options;
    public int lastCol;
    public int endRow;
    public CellColumn[] columns;
    public EndianByteBuffer heightStream;
    public int filledCount;
    public Vector items;
    public IntVector heightAttr;
    public IntPair[] frames;
    /** Set when the sheet's layout must be measured again, as after a change of number shapes. */
    public boolean needsRefresh;
    /** The zoom the sheet's view was saved with, in percent; 0 when none was read. */
    public int zoomScale;

    public FormatOptions() {
        this.kind = 0;
        this.label = null;
        this.level = 0;
        this.depth = 6;
        this.visible = false;
        this.options = new SheetWindowSettings();
        this.container = new CellRange();
        this.filledCount = 0;
        // -1 marks "no row yet" for startRow, endRow, lastRow and lastCol.
        this.startRow = -1;
        this.endRow = -1;
        this.lastRow = -1;
        this.lastCol = -1;
        // These are copied once, when the object is built; later changes to WorkbookModel's fields
        // do not reach existing instances.
        this.minWidth = WorkbookModel.zoomLevel;
        this.widthAttr = new IntVector();
        this.widthStream = new EndianByteBuffer(true);
        this.minHeight = WorkbookModel.selectionMode;
        this.defaultHeight = WorkbookModel.printFlags;
        this.heightAttr = new IntVector();
        this.heightStream = new EndianByteBuffer(true);
        this.spacing = 0;
        this.children = new CellRange[0];
        this.frames = new IntPair[0];
        this.columns = new CellColumn[0];
        this.items = new Vector();
        // extras is left null, unlike items, so callers must check it before use.
        this.extras = null;
    }
}
