package unnamed;

/**
 * One text pane of a slide editor: the text range it shows, its layout height, its title bar,
 * view and scroll bar rectangles, its scroll offsets and remembered caret. The range and caret
 * start at -1, while the counters start at 0.
 */
class SlideTextPane {
    public int type = 0;
    public String title = null;
    public SizedRect titleBounds = new SizedRect();
    public SizedRect viewBounds = new SizedRect();
    public int start = -1;
    public int end = -1;
    public SizedRect verticalBar = new SizedRect();
    public SizedRect horizontalBar = new SizedRect();
    public int topOffset = 0;
    public int totalHeight = 0;
    public int contentWidth = 0;
    public int caretX = -1;
    public int caretY = -1;
    public int scrollX = 0;
    public int scrollY = 0;
    public boolean focused = false;

    /**
     * Checks viewBounds only, not the title bar or the scroll bars.
     */
    public boolean contains(int x, int y) {
        return this.viewBounds.contains(x, y);
    }
}
