/*
 * Keeps an append-only log of opcode records in a file store, with indexList holding the start
 * offset of each record, and replays records to a MessageListener. Each entry is an opcode byte
 * followed by a fixed-length operand, or by an int length and that many bytes. Opcode 253 carries
 * a header, 252 starts a checkpoint record, 250 records the mark, 251 is written for a pending
 * record, and 255 or 254 closes a record. writeOperation and writeHeader append to the open
 * record, writeEnd closes it, and index names the current record: replay moves it forward one
 * record and replayInterpolated moves it back. load rebuilds indexList by scanning the file after
 * its two-byte version.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ChangeLog {

    /**
     * Store position for the next read or write; every read and append advances it by the bytes
     * actually moved.
     */
    private int offset;
    /**
     * Position in indexList of the current record.
     */
    private int index;
    /**
     * Set by markPending; makes the next writeOpcode that closes a record write a checkpoint
     * record and a 251 first.
     */
    private boolean pending;
    private boolean replaying;
    /**
     * flags and header are filled by readHeader and passed to listener.handleRecord once a
     * replayed record ends.
     */
    private int flags;
    private FileDataStore store = new FileDataStore();
    /**
     * Start offsets of records; the last entry is where the next record begins, so n entries hold
     * n-1 closed records. While empty, writeOpcode and writeNoop write nothing.
     */
    private IntVector indexList = new IntVector();
    private DataBuffer buffer = new DataBuffer();
    /**
     * indexList position set by setMark or restored from a 250; replayInterpolated only steps back
     * while index - 1 is above it. -1 means no mark.
     */
    private int mark = -1;
    private CellRange header = new CellRange();

    // Returns the fixed operand length of an opcode; -1 means the length is stored as an int after the opcode.
    public static int operandLength(int opcode) {
        int length = -1;
        switch (opcode) {
            case 0:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 30:
            case 32:
                break;
            case 1:
                length = 27;
                break;
            case 2:
                length = 14;
                break;
            case 3:
                length = 14;
                break;
            case 4:
                length = 12;
                break;
            case 5:
                length = 12;
                break;
            case 6:
                length = 14;
                break;
            case 7:
                length = 29;
                break;
            case 8:
                length = 6;
                break;
            case 9:
                length = 8;
                break;
            case 10:
                length = 34;
                break;
            case 26:
                length = 18;
                break;
            case 27:
                length = 10;
                break;
            case 28:
                length = 10;
                break;
            case 31:
                length = 17;
                break;
            case 33:
                length = 4;
                break;
            case 34:
                length = 4;
                break;
            case 35:
                length = 4;
                break;
            case 36:
                length = 4;
                break;
            case 37:
                length = 4;
                break;
            case 38:
                length = 4;
                break;
            case 39:
                length = 4;
                break;
            case 40:
                length = 4;
                break;
            case 41:
                length = 5;
                break;
            case 42:
                length = 0;
                break;
            // From 250 up, only 253 has an operand: the 14 header bytes written by writeHeader.
            case 250:
                length = 0;
                break;
            case 251:
                length = 0;
                break;
            case 252:
                length = 0;
                break;
            case 253:
                length = 14;
                break;
            case 254:
                length = 0;
                break;
            case 255:
                length = 0;
                break;
            default:
                length = 0;
                break;
        }

        return length;
    }

    /**
     * Reads one opcode and its operand starting at offset, leaving the operand bytes in data for
     * the caller; a variable-length opcode has its int length read first. offset ends just past
     * the operand.
     */
    private int readOpcode(DataBuffer data) {
        this.applyDelta(1, data);
        data.truncate(0);
        int opcode = data.readUnsignedByte();
        int length = operandLength(opcode);
        if (length == -1) {
            this.applyDelta(4, data);
            data.truncate(0);
            length = data.readInt();
        }

        this.applyDelta(length, data);
        return opcode;
    }

    /**
     * Closes the current record only if bytes were written since it began. When pending, a
     * checkpoint record and a 251 come first; when the mark is on this record, a 250 is written so
     * load can restore it. The offset after the terminator becomes the next indexList entry.
     */
    private void writeOpcode(int opcode) {
        if (this.needsCheckpoint()) {
            if (this.pending) {
                this.writeNoop();
                this.buffer.setPosition(0);
                this.buffer.writeByte(251);
                this.appendBuffer(this.buffer);
            }

            if (this.mark == this.index) {
                this.buffer.setPosition(0);
                this.buffer.writeByte(250);
                this.appendBuffer(this.buffer);
            }

            this.buffer.setPosition(0);
            this.buffer.writeByte(opcode);
            this.appendBuffer(this.buffer);
            this.commitStore();
            this.indexList.add(this.offset);
            ++this.index;
        }
    }

    /**
     * Copies up to length bytes from the store at offset into data, then advances offset by the
     * count actually read, which can be fewer near the end of the store.
     */
    private void applyDelta(int length, DataBuffer data) {
        data.setPosition(length);
        int decoded = this.store.readBytes(this.offset, data.getBuffer(), data.getMark(), length);
        data.setPosition(decoded);
        this.offset += decoded;
    }

    /**
     * Parses the 14-byte operand of a 253; on any exception the fields may be partly set and false
     * is returned.
     */
    private boolean readHeader(DataBuffer data) {
        try {
            data.truncate(0);
            this.flags = data.readUnsignedShort();
            this.header.x = data.readInt();
            this.header.width = data.readInt();
            this.header.y = data.readShort();
            this.header.height = data.readShort();
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
    }

    private void appendBuffer(DataBuffer data) {
        int length = data.getLimit();
        this.store.writeBytes(this.offset, data.getBuffer(), data.getMark(), length);
        this.offset += length;
    }

    /**
     * offset is clamped so later writes cannot start past the new end.
     */
    private void truncate(int length) {
        this.store.truncate(length);
        if (this.offset > length) {
            this.offset = length;
        }

    }

    void save() throws IOException {
        this.store.open(this.getFilePath(), true);
        this.reset();
        this.replaying = false;
    }

    /**
     * The operand is a short, two ints and two shorts: 2 + 4 + 4 + 2 + 2 = 14 bytes, matching
     * operandLength(253).
     */
    void writeHeader(int headerFlags, int x, int width, int y, int height) {
        this.buffer.setPosition(0);
        this.buffer.writeByte(253);
        this.buffer.writeShort(headerFlags);
        this.buffer.writeInt(x);
        this.buffer.writeInt(width);
        this.buffer.writeShort(y);
        this.buffer.writeShort(height);
        this.appendBuffer(this.buffer);
    }

    /**
     * A variable-length operand is prefixed with its limit as an int, which readOpcode reads back
     * as the length; a fixed one is positioned at the opcode's length first. No terminator is
     * written here.
     */
    void writeOperation(int opcode, DataBuffer operand) {
        int length = operandLength(opcode);
        this.buffer.setPosition(0);
        this.buffer.writeByte(opcode);
        if (length == -1) {
            int limit = operand.getLimit();
            this.buffer.writeInt(limit);
        } else {
            operand.setPosition(length);
        }

        this.appendBuffer(this.buffer);
        this.appendBuffer(operand);
    }

    /**
     * Replays the record at index forward, stopping at the first 255 or 254. Each 252 inside it
     * has its own indexList entry, so index steps over it to stay aligned; 251 is skipped. The
     * header is reported after all operations, then index moves past the record.
     */
    void replay(MessageListener listener) throws EOFException, UnsupportedEncodingException {
        if (this.hasNext()) {
            this.setOffset(this.indexList.elementAt(this.index));
            this.replaying = true;
            boolean hasHeader = false;

            int opcode;
            do {
                opcode = this.readOpcode(this.buffer);
                if (opcode == 255 || opcode == 254) {
                    break;
                }

                if (opcode == 252) {
                    ++this.index;
                } else if (opcode == 253) {
                    hasHeader = this.readHeader(this.buffer);
                } else if (opcode != 251) {
                    listener.readString(opcode, this.buffer);
                }
            } while (true);

            if (hasHeader) {
                listener.handleRecord(this.flags, this.header);
            }

            this.replaying = false;
            ++this.index;
        }

    }

    /**
     * Closes any open record with 254 and replays the record before index. advance then drops
     * every entry after index and truncates the store, which discards the replayed record when one
     * was replayed.
     */
    void replayWithProgress(MessageListener listener, ListenerRegistry registry) throws EOFException {
        this.writeOpcode(254);
        this.replayInterpolated(listener, registry);
        this.advance();
    }

    void discard() {
        this.reset();
        this.store.close(true);
    }

    /**
     * Replays the record just before index: 251 calls listener.begin, operations go to readRecord,
     * and the header is reported at the end, with progress sent through registry. It runs only
     * when isAfterMark and leaves index one lower.
     */
    void replayInterpolated(MessageListener listener, ListenerRegistry registry) throws EOFException {
        boolean hasHeader = false;
        boolean nested = false;
        float scale = 1.0F;
        float base = 0.0F;
        float lastReported = 0.0F;
        FloatValue progress = new FloatValue(0.0F);
        if (this.isAfterMark()) {
            registry.notifyListeners(4, new StatusEvent(4, 250));
            // start and length bound the record being replayed; progress is the fraction of its
            // bytes read so far.
            int start = this.indexList.elementAt(this.index - 1);
            int length = this.indexList.elementAt(this.index) - start;
            this.setOffset(start);
            this.replaying = true;

            while (true) {
                int opcode = this.readOpcode(this.buffer);
                switch (opcode) {
                    case 251:
                        listener.begin();
                        break;
                    case 252:
                        // A checkpoint right at the start: the previous record is replayed as well.
                        if (this.offset == operandLength(252) + 1 + start) {
                            // Each checkpoint halves the progress share: base becomes 1 - scale
                            // before scale halves, so the first gives base 0 and scale 0.5, the
                            // second base 0.5 and scale 0.25.
                            nested = true;
                            base = 1.0F - scale;
                            scale /= 2.0F;
                            break;
                        }
                    // A 252 anywhere else falls through to here and ends the record like a
                    // terminator.
                    case 254:
                    case 255:
                        // After a checkpoint, the previous record is replayed as well; continue
                        // skips the progress update.
                        if (nested) {
                            --this.index;
                            start = this.indexList.elementAt(this.index - 1);
                            length = this.indexList.elementAt(this.index) - start;
                            this.setOffset(start);
                            nested = false;
                            continue;
                        }

                        if (hasHeader) {
                            listener.handleRecord(this.flags, this.header);
                        }

                        this.replaying = false;
                        // The final 1.0 is always reported, whatever the threshold.
                        progress.value = 1.0F;
                        registry.notifyListeners(4, progress);
                        --this.index;
                        return;
                    case 253:
                        hasHeader = this.readHeader(this.buffer);
                        break;
                    default:
                        listener.readRecord(opcode, this.buffer);
                        break;
                }

                // Example: with scale 1, base 0 and 30 of 120 bytes read, progress is 0.25; it is
                // sent only after rising more than 0.01 since the last report.
                progress.value = ((float) this.offset - start) / length * scale + base;
                if (progress.value - lastReported > 0.01F) {
                    lastReported = progress.value;
                    registry.notifyListeners(4, progress);
                }
            }
        }
    }

    /**
     * Opens the log file, creating it if absent, and rebuilds indexList from its opcodes. A
     * nonzero version returns false and ends with the store reset.
     */
    boolean load() throws IOException {
        boolean loaded = false;
        boolean exists = FileUtils.fileExists(this.getFilePath());

        this.store.open(this.getFilePath(), !exists);

        this.index = 0;
        this.mark = -1;
        this.indexList.clear();
        int size = this.store.size();
        int version;
        // A store of two bytes or fewer holds no records and counts as version 0.
        if (size > 2) {
            this.setOffset(0);
            this.applyDelta(2, this.buffer);
            this.buffer.truncate(0);
            version = this.buffer.readUnsignedShort();
        } else {
            version = 0;
        }

        if (version == 0) {
            int trailing = 0;
            try {
                // Records begin right after the two-byte version.
                this.indexList.add(2);
                while (this.offset < size) {
                    int opcode = this.readOpcode(this.buffer);
                    if (opcode == 255) {
                        this.indexList.add(this.offset);
                        trailing = 0;
                    } else if (opcode == 252) {
                        this.indexList.add(this.offset - (operandLength(252) + 1));
                        ++trailing;
                    } else if (opcode == 250) {
                        // The mark goes to the record that was open when the 250 was written.
                        this.mark = this.indexList.size() - 1;
                    }
                }
            } catch (Exception error) {
                // a damaged tail keeps the records read so far
            }

            // Checkpoint entries after the last 255 belong to no closed record and are dropped.
            this.indexList.setSize(this.indexList.size() - trailing);
            loaded = true;
        }

        // The store is cut back to the end of the last closed record, discarding an incomplete
        // tail; with no closed record, everything is reset.
        if (this.indexList.size() > 1) {
            this.truncate(this.indexList.lastElement());
        } else {
            this.reset();
        }

        return loaded;
    }

    String getFilePath() {
        return AppStorageDirs.getDefaultPath(1) + "STGChangeLog.dvz";
    }

    boolean hasPrevious() {
        return this.index > 0;
    }

    /**
     * With no mark (-1), any index above 0 qualifies.
     */
    boolean isAfterMark() {
        return this.index > this.mark + 1;
    }

    boolean hasNext() {
        // The last entry marks the end of the final record, not a record, hence size - 1.
        return this.index < this.indexList.size() - 1;
    }

    void commitStore() {
        this.store.seekToStart();
    }

    void reset() {
        this.truncate(0);
        this.index = 0;
        this.mark = -1;
        this.indexList.clear();
    }

    /**
     * Keeps entries up to index, so index's own start becomes the last entry, and truncates the
     * store there; at index 0 the list is emptied.
     */
    void advance() {
        if (this.hasNext()) {
            this.indexList.setSize(this.index + 1);
            this.truncate(this.indexList.lastElement());
            if (this.index == 0) {
                this.indexList.clear();
            }

        }
    }

    /**
     * Prepares a new record at index after discarding later ones. At index 0 the store restarts
     * with a two-byte version 0 and indexList [2], the layout load expects; otherwise writing
     * resumes at the current record's start.
     */
    void finishRecord() {
        this.advance();
        this.pending = false;
        if (this.index == 0) {
            this.buffer.setPosition(0);
            this.buffer.writeShort(0);
            this.setOffset(0);
            this.appendBuffer(this.buffer);
            this.indexList.clear();
            this.indexList.add(2);
        } else {
            this.setOffset(this.indexList.elementAt(this.index));
        }

    }

    /**
     * Starts a checkpoint record at offset if the current record holds bytes; a mark on the
     * current record moves to the new one.
     */
    void writeNoop() {
        if (this.needsCheckpoint()) {
            if (this.mark == this.index) {
                ++this.mark;
            }

            this.indexList.add(this.offset);
            ++this.index;
            this.buffer.setPosition(0);
            this.buffer.writeByte(252);
            this.appendBuffer(this.buffer);
        }

    }

    void setMark() {
        this.mark = this.index;
    }

    void markPending() {
        this.pending = true;
    }

    void writeEnd() {
        this.writeOpcode(255);
    }

    boolean needsCheckpoint() {
        // True when logging is active and the current record already holds at least one byte.
        return !this.indexList.isEmpty() && this.offset > this.indexList.elementAt(this.index);
    }
}
