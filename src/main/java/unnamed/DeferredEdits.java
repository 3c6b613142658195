/*
 * Keeps an IndexedIntList whose entry values updateRange changes at once, while the matching undo
 * records get the new values only when they are written. updateRange walks the entries, rewrites
 * each value that falls in range, and has recordEntry either update a kept edit or add a move
 * record plus a DeferredPositionEdit that points at it. writeRecords copies each kept newValue
 * into the count of its pending StreamBlock, drops the kept edits, and then lets the superclass
 * write. entryRemoved keeps the stored entry positions in step when an entry goes away.
 */
package unnamed;

import java.util.Vector;

/**
 * An indexed list that keeps value edits made by updateRange and writes them into its undo records only
 * when they are written out.
 */
class DeferredEdits extends IndexedIntList {

    /**
     * Kept edits in the order they were made; the listIndex of each one points into pending.
     */
    private Vector edits = new Vector();

    protected void applyStoredValues() {
        // There is nothing to apply when there are no kept edits or no pending records.
        if (this.edits.size() <= 0) return;
        if (this.pending.size() <= 0) return;
        for (int i = 0; i < this.edits.size(); ++i) {
            DeferredPositionEdit edit = (DeferredPositionEdit) this.edits.elementAt(i);
            ((StreamBlock) this.pending.elementAt(edit.listIndex)).count = edit.newValue;
        }

    }

    @Override
    public void deleteAt(int index, int count) {
        // The deletion starts one entry later than the index given, so the entry at index itself
        // stays.
        super.deleteAt(index + 1, count);
    }

    protected void recordEntry(int index, int count, int endIndex, int endPosition, FormatRecord currentRecord) {
        // Here index is the old value, count the entry position, endIndex the new value and
        // endPosition the end of the range; a value beyond the range is not recorded.
        if (index > endPosition) return;
        boolean found = false;
        for (int i = 0; i < this.edits.size(); ++i) {
            DeferredPositionEdit edit = (DeferredPositionEdit) this.edits.elementAt(i);
            // A second change to the same entry position only overwrites the kept new value, so
            // the first move record keeps its original old value.
            if (edit.index == count) {
                found = true;
                edit.newValue = endIndex;
                break;
            }
        }
        if (!found) {
            this.addMoveRecord(count, index, endIndex);
            DeferredPositionEdit edit = new DeferredPositionEdit();
            // A start of -1 means the current record has no start, so the range end is used alone;
            // with start 5 and range end 8 the kept start is 8.
            if (currentRecord.getStart() != -1) {
                edit.rangeStart = Math.max(currentRecord.getStart(), endPosition);
            } else {
                edit.rangeStart = endPosition;
            }
            edit.oldValue = index;
            edit.newValue = endIndex;
            edit.index = count;
            // The new edit points at the entry that addMoveRecord just appended.
            edit.listIndex = this.pending.size() - 1;
            this.edits.addElement(edit);
        }
    }

    void updateRange(int index, int newPosition, FormatRecord pos) {
        int position = this.indexAt(index);

        // The walk stops when indexAt gives -1, at the position just before getPosition(), or at
        // the first value past newPosition; with index 3, newPosition 7 and values 2, 5, 9, the 2
        // is skipped, the 5 becomes 3 and the 9 ends the walk.
        while (-1 != position && position != this.getPosition() - 1) {
            int value = this.getPositionAt(position);
            if (value > newPosition) {
                break;
            }
            if (value > index && value <= newPosition) {
                this.setEntry(position, index);
                this.recordEntry(value, position, index, newPosition, pos);
            }
            ++position;
        }

    }

    @Override
    void writeRecords(RecordReader reader) {
        // The kept values go into their records before these are written out.
        this.applyStoredValues();
        this.edits.removeAllElements();
        super.writeRecords(reader);
    }

    void entryRemoved(int removedIndex) {
        for (int i = 0; i < this.edits.size(); ++i) {
            DeferredPositionEdit edit = (DeferredPositionEdit) this.edits.elementAt(i);
            // Later entries move down by one and the removed entry is marked -1; after removing 4,
            // the positions 3, 4, 6 become 3, -1, 5.
            if (edit.index >= removedIndex) {
                if (edit.index == removedIndex) {
                    edit.index = -1;
                } else {
                    --edit.index;
                }
            }
        }

    }

    @Override
    public void shiftPositions(int index, int count) {
        super.shiftPositions(count > 0 ? index + 1 : index, count);
    }
}
