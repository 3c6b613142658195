/*
 * Builds table blocks laid out as entryCount + 1 int boundaries followed by one byte per entry.
 * Each entry's data (a length byte, then the bytes) sits lower in the block at twice that entry's
 * byte, and a trailer byte sits at 511. encodeNext appends an entry to the last block, taking its
 * data from pending while dirty or from an existing entry, and writeBlock starts a new block when
 * free space runs out. dirty is set by setPending or readFrom and cleared only by clearPending.
 * putRange instead splits existing ranges through insertTableEntry.
 */
package unnamed;

class BlockEncoder extends SectorTable {
    private DataBuffer pending = new DataBuffer(false);
    private DataBuffer scratch = new DataBuffer(false);
    private boolean dirty;

    void setPending(int newRangeEnd) {
        encodeBlock(newRangeEnd, this.pending);
        this.dirty = true;
    }

    BlockEncoder(FibTable fib) {
        super(12, fib);
    }

    /**
     * Adds boundary value after slot offset and gives the new entry a copy of slot offset's byte,
     * so both parts of the split range point at the same data. The byte table is shifted from 4
     * bytes further on because the int table has just grown by one int. Returns the slot of key:
     * offset + 1 when value <= key, else offset.
     */
    private int insertTableEntry(int offset, int key, int value) {
        int size = computeFree();
        // Four bytes are needed for the int and one for the byte. A split can move entries, so the
        // slot is looked up again afterwards.
        if (size < 5) {
            do {
                splitBlock();
                ensureRange(key);
                size = computeFree();
            } while (size < 5);
            offset = findIndex(key);
        }
        int i = offset + 1;
        int offset2 = i << 2;
        int tail = ((this.entryCount + 1) << 2) + i;
        int tmp = this.flags[offset];
        int dataTail = ((this.entryCount + 1) << 2) + this.entryCount;
        ArrayMover.copyRange(this.currentBlock, offset2 + 4, offset2, dataTail - offset2);
        this.currentBlock.truncate(offset2);
        this.currentBlock.writeInt(value);
        for (int idx = this.entryCount; idx >= i; idx--) {
            this.keys[idx + 1] = this.keys[idx];
        }
        this.keys[i] = value;
        int tail2 = tail + 4;
        ArrayMover.copyRange(this.currentBlock, tail2 + 1, tail2, dataTail + 4 - tail2);
        this.currentBlock.truncate(tail2);
        this.currentBlock.writeByte(tmp);
        for (int idx2 = this.entryCount - 1; idx2 >= i; idx2--) {
            this.flags[idx2 + 1] = this.flags[idx2];
        }
        this.flags[i] = tmp;
        setEntryCount(this.entryCount + 1);
        int result = value <= key ? offset + 1 : offset;
        markUsed(this.currentIndex);
        return result;
    }

    /**
     * Appends an entry that ends at key. With limit -1 the data goes just below the offset
     * findMinimum gives, rounded down to even. For example, a minimum of 480 with 9 data bytes
     * gives 470 and entry byte 235, while 10 bytes give 469, then 468 and 234. Any other limit is
     * stored as given, and 0 means no data.
     */
    private void emitMatch(int key, DataBuffer scratch2, int limit) {
        int key2 = findMinimum();
        int skip = this.entryCount + 1;
        int scratchLen = scratch2 == null ? 0 : scratch2.getLimit();
        int head = skip << 2;
        // Moves the byte table up 4 bytes to make room for the new key int at the end of the int
        // table.
        ArrayMover.copyRange(this.currentBlock, head + 4, head, this.entryCount);
        this.currentBlock.truncate(head);
        this.currentBlock.writeInt(key);
        int bitLimit = limit;
        if (limit == -1) {
            if (scratchLen == 0) {
                bitLimit = 0;
            } else {
                bitLimit = key2 - (scratchLen + 1);
            }
            if (bitLimit % 2 != 0) {
                bitLimit--;
            }
        }
        this.currentBlock.truncate(head + 4 + this.entryCount);
        this.currentBlock.writeByte(bitLimit >> 1);
        if (!(bitLimit == 0 || scratch2 == null)) {
            scratch2.truncate(0);
            this.currentBlock.truncate(bitLimit);
            this.currentBlock.writeByte(scratchLen);
            this.currentBlock.appendFrom(scratch2, scratchLen);
        }
        setEntryCount(this.entryCount + 1);
        this.offsets.set(key, this.offsets.size() - 1);
        this.keys[this.entryCount] = key;
        this.flags[this.entryCount - 1] = bitLimit >> 1;
        this.rangeEnd = key;
        markUsed(this.currentIndex);
    }

