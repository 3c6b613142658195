/*
 * Exposes setters for the fields inherited from ZipArchiveEntry under two names each: one set of
 * document-style names and one set of zip names. Each pair writes the same field, for example
 * setCrc and setLines both write lines. Whichever setter of a pair runs last decides the stored
 * value.
 */
package unnamed;

class ScriptRecord extends ZipArchiveEntry {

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

    // The zip reader's names for the setters above: flags, method, time, CRC, compressed size,
    // size and extra field.

    public void setFlags(short flags) {
        // Flags are kept in the alignment field and the method in level.
        this.alignment = flags;
    }

    public void setMethod(short method) {
        this.level = method;
    }

    public void setTime(long time) {
        this.timestamp = time;
    }

    public void setCrc(int crc) {
        this.lines = crc;
    }

    public void setCompressedSize(int compressedSize) {
        // The compressed size goes into pages and the plain size into columns.
        this.pages = compressedSize;
    }

    public void setSize(int size) {
        this.columns = size;
    }

    public void setExtra(byte[] extra) {
        this.data = extra;
    }
}
