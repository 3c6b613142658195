package unnamed;

/**
 * Extension of IndexedIntList that adds an IndexSpan record, tagged with the current
 * recordIndex, for every entry passed to removeEntry.
 */
class ElementRecorder extends IndexedIntList {
    private int recordIndex;

    /**
     * The span pairs the current recordIndex with the value and is stored before the base class
     * removes the entry.
     */
    @Override
    protected void removeEntry(int value, boolean force) {
        IndexSpan span = new IndexSpan();
        span.rel_start = this.recordIndex;
        span.rel_end = value;
        this.items.addElement(span);
        super.removeEntry(value, force);
    }

    /**
     * Set the record index used when creating IndexSpan entries.
     */
    void setRecordIndex(int index) {
        this.recordIndex = index;
    }
}
