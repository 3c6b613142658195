/*
 * Copies a byte stream of typed records and scans it into parallel tables keyed by id. Each record
 * has a 4-byte header whose top 16 bits are its type, followed by a 4-byte body length. load calls
 * scanTags, which descends through group, block, nested and style records, and parseStyle appends
 * one row per style record to tagsB, tagsC, tagsD and tagsE. The getters find an id in tagsB and
 * read the same row of the other tables.
 */
package unnamed;

import java.io.EOFException;

class ChunkParser
{
    private DataBuffer parser;
    /**
     * Filled by parseGroup; getValue reads it by a 1-based reference taken from tagsD.
     */
    private IntVector tagsA;
    private IntVector tagsB;
    /**
     * Kind per row: 1 when the style had a 61453 child, 2 when it had a reference property, else
     * 0.
     */
    private IntVector tagsC;
    private IntVector tagsD;
    private IntVector tagsE;
    private PlayerControl owner;

    ChunkParser(final PlayerControl owner) {
        tagsA = new IntVector();
        tagsB = new IntVector();
        tagsC = new IntVector();
        tagsD = new IntVector();
        tagsE = new IntVector();
        this.owner = owner;
    }

    /**
     * Returns the distance from start to the point 36 bytes past the header of the first 61447
     * record that follows a 61444 record, or -1 if there is none. Example with full 8-byte reads:
     * start 100, a 61444 header with length 40, then a 61447 header gives 108, 148, 156, plus 36
     * is 192, so 92 is returned.
     */
    static int findSection(final OleFile oleFile, final int stream, final int start, final int end) {
        boolean found = false;
        boolean seen = false;
        int position = start;
        final DataBuffer dataBuffer = new DataBuffer(false);
        try {
            dataBuffer.setPosition(8);
        }
        catch (Exception ex) {
            return -1;
        }
        while (!found && position < end) {
            try {
                // The header lands at the buffer's mark, and truncate(0) moves the read point back
                // so it can be read as two ints.
                position += oleFile.read(stream, position, dataBuffer.getBuffer(), dataBuffer.getMark(), 8);
                dataBuffer.truncate(0);
                // Dropping the low 16 bits and shifting right leaves only the record type.
                final int type = (~0xFFFF & dataBuffer.readInt()) >> 16 & 0xFFFF;
                final int length = dataBuffer.readInt();
                switch (type) {
                    case 61444: {
                        seen = true;
                        break;
                    }
                    case 61447: {
                        if (seen) {
                            found = true;
                            position += 36;
                            break;
                        }
                        break;
                    }
                }
                if (!found) {
                    position += length;
                }
            }
            catch (Exception ex) {
                break;
            }
        }
        return found ? (position - start) : -1;
    }

    /**
     * Any exception, including a read past the end, ends the scan quietly and keeps the rows
     * already added.
     */
    private void scanTags() {
        final int limit = parser.getLimit();
        try {
            parser.truncate(0);
            while (parser.getPosition() < limit) {
                int type = (~0xFFFF & parser.readInt()) >> 16 & 0xFFFF;
                int length = parser.readInt();
                // An unknown low type moves the read point to one byte past this header's start
                // and reads a header there once; whatever type that gives is used.
                if (type < 61440) {
                    parser.truncate(-7 + parser.getPosition());
                    type = ((~0xFFFF & parser.readInt()) >> 16 & 0xFFFF);
                    length = parser.readInt();
                }
                switch (type) {
                    case 61440: {
                        parseGroup(length);
                        break;
                    }
                    case 61442: {
                        parseBlock(length);
                        break;
                    }
                    default: {
                        parser.skipBytes(length);
                        break;
                    }
                }
            }
        }
        catch (Throwable ex) {}
    }

    /**
     * Collects into tagsA the int at body offset 28 of each 61447 record in the group, including
     * those inside 61441 containers.
     */
    private void parseGroup(final int length) {
        final int end = length + parser.getPosition();
        while (parser.getPosition() < end) {
            final int type = (~0xFFFF & parser.readInt()) >> 16 & 0xFFFF;
            final int recordLength = parser.readInt();
            switch (type) {
                case 61441: {
                    // container: its children are read in place
                    break;
                }
                case 61447: {
                    // The body must be at least 32 bytes: 28 skipped, the value, then recordLength
                    // - 32 skipped.
                    parser.skipBytes(28);
                    tagsA.add(parser.readInt());
                    parser.skipBytes(recordLength - 32);
                    break;
                }
                default: {
                    parser.skipBytes(recordLength);
                    break;
                }
            }
        }
    }

    private void parseBlock(final int length) {
        final int end = length + parser.getPosition();
        while (parser.getPosition() < end) {
            final int type = (~0xFFFF & parser.readInt()) >> 16 & 0xFFFF;
            final int recordLength = parser.readInt();
            switch (type) {
                case 61443: {
                    parseNested(recordLength);
                    break;
                }
                default: {
                    parser.skipBytes(recordLength);
                    break;
                }
            }
        }
    }

