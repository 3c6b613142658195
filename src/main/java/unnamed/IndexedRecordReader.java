package unnamed;

import java.io.EOFException;

/**
 * Fixed 16-byte records: offset at +0, size at +4, and width and height at +8 and +12. Index 3
 * covers bytes 48 to 63.
 */
class IndexedRecordReader extends IndexedIntList {

    void readRecord(int index, IntSize out) {
        int pos = index * 16 + 8;

        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            this.output.seek(pos);
            out.width = this.output.readInt();
            out.height = this.output.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }

    int readSizeField(int index) {
        int pos = index * 16 + 4;

        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            this.output.seek(pos);
            return this.output.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }

    int readOffsetField(int index) {
        int pos = index * 16;

        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            this.output.seek(pos);
            return this.output.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }

    int readIndexEntry(int index) {
        int pos = index * 16;

        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            this.output.seek(pos);
            return this.output.readInt();
        } catch (EOFException e) {
            throw new CodedException(e);
        }
    }
}
