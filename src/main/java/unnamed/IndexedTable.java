/*
 * Keeps 30-byte records in a SortedIntMap keyed by row id, each holding a tag of up to 9 chars, an
 * extra id and a key from allocateKey, plus side indexes that link a sort key to a row id.
 * insertEntry stores the record and, through allocateKey, inserts into primaryIndex,
 * secondaryIndex and sortedIndex, with extraIndex kept at the record's position. removeRange
 * deletes records by key range, also removes their side entries when owner2.indexOf(a) is 0, and
 * shifts later keys. Removed records are first reported through recordSink into the shared entries
 * vector. The side indexes are set up lazily, released when empty, and handed to DataBuffers
 * through load, store and copyTo.
 */
package unnamed;

import java.util.Vector;

public class IndexedTable extends SortedIntMap {
    /**
     * Gets one TaggedRange for each record removed through removeAt; the constructor stores the
     * caller's vector itself, so the caller sees the additions.
     */
    private Vector entries;
    private EditCallback recordSink;
    private RowIndexMapper primaryIndex;
    private RowIndexMapper secondaryIndex;
    private IdTable sortedIndex;
    private RecordList4 extraIndex;
    private PlayerControl owner2;

    public IndexedTable(PlayerControl db, int file, Vector entries,
                        EditCallback recordSink, boolean hasExtra) {
        super(db, file, 30);
        this.entries = entries;
        this.recordSink = recordSink;
        owner2 = db;
        primaryIndex = new RowIndexMapper(db, (file == 4 ? 42 : 172));
        secondaryIndex = new RowIndexMapper(db, (file == 4 ? 43 : 173));
        sortedIndex = new IdTable(db);
        // extraIndex exists only when hasExtra is true, and every use of it checks for null.
        if (hasExtra) {
            extraIndex = new RecordList4(db);
        }
    }

    /**
     * Returns -1 without touching any index when a equals b; otherwise it returns whatever
     * sortedIndex.addEntry gives for a's insertion point.
     */
    private int allocateKey(int a, int b) {
        int result = -1;
        if (a != b) {
            // The side indexes are set up on the first key and released again by removeEntry once
            // the primary index is empty.
            if (primaryIndex.getStackSize() == 0) {
                sortedIndex.emitJump(true);
                primaryIndex.initialize();
                secondaryIndex.initialize();
            }

            int m = primaryIndex.binarySearch(a);
            // A negative search result encodes the insertion point as -(point + 1); e.g. -3
            // becomes 2.
            if (m < 0) {
                m = -(m + 1);
            }
            result = sortedIndex.addEntry(m);

            int n = secondaryIndex.binarySearch(b);
            if (n < 0) {
                n = -(n + 1);
            }
            secondaryIndex.insertEntry(n, b, null);
            // Primary values are shifted by 1 at secondary slot n before the new primary entry is
            // added, so the new link to n is not itself shifted; removeEntry makes the matching
            // shift of -1.
            primaryIndex.shiftValues2(n, 1);

            // The ShortPair stored with a links the primary entry to b's slot in the secondary
            // index.
            ShortPair r = new ShortPair();
            r.first = (short) n;
            r.second = 0;

            primaryIndex.insertEntry(m, a, r);
        }
        return result;
    }

    /**
     * Records are 30 bytes long; this reads the int at byte 26 of the record at index.
     */
    private int readRecordOffset(int index) {
        buffer.truncate(index * 30 + 26);
        return buffer.readInt();
    }

    /**
     * Uses the position found in sortedIndex as the primary index position, reads the secondary
     * slot stored there, then removes the entry from all three indexes.
     */
    private void removeEntry(int rowId) {
        int position = findIndex(rowId);
        if (position != -1) {
            int secPos = primaryIndex.readEntry(position);

            primaryIndex.shiftValues2(secPos, -1);
            primaryIndex.removeAt(position);
            secondaryIndex.removeAt(secPos);
            sortedIndex.deleteTarget(position);

            if (primaryIndex.getStackSize() == 0) {
                primaryIndex.release();
                secondaryIndex.release();
                sortedIndex.reset();
            }
        }
    }

    /**
     * Linear scan of sortedIndex for rowId, giving its position or -1; the cost grows with the
     * entry count.
     */
    private int findIndex(int rowId) {
        int start = 0;
        int end;
        end = sortedIndex.getCount();

        while (start < end) {
            int extraId = sortedIndex.readEntryId(start);
            if (extraId == rowId) return start;
            start++;
        }

        return -1;
    }

    public int insertEntry(int sortId, int rowId, String tag, int extraId, int f) {
        int i = 0;
        int k = 0;
        if (getStackSize() == 0) {
            initialize();
        }

        int index = binarySearch(rowId);
        if (index < 0) {
            index = -(index + 1);
        }

        CommentRef record = new CommentRef();
        char[] data = tag.toCharArray();
        int dataSize = data.length;
        // The tag is cut to 9 chars and its length is stored in chars[0]; e.g. a 12-char tag keeps
        // its first 9 and chars[0] is 9. A null tag throws.
        dataSize = Math.min(dataSize, 9);
        record.chars[0] = (char) dataSize;
        for (i = 0; i < record.chars[0]; i++) {
            record.chars[i + 1] = data[i];
        }

        record.widthUnits = (short) extraId;

        // offset holds the key from allocateKey, which is -1 when sortId equals rowId.
        k = allocateKey(sortId, rowId);
        record.offset = k;

        insertEntry(index, rowId, record);
        // extraIndex gets f at the same position the record took, so the two stay aligned.
        if (extraIndex != null) extraIndex.addRecord(index, f);
        return index;
    }

