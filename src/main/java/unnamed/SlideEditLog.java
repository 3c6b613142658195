/*
 * Keeps a change log in a file of length-prefixed records, with a cursor, position2, that moves
 * over whole record groups. write appends records at the cursor and drops any offsets recorded
 * past it. It marks multi-record groups with flag bit 0x1 on the first record, 0x2 on middle ones
 * and 0x4 on the last. offsets holds each record start plus the end of the last record, and
 * moveBack and moveForward step through it one group at a time. rebuildIndex rescans the file and
 * rebuilds offsets from complete groups only.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Change log file made of records, each a 4-byte length followed by the record data;
 * the record's 2-byte flags start at offset 1 of the data.
 */
class SlideEditLog
{
    int position2;
    FileDataStore buffer;
    /**
     * Record start offsets followed by the log end; the cursor methods look position2 up in this
     * list.
     */
    IntVector offsets;
    DataBuffer data;

    SlideEditLog()
    {
        this.buffer = new FileDataStore();
        this.offsets = new IntVector();
        this.data = new DataBuffer();
    }

    /**
     * Reads the 4-byte length at offset n into data. Returns -1 when fewer than 4 bytes remain.
     */
    private int seek(int n) {
        this.data.setPosition(4);
        this.data.truncate(0);
        int length = -1;
        if (n + 4 <= this.buffer.getLength()) {
            this.buffer.readBytes(n, this.data.getBuffer(), 0, 4);
            length = this.data.readInt();
        }
        return length;
    }

    /**
     * Returns the flags at byte 1 of the record data starting at n, or -1 when the n2-byte record
     * would run past the file end.
     */
    private int setRange(final int n, final int n2) {
        int flags = -1;
        if (n + n2 <= this.buffer.getLength()) {
            this.data.setPosition(2);
            this.data.truncate(0);
            this.buffer.readBytes(n + 1, this.data.getBuffer(), 0, 2);
            flags = this.data.readUnsignedShort();
        }
        return flags;
    }

    void write(final Vector records) {
        final int size = records.size();
        this.buffer.seekToStart();
        // When writing from a position before the end, the later offsets are dropped and the new
        // records replace them.
        if (this.position2 != this.offsets.lastElement()) {
            this.skipRecord();
        }
        for (int i = 0; i < size; ++i) {
            ChangeRecord record = (ChangeRecord)records.elementAt(i);
            // A lone record gets no group bits, and rebuildIndex reads that as a standalone
            // record.
            if (size > 1) {
                if (i == 0) {
                    final ChangeRecord recordHeader2 = record;
                    recordHeader2.flags |= 0x1;
                }
                else if (size - 1 == i) {
                    final ChangeRecord recordHeader3 = record;
                    recordHeader3.flags |= 0x4;
                }
                else {
                    final ChangeRecord recordHeader4 = record;
                    recordHeader4.flags |= 0x2;
                }
            }
            // writeTo returns the number of bytes it put in data, and each record's end offset
            // becomes the next record's start.
            int length = record.writeTo(this.data);
            this.buffer.writeBytes(this.position2, this.data.getBuffer(), 0, length);
            this.position2 += length;
            this.offsets.add(this.position2);
        }
        this.buffer.seekToStart();
    }

    boolean reopen() {
        boolean isEmpty;
        // True only when the cursor is at offset 0.
        if (0 == this.position2) {
            isEmpty = true;
        }
        else {
            isEmpty = false;
        }
        return isEmpty;
    }

    void size()
            throws IOException {
        this.buffer.open(this.getFileName(), true);
        this.reset();
    }

    void seekToStart() {
        this.reset();
        this.buffer.close(true);
    }

    int rebuildIndex()
            throws IOException {
        int recordCount = 0;
        final IntVector pending = new IntVector();
        final boolean exists = FileUtils.fileExists(this.getFileName());
        this.buffer.open(this.getFileName(), !exists);
        this.position2 = 0;
        this.offsets.clear();
        int offset = 0;
        int endOffset = 0;
        while (true) {
            // pending gains each start offset before that record is checked, so it is never empty
            // when the loop ends.
            pending.add(offset);
            int length = this.seek(offset);
            if (length < 0) {
                break;
            }
            final int n6 = offset + 4;
            final int flags = this.setRange(n6, length);
            if (flags < 0) {
                break;
            }
            final int n7 = n6 + length;
            // a record that ends a group, or stands alone, commits the pending offsets
            if ((flags & 0x4) != 0x0 || (flags & 0x7) == 0x0) {
                endOffset = offset + 4 + length;
                ++recordCount;
                int j = 0;
                while (j < pending.size()) {
                    this.offsets.add(pending.elementAt(j));
                    ++j;
                }
                pending.clear();
            }
            offset += length + 4;
        }
        // Adds the first unread or incomplete record start as the end marker. For example, records
        // flagged 1, 2, 4, 0 give offsets for all four records plus the end, and a count of 2. A
        // trailing group without its 0x4 record is left out.
        this.offsets.add(pending.elementAt(0));
        this.buffer.seek(endOffset);
        this.buffer.close(false);
        this.buffer.open(this.getFileName(), false);
        return recordCount;
    }

    void syncPosition() {
        this.buffer.seekToStart();
        if (this.position2 != this.buffer.getLength()) {
            this.buffer.seek(this.position2);
        }
    }

    void reset() {
        this.position2 = 0;
        this.offsets.clear();
        this.offsets.add(0);
        this.buffer.seek(0);
    }

    void skipRecord() {
        final int indexOf = this.offsets.indexOf(this.position2);
        if (-1 != indexOf) {
            this.offsets.setSize(indexOf + 1);
        }
        this.buffer.seek(this.position2);
    }

    int readFlags() {
        this.buffer.seekToStart();
        // Offset 5 skips the 4-byte length and the first data byte to reach the flags.
        this.buffer.readBytes(this.position2 + 5, this.data.getBuffer(), 0, 2);
        this.data.truncate(0);
        return this.data.readUnsignedShort();
    }

    /**
     * Steps back until the record at position2 is neither a middle nor a last one, which lands on
     * a group start or a standalone record. At offset 0 it would look up index -1.
     */
    void moveBack() {
        int readFlags;
        do {
            final int n = this.offsets.indexOf(this.position2) - 1;
            this.position2 = this.offsets.elementAt(n);
            readFlags = this.readFlags();
        } while ((readFlags & 0x2) != 0x0 || (readFlags & 0x4) != 0x0);
    }

    /**
     * Reads the current record's flags before each step, so it stops just after a group's last
     * record or after a standalone record.
     */
    void moveForward() {
        int readFlags;
        do {
            readFlags = this.readFlags();
            final int n = this.offsets.indexOf(this.position2) + 1;
            this.position2 = this.offsets.elementAt(n);
        } while ((readFlags & 0x2) != 0x0 || (readFlags & 0x1) != 0x0);
    }

    String getFileName() {
        return AppStorageDirs.getDefaultPath(1) + "SSTGSaveChangeLog.dvz";
    }
}
