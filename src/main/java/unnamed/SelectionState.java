/*
 * Holds a start and end position pair with a type and a dirty flag. It persists them as a 10-byte
 * record: one type byte, two ints and a boolean. A -1 in either position means there is no
 * selection, and in that case save writes nothing.
 */
package unnamed;

import java.io.EOFException;

class SelectionState {
    int startPos;
    int endPos;
    int type;
    boolean dirty;
    private DataBuffer buffer;

    SelectionState(int flags) {
        DataBuffer dataBuffer = new DataBuffer();
        this.buffer = dataBuffer;
        this.type = 0;
        this.startPos = -1;
        this.endPos = -1;
        this.type = flags;
    }

    void reset() {
        this.startPos = -1;
        this.endPos = -1;
        this.dirty = false;
    }

    void copyFrom(CharRange range) {
        this.startPos = range.start;
        this.endPos = range.end;
        this.dirty = false;
    }

    void save(RecordReader reader) {
        if (isValid()) {
            // Resets the reused buffer to zero so that each save holds exactly one record.
            this.buffer.setPosition(0);
            this.buffer.writeByte(this.type);
            this.buffer.writeInt(this.startPos);
            this.buffer.writeInt(this.endPos);
            this.buffer.writeBoolean(this.dirty);
            reader.writeFrom(this.buffer);
        }
    }

    void restore(RecordReader reader) throws EOFException {
        // Reads exactly the 10 bytes that save writes. The type byte is skipped, so type keeps its
        // constructor value.
        reader.decodeAt(this.buffer, 10, true);
        this.buffer.readByte();
        this.startPos = this.buffer.readInt();
        this.endPos = this.buffer.readInt();
        this.dirty = this.buffer.readBoolean();
    }

    boolean isValid() {
        return (this.startPos == -1 || this.endPos == -1) ? false : true;
    }
}
