package unnamed;

/**
 * size() is the constant 2, not the number of entries; use entryCount for that.
 */
public class RecordList2 implements Sized {
    public int count;
    public ItemVector items = new ItemVector();
    public int version;

    @Override
    public int size() {
        return 2;
    }

    public RecordList2() {
        reset();
        // Auto-sort is off, so entries stay in insertion order until clear() sorts them. Returned
        // indexes rely on that.
        this.items.setAutoSort(false);
        this.items.setComparator(new RecordComparator());
    }

    /**
     * Linear search for the first entry of kind. Kind 4 always gives -1 here because those entries
     * are keyed by key. With required set, a missing kind is appended and its index, the old size,
     * is returned.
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
            } else if (kind == ((LayoutMark) this.items.elementAt(i)).kind) {
                found = true;
                break;
            } else {
                i++;
            }
        }
        if (!found) {
            if (required) {
                LayoutMark key = new LayoutMark();
                key.kind = kind;
                this.items.addElement(key);
                return size;
            }
            i = -1;
        }
        return i;
    }

    /**
     * Kind-4 entries match on key. When required and missing, one is appended and i, now the old
     * size, is its index.
     */
    private int indexOfEntry(int key, boolean required) {
        int size = this.items.size();
        int i = 0;
        boolean found = false;
        while (true) {
            if (i >= size) {
                break;
            }
            LayoutMark entry = (LayoutMark) this.items.elementAt(i);
            if (4 == entry.kind && entry.key == key) {
                found = true;
                break;
            }
            i++;
        }
        if (!found) {
            if (required) {
                LayoutMark entry2 = new LayoutMark();
                entry2.kind = 4;
                entry2.key = key;
                this.items.addElement(entry2);
            } else {
                i = -1;
            }
        }
        return i;
    }

    public LayoutMark get(int pos) {
        return (LayoutMark) this.items.elementAt(pos);
    }

    /**
     * null only when required is false and nothing matches.
     */
    public LayoutMark find(int type, int subtype, boolean required) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, required);
        } else {
            index = indexOfType(type, required);
        }
        if (-1 == index) {
            return null;
        }
        return (LayoutMark) this.items.elementAt(index);
    }

    public void adjustHeight(int type, int subtype, int amount) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, true);
        } else {
            index = indexOfType(type, true);
        }
        ((LayoutMark) this.items.elementAt(index)).length += amount;
    }

    /**
     * start and end are stored both as left/top and as start/end. key is overwritten with subtype
     * whatever the kind.
     */
    public void setBounds(int type, int subtype, int start, int end, int length, int flags) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, true);
        } else {
            index = indexOfType(type, true);
        }
        LayoutMark mark = (LayoutMark) this.items.elementAt(index);
        mark.left = start;
        mark.top = end;
        mark.right = length;
        mark.bottom = flags;
        mark.start = start;
        mark.end = end;
        mark.key = subtype;
    }

    public int entryCount() {
        return this.items.size();
    }

    /**
     * Steps back offset entries from the last kind-4 entry. Example: last kind-4 at 6 with offset
     * 2 returns entry 4 if it is kind 4. Returns null if there is no kind-4 entry, the step passes
     * index 0, or it lands on another kind.
     */
    public LayoutMark findByOffset(int offset) {
        LayoutMark result;
        int size = this.items.size();
        int i = size - 1;
        boolean hit = false;
        while (true) {
            if (i >= 0) {
                if (4 == ((LayoutMark) this.items.elementAt(i)).kind) {
                    hit = true;
                    break;
                }
                i--;
            } else {
                break;
            }
        }
        if (!hit || (i = i - offset) < 0 || 4 != (result = (LayoutMark) this.items.elementAt(i)).kind) {
            return null;
        }
        return result;
    }

    public void addFlags(int type, int subtype, int flags) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, true);
        } else {
            index = indexOfType(type, true);
        }
        ((LayoutMark) this.items.elementAt(index)).flags |= flags;
    }

    public void onFinish() {
    }

    public void reset() {
        this.items.removeAllElements();
        this.count = 0;
        // version restarts at 1, not 0.
        this.version = 1;
    }

    /**
     * Adds amount to end and swaps start and end if end drops below start. For kind-4 entries,
     * every other kind-4 entry starting after this one shifts by amount as well.
     */
    public void adjustExtent(int type, int subtype, int amount) {
        int index;
        if (4 == type) {
            index = indexOfEntry(subtype, true);
        } else {
            index = indexOfType(type, true);
        }
        LayoutMark entry = (LayoutMark) this.items.elementAt(index);
        entry.end += amount;
        if (entry.end < entry.start) {
            int diff = entry.end;
            entry.end = entry.start;
            entry.start = diff;
        }
        if (4 == entry.kind) {
            int base = entry.start;
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                LayoutMark pos = (LayoutMark) this.items.elementAt(i);
                if (i != index && 4 == pos.kind && pos.start > base) {
                    pos.end += amount;
                    pos.start += amount;
                }
            }
        }
    }

    /**
     * Length of the first run of consecutive kind-4 entries; for kinds 1,4,4,2,4 it gives 2.
     */
    public int countLeading() {
        int index = 0;
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (4 == ((LayoutMark) this.items.elementAt(i)).kind) {
                index++;
            } else if (index > 0) {
                return index;
            }
        }
        return index;
    }

    public void clear() {
        // This sorts the entries and removes nothing; reset empties the list.
        this.items.sort();
    }

    /**
     * Entries stay and still count, but with kind -2 they no longer match lookups for their former
     * kind.
     */
    public void invalidateAll() {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            ((LayoutMark) this.items.elementAt(i)).kind = -2;
        }
    }
}
