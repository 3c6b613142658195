package unnamed;

public class LegendEntry {

    public boolean dirty;

    public int selectedIndex;

    public RunStyle cursor;

    public MarkedParagraphProps range;

    public LegendEntry() {
        dirty = false;
        // -1 means nothing selected. cursor and range start out non-null.
        selectedIndex = -1;
        cursor = new RunStyle();
        range = new MarkedParagraphProps();
    }

}
