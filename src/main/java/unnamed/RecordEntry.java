/*
 * Tracks one edited range with its state flags and stores it as a fixed 19-byte record through
 * ByteStreamCursor. The first addRange or removeRange fixes startOffset, index and position. Later
 * calls only adjust addCount and trimCount, so getEnd gives startOffset plus the net change.
 * markChanged and markDone switch the dirty and pending state. write and read mirror each other
 * field by field through the same buffer.
 */
package unnamed;

class RecordEntry
{
    private boolean dirty;
    private boolean scheduled;
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    /**
     * -1 means no range has been set yet; hasStart tests for it.
     */
    private int startOffset;
    private int addCount;
    private int trimCount;
    private int mode;
    private int index;
    private int position;
    private EndianByteBuffer buffer;

    RecordEntry()
    {
        this.startOffset = -1;
        this.mode = 1;
        this.index = -1;
        this.buffer = new EndianByteBuffer();
    }

    /**
     * Leaves flagF, dirty and the pending state unchanged.
     */
    void reset() {
        this.startOffset = -1;
        this.addCount = 0;
        this.trimCount = 0;
        this.mode = 1;
        this.index = -1;
        this.position = 0;
        this.flagA = false;
        this.flagB = false;
        this.flagC = false;
        this.flagD = false;
        this.flagE = false;
    }

    void setIndex(final int index) {
        this.index = index;
    }

    void addRange(final int index, final int position, final int startOffset, final int n) {
        // Only the first call sets the start. For example, addRange(i, p, 10, 3) then addRange(i,
        // p, 50, 2) gives start 10 and addCount 5.
        if (-1 == this.startOffset) {
            this.startOffset = startOffset;
            this.index = index;
            this.position = position;
        }
        this.addCount += n;
    }

    /** Writes the entry as a 19-byte record: four ints, the flag bits and the packed mode/index byte. */
    void write(final ByteStreamCursor cursor) {
        int n = 0;
        if (this.flagA) {
            n = 1;
        }
        if (this.flagB) {
            n |= 0x2;
        }
        if (this.flagC) {
            n |= 0x4;
        }
        if (this.flagD) {
            n |= 0x8;
        }
        if (this.flagE) {
            n |= 0x40;
        }
        if (this.flagF) {
            n |= 0x100;
        }
        // Mode goes in the top five bits and index in the low three. Index -1 masks to 7, so mode
        // 2 with index -1 gives 0x17. Mode values above 31 lose their high bits.
        final int n2 = ((byte)this.mode << 3 & 0xF8 | (0x0 | ((byte)this.index << 0 & 0x7)));
        // Clears the buffer so each write emits exactly 19 bytes: 16 of ints, 2 of flags and 1 of
        // mode and index.
        this.buffer.setLimit(0);
        this.buffer.writeInt(this.startOffset);
        this.buffer.writeInt(this.trimCount);
        this.buffer.writeInt(this.addCount);
        this.buffer.writeInt(this.position);
        this.buffer.writeShort(n);
        this.buffer.writeByte(n2);
        cursor.writeBytes(this.buffer);
    }

    void setFlagC(final boolean b) {
        this.flagC = b;
    }

    void markChanged() {
        this.dirty = true;
        this.setPending();
        this.flagA = true;
    }

    void setMode(final int mode) {
        this.mode = mode;
    }

    void removeRange(final int index, final int position, final int n, final int n2) {
        final int n3 = n2 - n;
        // A first removal sets the start to n2, the end of the removed span.
        if (-1 == this.startOffset) {
            this.startOffset = n2;
            this.index = index;
            this.position = position;
        }
        // Removals cancel earlier additions before they count as trims. With addCount 5, removing
        // 7 chars leaves addCount 0 and trimCount 2, so getEnd is start minus 2.
        for (int i = 0; i < n3; ++i) {
            if (this.addCount != 0) {
                --this.addCount;
            }
            else {
                ++this.trimCount;
            }
        }
    }

    void read(final ByteStreamCursor byteStreamCursor) {
        byteStreamCursor.readBytes(this.buffer, 19, true);
        this.startOffset = this.buffer.readInt();
        this.trimCount = this.buffer.readInt();
        this.addCount = this.buffer.readInt();
        this.position = this.buffer.readInt();
        final short flagBits = this.buffer.readShort();
        final byte modeBits = this.buffer.readByte();
        // The int mask keeps the result in 0..31 even though modeBits is a signed byte.
        this.mode = ((modeBits & 0xF8) >> 3);
        this.index = (byte)((modeBits & 0x7) >> 0);
        // 7 is the stored form of index -1, because write masks -1 to 7.
        if (this.index == 7) {
            this.index = -1;
        }
        // Bits are only set here and never cleared, so any flag already true on this entry stays
        // true.
        if ((flagBits & 0x1) != 0x0) {
            this.flagA = true;
        }
        if ((flagBits & 0x2) != 0x0) {
            this.flagB = true;
        }
        if ((flagBits & 0x4) != 0x0) {
            this.flagC = true;
        }
        if ((flagBits & 0x8) != 0x0) {
            this.flagD = true;
        }
        if ((flagBits & 0x40) != 0x0) {
            this.flagE = true;
        }
        if ((flagBits & 0x100) != 0x0) {
            this.flagF = true;
        }
    }

    void setFlagD(final boolean b) {
        this.flagD = b;
    }

    void markDone() {
        this.flagB = true;
        this.clearPending();
        this.dirty = false;
    }

    void updateMode2Range(final int index, final int position, final int startOffset, final int trimCount) {
        // Entries in any mode other than 2 ignore this call.
        if (2 == this.mode) {
            this.startOffset = startOffset;
            this.trimCount = trimCount;
            this.addCount = 0;
            this.index = index;
            this.position = position;
        }
    }

    void setFlagE(final boolean b) {
        this.flagE = b;
    }

    void setFlagF(final boolean b) {
        this.flagF = b;
    }

    void setPosition(final int position) {
        this.position = position;
    }

    void setPending() {
        this.scheduled = true;
    }

    void clearPending() {
        this.scheduled = false;
    }

    boolean isPending() {
        return this.scheduled;
    }

    boolean hasStart() {
        return -1 != this.startOffset;
    }

    int getAddCount() {
        return this.addCount;
    }

    int getTrimCount() {
        return this.trimCount;
    }

    int getIndex() {
        return this.index;
    }

    int getPosition() {
        return this.position;
    }

    boolean isFlagA() {
        return this.flagA;
    }

    boolean isFlagB() {
        return this.flagB;
    }

    boolean isFlagC() {
        return this.flagC;
    }

    boolean isFlagD() {
        return this.flagD;
    }

    boolean isFlagE() {
        return this.flagE;
    }

    boolean isFlagF() {
        return this.flagF;
    }

    int getStart() {
        return this.startOffset;
    }

    int getEnd() {
        return this.startOffset + this.addCount - this.trimCount;
    }

    int getMode() {
        return this.mode;
    }
}
