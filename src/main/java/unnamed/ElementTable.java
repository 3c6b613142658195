/*
 * Keeps an unsorted list of RangeEntry objects. Entries of kind 4 are row entries keyed by rowKey,
 * and every other kind has at most one entry. The setters look an entry up by kind, or by row for
 * kind 4, and append a new one when it is absent, so callers never create entries themselves.
 * Entries stay in insertion order until removeAll sorts them with RangeComparator.
 */
package unnamed;

public class ElementTable implements Sized {
    public int minRow;
    public int maxRow;
    public int count;
    public ItemVector entries;

    ElementTable() {
        this.entries = new ItemVector();
        clear();
        // Auto-sort stays off so that an appended entry lands at the old size index, which is the
        // index the find-or-add helpers return.
        this.entries.setAutoSort(false);
        this.entries.setComparator(new RangeComparator());
    }

    /**
     * Searches linearly for the single entry of a non-row kind. It returns that entry's index, or
     * the index of a newly appended entry when create is set, or -1. Kind 4 always yields -1 here,
     * so row lookups must go through findOrAddRow.
     */
    private int findOrAddType(int kind, boolean create) {
        int result = -1;
        int size = this.entries.size();
        if (4 != kind) {
            boolean found = false;
            for (int i = 0; i < size; i++) {
                if (kind == ((RangeEntry) this.entries.elementAt(i)).kind) {
                    found = true;
                    result = i;
                    break;
                }
            }
            if (!found) {
                if (create) {
                    RangeEntry e = new RangeEntry();
                    e.kind = kind;
                    this.entries.addElement(e);
                    return size;
                }
                return -1;
            }
        }
        return result;
    }

    private int findOrAddRow(int row, boolean create) {
        int size = this.entries.size();
        boolean found = false;
        int result = 0;
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            RangeEntry e = (RangeEntry) this.entries.elementAt(i);
            if (4 == e.kind && e.rowKey == row) {
                found = true;
                result = i;
                break;
            }
            i++;
        }
        if (!found) {
            if (create) {
                RangeEntry e2 = new RangeEntry();
                e2.kind = 4;
                e2.rowKey = row;
                this.entries.addElement(e2);
            } else {
                size = -1;
            }
        } else {
            size = result;
        }
        return size;
    }

    /**
     * Always returns 2, which is unrelated to the entry count; size4 gives the entry count.
     */
    @Override
    public int size() {
        return 2;
    }

    /**
     * Returns null only when the entry is missing and create is false.
     */
    public RangeEntry findRun(int kind, int row, boolean create) {
        int i = 4 == kind ? findOrAddRow(row, create) : findOrAddType(kind, create);
        if (-1 == i) {
            return null;
        }
        RangeEntry entry = (RangeEntry) this.entries.elementAt(i);
        return entry;
    }

    public void setCount(int count) {
        this.count = count;
    }

    void addToHeight(int kind, int row, int adjust) {
        int i = 4 == kind ? findOrAddRow(row, true) : findOrAddType(kind, true);
        RangeEntry e = (RangeEntry) this.entries.elementAt(i);
        e.heightAdjust += adjust;
    }

    void setRun(int kind, int row, int startCol, int endCol, int level, int index) {
        int i = 4 == kind ? findOrAddRow(row, true) : findOrAddType(kind, true);
        RangeEntry o = (RangeEntry) this.entries.elementAt(i);
        o.start = startCol;
        o.end = endCol;
        o.index = level;
        o.level = index;
        o.minKey = startCol;
        o.maxKey = endCol;
        o.rowKey = row;
    }

    int size4() {
        return this.entries.size();
    }

    public RangeEntry getRun(int i) {
        return (RangeEntry) this.entries.elementAt(i);
    }

    void orHeightFlags(int kind, int row, int mask) {
        int i = 4 == kind ? findOrAddRow(row, true) : findOrAddType(kind, true);
        RangeEntry e = (RangeEntry) this.entries.elementAt(i);
        e.flagBits |= mask;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Counts back from the last row entry. In [T, R1, R2, R3, T], row 1 gives R2, while row 3
     * reaches T and so returns null.
     */
    public RangeEntry getRunFromEnd(int row) {
        int i = this.entries.size() - 1;
        boolean rowKind = false;
        while (true) {
            if (i < 0) {
                break;
            } else if (4 == ((RangeEntry) this.entries.elementAt(i)).kind) {
                rowKind = true;
                break;
            } else {
                i--;
            }
        }
        if (rowKind && i - row >= 0) {
            RangeEntry entry = (RangeEntry) this.entries.elementAt(i - row);
            if (4 != entry.kind) {
                entry = null;
            }
            return entry;
        }
        return null;
    }

    /**
     * Moves maxKey by adjust and swaps the two keys if they cross. For a row entry, every other
     * row entry starting after its minKey is shifted as well. For example, keys 5..8 with adjust
     * -5 become 3..5, and then rows whose minKey is above 3 move down by 5.
     */
    void adjustRun(int kind, int row, int adjust) {
        int i = 4 == kind ? findOrAddRow(row, true) : findOrAddType(kind, true);
        RangeEntry e = (RangeEntry) this.entries.elementAt(i);
        e.maxKey += adjust;
        if (e.maxKey < e.minKey) {
            int t = e.minKey;
            e.minKey = e.maxKey;
            e.maxKey = t;
        }
        if (4 == e.kind) {
            int min = e.minKey;
            int size = this.entries.size();
            for (int x = 0; x < size; x++) {
                RangeEntry other = (RangeEntry) this.entries.elementAt(x);
                if (x != i && 4 == other.kind && other.minKey > min) {
                    other.maxKey += adjust;
                    other.minKey += adjust;
                }
            }
        }
    }

    /**
     * The count field is not reset here.
     */
    void clear() {
        this.entries.removeAllElements();
        this.minRow = 0;
        this.maxRow = 0;
    }

    /**
     * Counts only the first contiguous run of row entries, so [T, R, R, T, R] gives 2.
     */
    public int countRows() {
        int size = this.entries.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (4 == ((RangeEntry) this.entries.elementAt(i)).kind) {
                count++;
            } else if (count > 0) {
                return count;
            }
        }
        return count;
    }

    /**
     * Sorts the entries with the RangeComparator set in the constructor; nothing is removed.
     */
    void removeAll() {
        this.entries.sort();
    }

    /**
     * Entries stay in the list, but kind -2 matches neither lookup, so later setters append fresh
     * entries.
     */
    void markDeleted() {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            ((RangeEntry) this.entries.elementAt(i)).kind = -2;
        }
    }

    void noop() {
    }
}
