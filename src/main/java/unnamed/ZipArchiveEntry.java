package unnamed;

/**
 * Style record with default values: size starts at 20, the other numbers at zero, and name and
 * data at null.
 */
public class ZipArchiveEntry {
    protected short size;
    protected short alignment;
    protected short level;
    protected long timestamp;
    protected int lines;
    protected int pages;
    protected int columns;
    protected String name;
    protected byte[] data;
    protected int offset;

    /**
     * Default initializer.
     */
    protected ZipArchiveEntry() {
        this.size = 20;
        this.alignment = 0;
        this.level = 0;
        this.timestamp = 0;
        this.lines = 0;
        this.pages = 0;
        this.columns = 0;
        this.name = null;
        this.data = null;
        this.offset = 0;
    }

    /**
     * Named initializer.
     *
     * @param name the style name.
     */
    protected ZipArchiveEntry(final String name) {
        this.size = 20;
        this.alignment = 0;
        this.level = 0;
        this.timestamp = 0;
        this.lines = 0;
        this.pages = 0;
        this.columns = 0;
        // Same defaults as the no-argument constructor. Name is cleared first, then set from the
        // argument, which may be null.
        this.name = null;
        this.data = null;
        this.offset = 0;
        this.name = name;
    }

    /**
     * @return the pages.
     */
    public int getPages() {
        return this.pages;
    }

    /**
     * Copy from another style.
     *
     * @param style the style to copy
     */
    public void copyFrom(final ZipArchiveEntry style) {
        this.size = style.size;
        this.alignment = style.alignment;
        this.level = style.level;
        this.timestamp = style.timestamp;
        this.lines = style.lines;
        this.pages = style.pages;
        this.columns = style.columns;
        // Name is shared by reference, which is harmless because strings are immutable.
        this.name = style.name;
        this.offset = style.offset;
        // When the source has no data, this style keeps its own previous data rather than clearing
        // it. Otherwise the data goes through ArrayUtils.copyBytes instead of sharing the array
        // reference.
        if (style.data != null) {
            this.data = ArrayUtils.copyBytes(style.data);
        }
    }

    /**
     * @return the lines
     */
    public int getLines() {
        return this.lines;
    }

    /**
     * @return the style level
     */
    public short getLevel() {
        return this.level;
    }

    /**
     * @return the alignment
     */
    public short getAlignment() {
        return this.alignment;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the columns
     */
    public int getColumns() {
        return this.columns;
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns a copy of the data.
     *
     * @return a copy of the data
     */
    public byte[] getData() {
        return ArrayUtils.copyBytes(this.data);
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return this.offset;
    }

    // The zip code's names for the fields above: alignment holds the entry's flags, pages its
    // compressed size and offset where its data starts.

    public short getFlags() {
        return this.alignment;
    }

    public int getCompressedSize() {
        return this.pages;
    }

    public int getDataOffset() {
        return this.offset;
    }
}
