/*
 * Records a typed row and column position, where -1 in either value means unset. It writes only
 * set positions to a ByteStreamCursor as a type byte followed by row and column, and reads them
 * back in that order.
 */
package unnamed;

class CursorMarker {
    int type;
    int row;
    int column;
    private EndianByteBuffer buffer;

    CursorMarker(int t) {
        type = 0;
        row = -1;
        column = -1;
        buffer = new EndianByteBuffer();
        type = t;
    }

    void reset() {
        row = -1;
        column = -1;
    }

    void setPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    void write(ByteStreamCursor owner) {
        if (isValid()) {
            buffer.setLimit(0);
            buffer.writeByte(type);
            buffer.writeInt(row);
            buffer.writeInt(column);

            owner.writeBytes(buffer);
        }
    }

    void read(ByteStreamCursor owner) {
        // Reads a 9-byte record and discards its first byte, so this marker keeps its own type and
        // takes only row and column from the stream.
        owner.readBytes(buffer, 9, true);
        buffer.readByte();
        row = buffer.readInt();
        column = buffer.readInt();
    }

    boolean isValid() {
        return row != -1 && column != -1;
    }
}
