package unnamed;

import java.io.EOFException;

/**
 * Fixed 16-byte records: offset at +0, size at +4, and width and height at +8 and +12. Index 3
 * covers bytes 48 to 63.
 */
class IndexedRecordReader extends IndexedIntList {

    void readRecord(int index, IntPair6 out) {
        int pos = index * 16 + 8;

        try {
            this.data.seek(pos);
            out.width = this.data.readInt();
            out.height = this.data.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }

    int readSizeField(int index) {
        int pos = index * 16 + 4;

        try {
            this.data.seek(pos);
            return this.data.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }

    int readOffsetField(int index) {
        int pos = index * 16;

        try {
            this.data.seek(pos);
            return this.data.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }

    int readIndexEntry(int index) {
        int pos = index * 16;

        try {
            this.data.seek(pos);
            return this.data.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }
}
