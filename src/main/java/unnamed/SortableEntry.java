/*
 * Sortable record of position and flag fields whose compare orders entries by sortKey alone.
 */
package unnamed;

class SortableEntry implements ValueComparator {
    ChunkNode data;
    SizedRect handle;
    int kind;
    int colIndex;
    int rowIndex;
    int startOffset;
    int endOffset;
    int level;
    boolean flagged;
    int flags = 0;
    int mask = 0;
    int sortKey;
    int extra;
    int extra2;
    int extra3;

    /**
     * Bits 2 and 4 of flags back hasFlagA and hasFlagB, and bit 1 is tested by isKindStart.
     */
    boolean hasFlagA() {
        return (this.flags & 2) != 0;
    }

    boolean hasFlagB() {
        return (this.flags & 4) != 0;
    }

    boolean isKindStart() {
        return this.kind == 25 && (this.flags & 1) == 0;
    }

    @Override // unnamed.ValueComparator
    public int compare(Object a, Object b) {
        SortableEntry ea = (SortableEntry) a;
        SortableEntry eb = (SortableEntry) b;
        // Explicit comparisons avoid the overflow that subtracting two ints could cause.
        return ea.sortKey < eb.sortKey ? -1 : ea.sortKey > eb.sortKey ? 1 : 0;
    }
}