    @Override
    public void removeAt(int number) {
        // Before the record goes, recordSink fills a TaggedRange with count 3 for it, and that
        // range is added to entries.
        TaggedRange entry = new TaggedRange();
        entry.count = 3;
        recordSink.readRange(number, entry, null);
        entries.addElement(entry);
        super.removeAt(number);
    }

    public void loadKeys(DataBuffer dataBuffer) {
        primaryIndex.load(dataBuffer);
    }

    public void exportRecords(PresentationState stream, int[] map) {
        // Nothing is written while the table has never been initialized.
        if (stack == null) return;

        super.relocateStack(stream);

        // Writes the first stack.size() - 1 records. When map is given, it must cover every value stored
        // in the short at byte 20.
        int i = stack.size() - 1;
        buffer.truncate(0);

        int k = 0;

        while (k < i) {
            short s = buffer.readShort();
            stream.annotationData.writeShort(s);

            int l = 0;
            while (l < 9) {
                char c = buffer.readChar();
                stream.annotationData.writeChar(c);
                l++;
            }

            // The short at byte 20 is widened to an int on output, after the optional mapping; the
            // last 8 bytes of each record are skipped.
            int ii = buffer.readShort();
            int j = ii;
            if (map != null) {
                j = map[ii];
            }
            stream.annotationData.writeInt(j);
            buffer.skipBytes(8);
            k++;
        }
    }

    @Override
    public void updateOffset() {
        super.updateOffset();
        primaryIndex.updateOffset();
        secondaryIndex.updateOffset();
        sortedIndex.fixup();
        if (extraIndex != null)
            extraIndex.writeHeader();
    }

    public void closeIndexes() {
        primaryIndex.updateSize();
        secondaryIndex.updateSize();
    }

    @Override
    public void setValueForKey(int key, int value) {
        super.setValueForKey(key, value);
        // Changes reach the side indexes only when the table has records and owner2.indexOf(key)
        // is 0, the same test removeRange uses before changing them.
        if (getStackSize() > 0 && owner2.indexOf(key) == 0) {
            primaryIndex.setValueForKey(key, value);
            secondaryIndex.setValueForKey(key, value);
        }
    }

    public void loadValues(DataBuffer dataBuffer) {
        secondaryIndex.load(dataBuffer);
    }

    public void loadSorted(DataBuffer dataBuffer) {
        sortedIndex.load(dataBuffer);
    }

    public void loadExtras(DataBuffer dataBuffer) {
        if (extraIndex != null) extraIndex.append(dataBuffer);
    }

    @Override
    public void removeRange(int a, int b) {
        int start = 0;
        int records = getStackSize();
        int m2;
        // m2 == 0 decides whether the removals also update the side indexes.
        m2 = owner2.indexOf(a);

        if (records > 0) {
            // Walks down from lastIndexBefore(b) while keys are at least a, removing each record;
            // going downward keeps the lower positions valid.
            int third = lastIndexBefore(b);
            start = third;
            while (records > 0 && start >= 0 && keyAt(start, null) >= a) {
                int index = readRecordOffset(start);
                removeAt(start);
                if (m2 == 0 && index != -1) {
                    removeEntry(index);
                }
                if (m2 == 0 && extraIndex != null && extraIndex.hasData())
                    extraIndex.removeRecord(start);
                records--;
                start--;
            }
        }
        if (records == 0) {
            release();
        } else {
            // start + 1 is where the first record after the removed range now sits; keys are
            // shifted from there by a - b, e.g. a = 10 and b = 15 moves them down by 5.
            start++;
            shiftValues((int) start, a - b);
        }
        // primaryIndex.moveEntries handles the range itself, then both side indexes shift from
        // their first entry at key b by the same a - b.
        if (m2 == 0) {
            primaryIndex.moveEntries(a, b);
            int n2 = primaryIndex.firstIndexOf(b);
            if (n2 != -1) {
                primaryIndex.shiftValues(n2, a - b);
            }
            n2 = secondaryIndex.firstIndexOf(b);
            if (n2 != -1) {
                secondaryIndex.shiftValues(n2, a - b);
            }
        }
    }

    /**
     * Pairs with loadKeys: both use primaryIndex, but this calls store where loadKeys calls load;
     * the secondary, tree and meta methods below pair the same way.
     */
    public void loadPrimaryIndex(DataBuffer dataBuffer) {
        primaryIndex.store(dataBuffer);
    }

    public void loadSecondaryIndex(DataBuffer db) {
        secondaryIndex.store(db);
    }

    public void loadTree(DataBuffer dataBuffer) {
        sortedIndex.copyTo(dataBuffer);
    }

    public void loadMeta(DataBuffer dataBuffer) {
        if (extraIndex != null)
            extraIndex.copyTo(dataBuffer);
    }
}
