package unnamed;

public class ViewState3 {

    public boolean dirty;

    public int selectedIndex;

    public StyleRecord4 cursor;

    public MarkedParagraphProps range;

    public ViewState3() {
        dirty = false;
        // -1 means nothing selected. cursor and range start out non-null.
        selectedIndex = -1;
        cursor = new StyleRecord4();
        range = new MarkedParagraphProps();
    }

}
