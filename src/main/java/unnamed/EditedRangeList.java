/*
 * Keeps an unsorted list of RangeEntry records that are keyed two ways: kind-4 entries are looked
 * up by rowKey, and entries of any other kind by the kind itself, one entry per kind. find,
 * adjustHeight, setBounds, addFlags and adjustExtent each resolve an entry through indexOfEntry or
 * indexOfType. All of them except find create the entry on a miss, so a caller may update a range
 * before it exists. reset empties the list and restores flags and reason, and clear sorts it with
 * RecordComparator because automatic sorting is off.
 */
package unnamed;

public class EditedRangeList implements Sized {
    public int flags;
    public ItemVector items = new ItemVector();
    public int reason;

    @Override
    public int size() {
        // Reports a fixed 2 whatever the number of entries; entryCount gives the real count.
        return 2;
    }

    public EditedRangeList() {
        reset();
        // With auto-sort off, a new entry stays where addElement puts it, so the old size that
        // indexOfType returns still points at that entry; ordering happens only when clear calls
        // sort.
        this.items.setAutoSort(false);
        this.items.setComparator(new RecordComparator());
    }

    /**
     * Linear scan for the first entry whose kind matches. Kind 4 always gives -1 here, because
     * those entries are keyed by rowKey. On a miss with required set, it appends a fresh entry and
     * returns its index, which is the old size; otherwise it returns -1.
     */
    private int indexOfType(int kind, boolean required) {
        boolean found;
        int size = this.items.size();
        if (4 == kind) {
            return -1;
        }
        int i = 0;
        while (true) {
            if (i >= size) {
                found = false;
                break;
            } else if (kind == ((RangeEntry) this.items.elementAt(i)).kind) {
                found = true;
                break;
            } else {
                i++;
            }
        }
        if (!found) {
            if (required) {
                RangeEntry key = new RangeEntry();
                key.kind = kind;
                this.items.addElement(key);
                return size;
            }
            i = -1;
        }
        return i;
    }

    /**
     * Finds the first kind-4 entry whose rowKey equals key. On a miss with required set, i already
     * equals size after the loop, so it is the index of the appended entry; with required clear
     * the result is -1.
     */
    private int indexOfEntry(int key, boolean required) {
        int size = this.items.size();
        int i = 0;
        boolean found = false;
        while (true) {
            if (i >= size) {
                break;
            }
            RangeEntry entry = (RangeEntry) this.items.elementAt(i);
            if (4 == entry.kind && entry.rowKey == key) {
                found = true;
                break;
            }
            i++;
        }
        if (!found) {
            if (required) {
                RangeEntry entry2 = new RangeEntry();
                entry2.kind = 4;
                entry2.rowKey = key;
                this.items.addElement(entry2);
            } else {
                i = -1;
            }
        }
        return i;
    }

    public RangeEntry get(int pos) {
        return (RangeEntry) this.items.elementAt(pos);
    }

    /**
     * Type 4 is looked up by rowKey using subtype; any other type is looked up by kind, and
     * subtype is ignored. Returns null when nothing is found and required is clear.
     */
    public RangeEntry find(int type, int subtype, boolean required) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, required);
        } else {
            index = indexOfType(type, required);
        }
        if (-1 == index) {
            return null;
        }
        return (RangeEntry) this.items.elementAt(index);
    }

    /**
     * The entry is created if missing, so index is never -1 here and amount always lands in
     * heightAdjust.
     */
    public void adjustHeight(int type, int subtype, int amount) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, true);
        } else {
            index = indexOfType(type, true);
        }
        ((RangeEntry) this.items.elementAt(index)).heightAdjust += amount;
    }

    /**
     * start and end are stored both as start/end and as minKey/maxKey. rowKey is overwritten with subtype
     * whatever the kind.
     */
    public void setBounds(int type, int subtype, int start, int end, int length, int flags) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, true);
        } else {
            index = indexOfType(type, true);
        }
        RangeEntry mark = (RangeEntry) this.items.elementAt(index);
        mark.start = start;
        mark.end = end;
        mark.index = length;
        mark.level = flags;
        mark.minKey = start;
        mark.maxKey = end;
        mark.rowKey = subtype;
    }

    public int entryCount() {
        return this.items.size();
    }

    /**
     * Finds the last kind-4 entry, steps back offset places from it, and returns that entry only
     * if it is also kind 4. For kind-4 entries at indexes 2, 3 and 5, offset 1 reaches index 4,
     * which fails the kind check and gives null, while offset 2 reaches index 3 and returns it.
     */
    public RangeEntry findByOffset(int offset) {
        RangeEntry result;
        int size = this.items.size();
        int i = size - 1;
        boolean hit = false;
        while (true) {
            if (i >= 0) {
                if (4 == ((RangeEntry) this.items.elementAt(i)).kind) {
                    hit = true;
                    break;
                }
                i--;
            } else {
                break;
            }
        }
        if (!hit || (i = i - offset) < 0 || 4 != (result = (RangeEntry) this.items.elementAt(i)).kind) {
            return null;
        }
        return result;
    }

    /**
     * ORs flags into the entry's flagBits, creating the entry first if needed.
     */
    public void addFlags(int type, int subtype, int flags) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, true);
        } else {
            index = indexOfType(type, true);
        }
        ((RangeEntry) this.items.elementAt(index)).flagBits |= flags;
    }

    public void onFinish() {
    }

    public void reset() {
        this.items.removeAllElements();
        this.flags = 0;
        // reason restarts at 1, not 0.
        this.reason = 1;
    }

    /**
     * Adds amount to maxKey and swaps minKey and maxKey if maxKey drops below minKey. For kind-4 entries,
     * every other kind-4 entry starting after this one shifts by amount as well.
     */
    public void adjustExtent(int type, int subtype, int amount) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, true);
        } else {
            index = indexOfType(type, true);
        }
        RangeEntry entry = (RangeEntry) this.items.elementAt(index);
        entry.maxKey += amount;
        if (entry.maxKey < entry.minKey) {
            // diff holds the new maxKey during the swap: with minKey 10, maxKey 12 and amount -5,
            // maxKey becomes 7, and the pair then becomes minKey 7, maxKey 10.
            int diff = entry.maxKey;
            entry.maxKey = entry.minKey;
            entry.minKey = diff;
        }
        if (4 == entry.kind) {
            // base is read after the swap, so the shift test uses the corrected lower bound; an
            // entry whose minKey equals base is not moved.
            int base = entry.minKey;
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                RangeEntry pos = (RangeEntry) this.items.elementAt(i);
                if (i != index && 4 == pos.kind && pos.minKey > base) {
                    pos.maxKey += amount;
                    pos.minKey += amount;
                }
            }
        }
    }

    /**
     * Counts the first run of consecutive kind-4 entries. Non-4 entries before the run are
     * skipped, and the count returns at the first non-4 entry after it, so kinds 1, 4, 4, 2, 4
     * give 2.
     */
    public int countLeading() {
        int index = 0;
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (4 == ((RangeEntry) this.items.elementAt(i)).kind) {
                index++;
            } else if (index > 0) {
                return index;
            }
        }
        return index;
    }

    public void clear() {
        this.items.sort();
    }

    /**
     * After this, indexOfEntry finds none of the entries, and indexOfType finds them only when
     * asked for kind -2.
     */
    public void invalidateAll() {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            ((RangeEntry) this.items.elementAt(i)).kind = -2;
        }
    }
}
