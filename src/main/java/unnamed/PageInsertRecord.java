/*
 * Stores a typed row and column record with a lock flag and a style, and writes and reads it
 * through one reusable EndianByteBuffer.
 */
package unnamed;

class PageInsertRecord {
    private EndianByteBuffer buffer;
    boolean locked;
    int col;
    int row;
    int type;
    int style;

    PageInsertRecord(int type) {
        // type is first set to 0 and then overwritten by the constructor argument.
        this.type = 0;
        this.row = -1;
        this.col = -1;
        this.locked = false;
        this.style = -1;
        this.buffer = new EndianByteBuffer();
        this.type = type;
    }

    /**
     * reset does not touch type, so a reused record keeps its kind.
     */
    void reset() {
        this.row = -1;
        this.col = -1;
        this.style = -1;
        this.locked = false;
    }

    void setValues(int row, int col, boolean locked, int style) {
        this.row = row;
        this.col = col;
        this.locked = locked;
        this.style = style;
    }

    void writeTo(ByteStreamCursor raf) {
        // Nothing is written unless both row and col are set; the style plays no part in that
        // test.
        if (isSet()) {
            // The limit is set to 0 so each write starts from an empty buffer.
            this.buffer.setLimit(0);
            this.buffer.writeByte(this.type);
            this.buffer.writeInt(this.row);
            this.buffer.writeInt(this.col);
            this.buffer.writeBoolean(this.locked);
            this.buffer.writeShort(this.style);
            raf.writeBytes(this.buffer);
        }
    }

    void readFrom(ByteStreamCursor raf) {
        // Reads a fixed 12-byte record. The leading type byte is read and dropped, so this.type
        // keeps its constructor value.
        raf.readBytes(this.buffer, 12, true);
        this.buffer.readByte();
        this.row = this.buffer.readInt();
        this.col = this.buffer.readInt();
        this.locked = this.buffer.readBoolean();
        this.style = this.buffer.readUnsignedShort();
    }

    boolean isSet() {
        return (this.row == -1 || this.col == -1) ? false : true;
    }
}
