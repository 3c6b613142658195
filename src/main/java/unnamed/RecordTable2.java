/*
 * Keeps a table in a byte buffer: a 4-byte count, then one 16-byte record per list (int key, 8
 * bytes, level-count byte, 3 bytes), then level data per list. The owner holds the table size
 * under 74. load reads that size, initTable sets it to 4 and flush writes back the current limit.
 */
package unnamed;

class RecordTable2 {
    private DataBuffer table;
    private int count;
    private FibTable owner;

    RecordTable2(FibTable owner) {
        this.owner = owner;
    }

    /**
     * Starts a table that holds only a zero count and resets the owner's size entry to those 4
     * bytes.
     */
    private void initTable() {
        if (table == null) {
            table = new DataBuffer(false);
        }

        table.setPosition(4);
        table.truncate(0);
        table.writeInt(0);
        owner.release(74);
        owner.assign(74, 4);
    }

    /**
     * number is 1-based: list 1's key is at byte 4 and list 3's key is at 4 + 2 * 16 = 36.
     */
    int readEntry(int number) {
        table.truncate((number - 1) * 16 + 4);
        return table.readInt();
    }

    void flush() {
        if (table != null) {
            owner.assign(74, table.getLimit());
        }

    }

    /**
     * Copies size bytes from the start of source. A size of 52 allows at most (52 - 4) / 16 = 3
     * records; a negative count or a larger one gives -3015.
     */
    void load(DataBuffer source) {
        int size = owner.hashOf(74);
        table = new DataBuffer(size, false);
        source.truncate(0);
        table.appendFrom(source, size);
        table.truncate(0);
        count = table.readInt();
        if (count < 0 || count > (size - 4) / 16) {
            throw new LocalizedException(-3015);
        }
    }

    /**
     * The first pass reads the records and the second continues right after them. Level data has
     * no offsets of its own, so the second pass depends on that order.
     */
    void parseEntries(PresentationState state, TableIndex index) {
        int[] levelCounts = new int[count];
        DataBuffer scratch = new DataBuffer(false);
        SettingsState settings = new SettingsState();
        TextAttributes attributes = new TextAttributes();
        StringBuffer buffer = new StringBuffer();

        if (count != 0) {
            state.listStates = new ListState[count];
            table.truncate(4);

            for (int list = 0; list < count; ++list) {
                state.listStates[list] = new ListState();
                int key = table.readInt();
                state.listStates[list].flag = index.findEntry(key);
                table.skipBytes(8);
                levelCounts[list] = table.readUnsignedByte();
                table.skipBytes(3);
            }

            for (int list = 0; list < count; ++list) {
                table.skipBytes(4);
                if (levelCounts[list] > 0) {
                    // A level whose slot, the low 4 bits (0 to 15), is 9 or more is still read but
                    // not stored.
                    state.listStates[list].entries = new SubSlot[9];
                }

                for (int level = 0; level < levelCounts[list]; ++level) {
                    int value = table.readInt();
                    int flags = table.readUnsignedByte();
                    int slot = flags & 15;
                    SubSlot entry = new SubSlot();
                    if (slot < state.listStates[list].entries.length) {
                        state.listStates[list].entries[slot] = entry;
                    }
                    entry.enabled = (flags & 16) != 0;
                    entry.selected = (flags & 32) != 0;
                    table.skipBytes(3);
                    // TableIndex.readEntry reads further data for a selected level, so level
                    // blocks vary in length.
                    if (entry.selected) {
                        TableIndex.readEntry(state, entry, table, scratch, settings, attributes, buffer);
                    } else if (entry.enabled) {
                        entry.startRow = value;
                    }
                }
            }
        }

    }

    /**
     * Inserts a zeroed record after the existing ones and appends -1 where parseEntries skips 4
     * bytes per list. It then rewrites the count and returns it, e.g. 3 when two lists existed.
     */
    int addEntry(int key) {
        if (table == null) {
            initTable();
        }

        int offset = count * 16 + 4;
        ArrayMover.insertSpace(table, offset, 16);
        table.truncate(offset);
        table.writeInt(key);
        table.writeInt(0);
        table.writeInt(0);
        table.writeByte(0);
        table.writeByte(0);
        table.writeByte(0);
        table.writeByte(0);
        table.truncate(table.getLimit());
        table.writeInt(-1);
        table.truncate(0);
        table.writeInt(++count);
        return count;
    }

    void writeTo(DataBuffer target) {
        target.write(table.getBuffer(), table.getMark(), table.getLimit());
    }
}
