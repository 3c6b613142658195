/*
 * Holds view and chart settings on top of BitTable, with bounds kept in four inherited counters.
 * The constructor copies the given table and then sets rangeEnd to 4093. getBounds and setBounds
 * convert between these counters and an origin-based width and height.
 */
package unnamed;

import java.util.Vector;

public class ViewSettings extends BitTable
{
    public Vector sheetList;
    public String localeTag;
    public boolean autoRecalc;
    public boolean readOnly;
    public int activeSheet;
    public Vector charts;
    public RunStyle selection;
    public MarkedParagraphProps styles;
    public boolean dirty;
    public byte state;
    public boolean locked;
    public boolean hidden;
    public IndexedNode titleFont;
    public IndexedNode bodyFont;
    public IndexedNode footerFont;
    public PageLayout pageLayout;
    public ChartTitle border;
    public String sourceName;
    public byte[][] rawData;
    public ChartManualLayout chartData;
    public BitTable parent3;
    public DocumentView[] dataRanges;
    public CellProps legend;
    public ChildCollection axis;
    public ExpressionRecord filterInfo;

    public ViewSettings(final BitTable bitTable) {
        this.sheetList = null;
        this.localeTag = "en-US";
        this.autoRecalc = false;
        this.readOnly = false;
        this.activeSheet = -1;
        this.charts = null;
        this.selection = new RunStyle();
        this.styles = new MarkedParagraphProps();
        this.dirty = false;
        this.state = -1;
        this.locked = false;
        this.hidden = false;
        this.titleFont = null;
        this.bodyFont = null;
        this.footerFont = null;
        this.pageLayout = null;
        this.border = null;
        this.sourceName = null;
        this.rawData = new byte[0][];
        this.chartData = null;
        this.parent3 = null;
        this.dataRanges = null;
        this.legend = null;
        this.axis = null;
        this.filterInfo = null;
        this.copyFrom(bitTable);
        // Set after copyFrom so that the copied value does not replace it.
        this.rangeEnd = 4093;
    }

    public InclusiveRect getBounds() {
        final InclusiveRect rect2 = new InclusiveRect();
        // When all four counters are zero, a default size of 100 by 75 is returned.
        if (0 == this.lineCount && 0 == this.objCount && 0 == this.intCount && 0 == this.markCount) {
            rect2.set(0, 0, 100, 75);
        }
        else {
            // Absolute differences keep the sizes positive even when the edges are swapped. After
            // setBounds(10, 20, 30, 40) this passes 30 and 40, and the 10 and 20 offset is
            // dropped.
            rect2.set(0, 0, Math.abs(this.objCount - this.intCount), Math.abs(this.lineCount - this.markCount));
        }
        return rect2;
    }

    /**
     * Stores edges rather than sizes: x and x plus width, then y and y plus height.
     */
    public void setBounds(final int x, final int y, final int width, final int height) {
        this.intCount = x;
        this.objCount = x + width;
        this.markCount = y;
        this.lineCount = y + height;
    }

    /**
     * Names each entry that has no name with s plus its 1-based position. Named entries keep their
     * names but still count, so with s "S" and entry 2 named, entries 1 and 3 become "S1" and
     * "S3".
     */
    public void nameItems(final String s) {
        if (this.filterInfo != null && this.filterInfo.entries != null && this.filterInfo.entries.size() != 0) {
            for (int i = 0; i < this.filterInfo.entries.size(); ++i) {
                final ElementGroup elementGroup = (ElementGroup)this.filterInfo.entries.elementAt(i);
                if (elementGroup.data == null) {
                    elementGroup.data = s + Integer.toString(i + 1);
                }
            }
        }
    }
}