    /**
     * Starts a new block with one entry from key to value and its data packed below byte 511. For
     * example, 20 bytes give 511 - 21 = 490 and entry byte 245, 21 bytes give 489, rounded to 488
     * and 244, and no bytes give 0 with nothing written.
     */
    private void writeBlock(int key, int value, DataBuffer source) {
        int scratchLen = source.getLimit();
        DataBuffer current = insertBlock(value);
        int scratchLimit = scratchLen == 0 ? 0 : 511 - (scratchLen + 1);
        if (scratchLimit % 2 != 0) {
            scratchLimit--;
        }
        current.truncate(0);
        current.writeInt(key);
        current.writeInt(value);
        current.writeByte(scratchLimit >> 1);
        if (scratchLimit != 0) {
            source.truncate(0);
            current.truncate(scratchLimit);
            current.writeByte(scratchLen);
            current.appendFrom(source, scratchLen);
        }
        current.truncate(511);
        current.writeByte(1);
    }

    /** The data of the entry at key, as BlockWriter.storeBlock stores it. */
    void storeEntry(int key, DataBuffer data) {
        ensureRange(key);
        updateBlock(key, data);
    }

    // Makes sure entries begin at start and end, then stores the data for start.
    void putRange(int start, int end, DataBuffer data) {
        ensureRange(start);
        int index = findIndex(start);
        int lower = this.keys[index];
        int upper = this.keys[index + 1];
        // Example: with boundaries 0 and 100, start 30 and end 60, 30 is added and index moves to
        // its new slot 1. Then 60 is added after it, giving 0, 30, 60, 100.
        if (start != lower) {
            index = insertTableEntry(index, start, start);
        }
        if (end != upper) {
            insertTableEntry(index, start, end);
        }
        storeEntry(start, data);
    }

    /**
     * The data comes from pending while dirty; otherwise from the entry covering current, with
     * that entry's block in defaultCode and its data offset in code2; otherwise there is none. The
     * new entry always goes into the last block.
     */
    void encodeNext(int code, int current) {
        int opCost;
        int code2;
        int defaultCode;
        boolean usedPending;
        boolean writeSnapshot = false;
        this.scratch.setPosition(0);
        if (this.dirty) {
            this.scratch.write(this.pending.getBuffer(), this.pending.getMark(), this.pending.getLimit());
            usedPending = true;
            code2 = 0;
            defaultCode = 0;
        } else if (current != -1) {
            ensureRange(current);
            defaultCode = this.currentIndex;
            int index = findIndex(current);
            code2 = this.flags[index] << 1;
            writeCode(code2, this.scratch);
            usedPending = false;
        } else {
            usedPending = false;
            code2 = 0;
            defaultCode = 0;
        }
        if (this.scratch.getLimit() > 0) {
            writeSnapshot = stripInvalidOps(this.scratch);
        }
        int lastCode = this.sectors.size() - 1;
        selectBlock(lastCode);
        // New data costs its length plus 6 bytes (key int, entry byte, length byte). An entry with
        // no data, or one reusing bytes already in the last block, costs 5.
        if (usedPending || writeSnapshot) {
            opCost = this.scratch.getLimit() + 6;
        } else if (code2 != 0 && defaultCode != lastCode) {
            opCost = this.scratch.getLimit() + 6;
        } else {
            opCost = 5;
        }
        if (opCost >= computeFree()) {
            writeBlock(this.keys[this.entryCount], code, this.scratch);
        } else if (usedPending || writeSnapshot) {
            emitMatch(code, this.scratch, -1);
        } else if (this.scratch.getLimit() == 0) {
            emitMatch(code, null, 0);
        } else if (defaultCode == lastCode) {
            emitMatch(code, null, code2);
        } else {
            emitMatch(code, this.scratch, -1);
        }
    }

