/*
 * Tracks an index with a row and column pair and a dirty flag, and saves or loads them as one
 * record through a reused EndianByteBuffer. A row or col of -1 means unset.
 */
package unnamed;

class StreamedRecord
{
    boolean dirty;
    int index;
    int row;
    int col;
    private EndianByteBuffer buffer;
    
    StreamedRecord(final int index) {
        this.index = 0;
        this.row = -1;
        this.col = -1;
        this.buffer = new EndianByteBuffer();
        this.index = index;
    }
    
    void reset() {
        this.row = -1;
        this.col = -1;
        this.dirty = false;
    }
    
    void setFrom(final Interval range) {
        this.row = range.from;
        this.col = range.to;
        this.dirty = false;
    }
    
    /**
     * Writes nothing unless both row and col are set. The buffer is emptied first, then index,
     * row, col and dirty are written in that order and handed to the cursor.
     */
    void save(final ByteStreamCursor cursor) {
        if (this.isValid()) {
            this.buffer.setLimit(0);
            this.buffer.writeByte(this.index);
            this.buffer.writeInt(this.row);
            this.buffer.writeInt(this.col);
            this.buffer.writeBoolean(this.dirty);
            cursor.writeBytes(this.buffer);
        }
    }
    
    /**
     * Reads 10 bytes back in save's order. The stored index byte is read and discarded, so
     * this.index keeps its constructor value.
     */
    void load(final ByteStreamCursor cursor) {
        cursor.readBytes(this.buffer, 10, true);
        this.buffer.readByte();
        this.row = this.buffer.readInt();
        this.col = this.buffer.readInt();
        this.dirty = this.buffer.readBoolean();
    }
    
    boolean isValid() {
        return this.row != -1 && this.col != -1;
    }
}
