/*
 * Keeps section start positions in the inherited positions vector and maps any position to the
 * section that holds it. The undo hooks below remove or restore a section's position and data, and
 * insertRecord and clearRow log insert and delete records. findSectionIndex caches the last
 * section it found in currentIndex and checks that section and its neighbours before a full
 * search; attach resets the cache. onRowsMoved, onRowsInserted and shiftPositions pass offsets to
 * addOffsetFrom after row edits, and a move first clears the sections it spans.
 */
package unnamed;

public class SectionedListModel extends AbstractUndoLog {
    protected int currentIndex;

    @Override
    protected void undoInsert(FormatRecord record, StreamBlock block) {
        this.positions.removeElementAt(block.index);
        clearRange(block.index);
    }

    @Override
    protected void applyInsert(StreamBlock block) {
        int sectionIdx = findSectionIndex(block.count) + 1;
        this.positions.insertAt(block.count, sectionIdx);
        writeDataAt(sectionIdx - 1, block.dataA);
    }

    /**
     * Adds size as a section start just after the section that contains it, then writes data at
     * that index. When update is set, null data falls back to oldBuffer, and an insert record is
     * logged with the position moved by adjust.
     */
    protected void insertRecord(int size, byte[] data, boolean update, int adjust) {
        int sectionIndex = findSectionIndex(size) + 1;
        this.positions.insertAt(size, sectionIndex);
        writeDataAt(sectionIndex, data);
        if (update) {
            if (data == null && this.oldBuffer != null) {
                data = this.oldBuffer;
                writeDataAtIndex(sectionIndex, data);
            }
            addInsertRecord(sectionIndex, size + adjust, data);
        }
    }

    @Override
    public void attach(PresentationState state, IntVector positions, DataBuffer buffer) {
        this.currentIndex = 0;
        super.attach(state, positions, buffer);
    }

    /**
     * Acts only when from lies before the last start. If from is inside the sections, every
     * section after from's section up to to's section is cleared with a delete record, walking
     * downward so the remaining indexes stay valid. With starts 0, 10, 20, 30, from 12 and to 25,
     * section 2 is cleared and addOffsetFrom gets index 2 and -13. If from precedes the first
     * start, endIndex stays -1 and the offset begins at index 0.
     */
    public void onRowsMoved(int from, int to) {
        if (this.positions.size() > 0 && from != to) {
            int last = this.positions.lastElement();
            int first = this.positions.firstElement();
            if (from < last) {
                int endIndex = -1;
                if (from >= first) {
                    int startPos = findSectionIndex(from);
                    endIndex = findSectionIndex(to);
                    for (int idx = endIndex; idx > startPos; idx--) {
                        clearRow(idx, true);
                        endIndex--;
                    }
                }
                int endIndex2 = endIndex + 1;
                addOffsetFrom(endIndex2, (to - from) * -1, true);
            }
        }
    }

    /**
     * startIndex is -1 before the first start and size() at or past the last, so the offset begins
     * at index 0 or past the end; inside the range it begins after the section holding fromPos.
     */
    public void onRowsInserted(int fromPos, int count) {
        if (this.positions.size() > 0) {
            int first = this.positions.firstElement();
            int last = this.positions.lastElement();
            int startIndex;
            if (fromPos < first) {
                startIndex = -1;
            } else if (fromPos >= last) {
                startIndex = this.positions.size();
            } else {
                startIndex = findSectionIndex(fromPos);
            }
            addOffsetFrom(startIndex + 1, count, true);
        }
    }

    @Override
    protected void replayForward(FormatRecord record, StreamBlock block) {
        this.positions.removeElementAt(block.index);
        clearRange(block.index - 1);
    }

    @Override
    protected void applyDelete(StreamBlock block) {
        int sectionIdx = findSectionIndex(block.count) + 1;
        this.positions.insertAt(block.count, sectionIdx);
        writeDataAt(sectionIdx, block.dataA);
    }

    /**
     * The delete record is logged before removal because getPositionAt must read the start before
     * removeElementAt drops it.
     */
    protected void clearRow(int index, boolean save) {
        if (save) {
            writeDataAtIndex(index - 1, this.oldBuffer);
            addDeleteRecord(index, getPositionAt(index), this.oldBuffer);
        }
        this.positions.removeElementAt(index);
        clearRange(index - 1);
    }

    /**
     * Offsets at or past the last start change nothing. An offset before the first start moves
     * every start by delta; otherwise the starts after offset's section move.
     */
    @Override
    protected void shiftPositions(int offset, int delta) {
        if (this.positions.size() > 0 && offset < this.positions.lastElement()) {
            int startIndex = 0;
            if (offset >= this.positions.firstElement()) {
                startIndex = findSectionIndex(offset) + 1;
            }
            addOffsetFrom(startIndex, delta, false);
        }
    }

    /**
     * Returns the section i with data[i] <= value < data[i + 1]. A cache index beyond the size is
     * reset to 0, then the cached section, the next one and the previous one are tried in turn.
     * For example, with starts 0, 10, 20, a cache of 0 and value 15, the second test gives 1. Only
     * a miss on all three runs the sorted search and updates the cache; the last section never
     * matches a cached test, so it always goes through the search.
     */
    public int findSectionIndex(int value) {
        int[] data = this.positions.getData();
        int found = -1;
        int count = this.positions.size();
        if (this.currentIndex >= count) {
            this.currentIndex = 0;
        }
        // Check the cached section and its neighbours before searching
        if (this.currentIndex + 1 < count && value >= data[this.currentIndex] && value < data[this.currentIndex + 1]) {
            found = this.currentIndex;
        } else if (this.currentIndex + 2 < count && value >= data[this.currentIndex + 1] && value < data[this.currentIndex + 2]) {
            found = this.currentIndex + 1;
        } else if (this.currentIndex > 0 && value >= data[this.currentIndex - 1] && value < data[this.currentIndex]) {
            found = this.currentIndex - 1;
        }
        if (found >= 0) {
            return found;
        }
        int result = StateSerializer.findSortedIndex(value, this.positions);
        this.currentIndex = result;
        return result;
    }
}