    /**
     * Nested 61443 containers recurse, and each 61444 child adds a row through parseStyle. The row
     * at index size, the first one added during this call, is then overwritten. Exactly one kind-1
     * style gives kind 1 with that style's id; otherwise the first kind-2 reference gives kind 2.
     * Example: children of kind 2 (ref 7), kind 1 (id 5) and kind 2 (ref 9) make that row kind 1
     * with 5.
     */
    private void parseNested(final int length) {
        final int end = length + parser.getPosition();
        final int size = tagsB.size();
        int secondRef = -1;
        int firstCount = 0;
        int firstRef = -1;
        while (parser.getPosition() < end) {
            final int type = (~0xFFFF & parser.readInt()) >> 16 & 0xFFFF;
            final int recordLength = parser.readInt();
            switch (type) {
                case 61443: {
                    parseNested(recordLength);
                    break;
                }
                case 61444: {
                    parseStyle(recordLength);
                    if (tagsC.lastElement() == 1) {
                        ++firstCount;
                        firstRef = tagsD.lastElement();
                        break;
                    }
                    if (tagsC.lastElement() == 2 && secondRef == -1) {
                        secondRef = tagsD.lastElement();
                        break;
                    }
                    break;
                }
                default: {
                    parser.skipBytes(recordLength);
                    break;
                }
            }
        }
        // With two or more kind-1 children, the first kind-2 reference is used instead; with
        // neither, the row keeps what parseStyle gave it.
        if (firstCount == 1) {
            tagsC.setElementAt(1, size);
            tagsD.setElementAt(firstRef, size);
        }
        else if (secondRef != -1) {
            tagsC.setElementAt(2, size);
            tagsD.setElementAt(secondRef, size);
        }
    }

    /**
     * A 61450 child gives the id, a 61451 child holds properties, and a 61453 child makes the row
     * kind 1 with its own id. After a normal end or an EOFException, one row is appended to each
     * of the four tables, with id -1 when no 61450 child was read.
     */
    private void parseStyle(final int length) {
        final int end = length + parser.getPosition();
        int id = -1;
        int ref = -1;
        boolean flagged = false;
        int slot = 0;
        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            while (parser.getPosition() < end) {
                final int header = parser.readInt();
                final int recordLength = parser.readInt();
                switch ((~0xFFFF & header) >> 16 & 0xFFFF) {
                    case 61450: {
                        id = parser.readInt();
                        parser.skipBytes(recordLength - 4);
                        break;
                    }
                    case 61451: {
                        // property table: each entry is a 2-byte id and a 4-byte value
                        final int position = parser.getPosition();
                        // The entry count sits in bits 4 to 15 of the header, e.g. a low half of
                        // 0x0043 gives 4 entries.
                        for (int count = (header & 0xFFF0) >> 4, i = 0; i < count; ++i) {
                            final int property = parser.readUnsignedShort();
                            final int value = parser.readInt();
                            // Only ids whose top two bits are 01 are matched, with those bits
                            // removed. 260 sets the reference whenever its value is nonzero, and
                            // 390 does so only if no reference is set yet. Property 136 is
                            // compared whole.
                            if ((0xC000 & property) == 0x4000) {
                                switch (0x3FFF & property) {
                                    case 260: {
                                        if (value != 0) {
                                            ref = value;
                                        }
                                        break;
                                    }
                                    case 390: {
                                        if (ref == -1 && value != 0) {
                                            ref = value;
                                        }
                                        break;
                                    }
                                }
                            }
                            else if (property == 136) {
                                slot = value;
                            }
                        }
                        parser.truncate(position + recordLength);
                        break;
                    }
                    case 61453: {
                        flagged = true;
                        parser.skipBytes(recordLength);
                        break;
                    }
                    default: {
                        parser.skipBytes(recordLength);
                        break;
                    }
                }
            }
        }
        catch (EOFException ex) {}
        finally {
            // Whether the loop ran short, ran long or hit EOFException, the next read starts at
            // this record's end.
            if (parser.getPosition() != end) {
                parser.truncate(end);
            }
        }
        tagsB.add(id);
        tagsE.add(slot);
        if (flagged) {
            tagsC.add(1);
            tagsD.add(id);
        }
        else if (ref != -1) {
            tagsC.add(2);
            tagsD.add(ref);
        }
        else {
            tagsC.add(0);
            tagsD.add(0);
        }
    }

    /**
     * Returns the kind of the first row with this id, or 0 for an unknown id, which is the same
     * value a plain style has.
     */
    int getPosition(final int id) {
        int result = 0;
        final int index = tagsB.indexOf(id);
        if (index != -1) {
            result = tagsC.elementAt(index);
        }
        return result;
    }

    void flush() {
        if (parser != null) {
            owner.assign(50, parser.getLimit());
        }
    }

    /**
     * A new buffer is filled from the caller's bytes between mark and limit, then scanned; rows
     * are appended after any left by an earlier load.
     */
    void load(final DataBuffer dataBuffer) {
        parser = new DataBuffer(false);
        parser.write(dataBuffer.getBuffer(), dataBuffer.getMark(), dataBuffer.getLimit());
        scanTags();
    }

    /**
     * A kind-2 row gives tagsA at its 1-based reference, so reference 3 reads element 2. An
     * unknown id throws -1010 and any other kind throws -1011.
     */
    int getValue(final int id) {
        final int index = tagsB.indexOf(id);
        if (index == -1) {
            throw new CodedException(-1010);
        }
        if (tagsC.elementAt(index) != 2) {
            throw new CodedException(-1011);
        }
        return tagsA.elementAt(tagsD.elementAt(index) - 1);
    }

    void store(final DataBuffer dataBuffer) {
        dataBuffer.write(parser.getBuffer(), parser.getMark(), parser.getLimit());
    }

    int getRefValue(final int id) {
        final int index = tagsB.indexOf(id);
        if (index == -1) {
            throw new CodedException(-1012);
        }
        if (tagsC.elementAt(index) != 1) {
            throw new CodedException(-1013);
        }
        return tagsD.elementAt(index);
    }

    int getSlot(final int id) {
        final int index = tagsB.indexOf(id);
        return (index >= 0) ? tagsE.elementAt(index) : 0;
    }

    // Other names the callers use for the methods above.

    void addListener(final DataBuffer dataBuffer) { load(dataBuffer); }

    void removeListener(final DataBuffer dataBuffer) { store(dataBuffer); }
}
