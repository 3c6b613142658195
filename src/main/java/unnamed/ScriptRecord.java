package unnamed;

/**
 * The setters write straight into inherited fields with no checks. setData stores the given array
 * reference.
 */
class ScriptRecord extends TextStyle2 {

    public ScriptRecord() {
    }

    public ScriptRecord(String text) {
        super(text);
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setAlignment(short alignment) {
        this.alignment = alignment;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
