package unnamed;

/**
 * Plain mutable parse state. Offsets, row and column start at -1, while the counters start at 0.
 */
class ParseState7 {
    public int pageIndex = 0;
    public String sourceName = null;
    public Rect3 fontTable = new Rect3();
    public Rect3 colorTable = new Rect3();
    public int startOffset = -1;
    public int endOffset = -1;
    public Rect3 styleTable = new Rect3();
    public Rect3 imageTable = new Rect3();
    public int lineCount = 0;
    public int wordCount = 0;
    public int charCount = 0;
    public int currentRow = -1;
    public int currentColumn = -1;
    public int pendingLines = 0;
    public int pendingWords = 0;
    public boolean inSection = false;

    /**
     * Checks colorTable only, not the font, style or image tables.
     */
    public boolean hasEntry(int page, int index) {
        return this.colorTable.contains(page, index);
    }
}