    /**
     * Appends all of pending, read from its start, to source after source.setPosition(0).
     */
    void readSectorTable(DataBuffer source) {
        source.setPosition(0);
        this.pending.truncate(0);
        source.appendFrom(this.pending, this.pending.getLimit());
    }

    boolean hasPending() {
        return this.dirty;
    }

    void clearPending() {
        this.pending.setPosition(0);
        this.dirty = false;
    }

    void readFrom(DataBuffer source) {
        source.truncate(0);
        this.pending.setPosition(0);
        this.pending.appendFrom(source, source.getLimit());
        this.dirty = true;
    }

    /**
     * Reads source as records, each a 2-byte code plus the length resolveLength gives. Removes
     * every record whose code is listed and returns whether any were removed. After a removal pos
     * stays put, because the next record has moved down to it: a 6-byte 2048 record followed by a
     * 4-byte record leaves just the latter at 0, with stored 6 lower. At least 2 bytes must remain
     * to read a code.
     */
    boolean stripOps(DataBuffer source) {
        int limit = source.getLimit();
        FormatBits bits = new FormatBits();
        source.truncate(0);
        int pos = 0;
        int stored = limit;
        while (pos < stored - 1) {
            int code = source.readUnsignedShort();
            bits.decode(code);
            int fullLen = InstructionRewriter.resolveLength(code, source, bits.category) + 2;
            switch (code) {
                case 2048:
                case 2049:
                case 18436:
                case 18439:
                case 18531:
                case 18535:
                case 26629:
                case 26724:
                case 51799:
                case 51810:
                    ArrayMover.removeRange(source, pos, fullLen);
                    stored -= fullLen;
                    break;
                default:
                    pos += fullLen;
                    break;
            }
            source.truncate(pos);
        }
        return stored != limit;
    }

    /**
     * Same walk as stripOps over a longer list: its ten codes plus eight others.
     */
    private boolean stripInvalidOps(DataBuffer source) {
        int limit = source.getLimit();
        FormatBits bits = new FormatBits();
        source.truncate(0);
        int pos = 0;
        int stored = limit;
        while (pos < stored - 1) {
            int code = source.readUnsignedShort();
            bits.decode(code);
            int fullLen = InstructionRewriter.resolveLength(code, source, bits.category) + 2;
            switch (code) {
                case 2048:
                case 2049:
                case 2050:
                case 2058:
                case 2108:
                case 2133:
                case 2134:
                case 18436:
                case 18439:
                case 18531:
                case 18535:
                case 26629:
                case 26638:
                case 26724:
                case 27145:
                case 27139:
                case 51799:
                case 51810:
                    ArrayMover.removeRange(source, pos, fullLen);
                    stored -= fullLen;
                    break;
                default:
                    pos += fullLen;
                    break;
            }
            source.truncate(pos);
        }
        return stored != limit;
    }

    @Override
    protected DataBuffer loadBlock(int key, int code) {
        DataBuffer block = new DataBuffer(512, false);
        block.setPosition(512);
        block.clearContents();
        block.truncate(0);
        block.writeInt(key);
        block.writeInt(code);
        block.writeByte(241);
        block.truncate(482);
        block.write(new byte[]{28, 21, 104, 92, 37, -24, 0, 22, 104, 41, 122, 39, 0, 67, 74, 24, 0, 79, 74, 0, 0, 81, 74, 0, 0, 97, 74, 24, 0});
        block.writeByte(1);
        return block;
    }
}
