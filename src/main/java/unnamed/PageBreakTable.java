/*
 * Stores one short style index per run, read at entry index * 2 in the inherited buffer, with run
 * start positions held in offsets. applyOperation splits runs at the edges of a span, then
 * restyles every run inside it through findOrAddEntry. Each new style appended to
 * context.rowLayouts is logged in changeList. undoRecords and redoRecords replay that log
 * alongside the inherited pending packets. changeList is read, written and set up under tag 18,
 * next to the base tags 3 and 36.
 */
package unnamed;

import java.util.Vector;

public class PageBreakTable extends IndexedRecordStore
{
    /**
     * Log of RunStyle clones, with record type 1, that findOrAddEntry appended to
     * context.rowLayouts.
     */
    private RecordList changeList;

    public PageBreakTable() {
        changeList = new RecordList();
    }

    // Re-applies the recorded style additions in their original order.
    private void redoChanges(final RecordEntry recordEntry) {
        final int size = changeList.records.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                final ObjectEnvelope objectEnvelope = (ObjectEnvelope) changeList.records.elementAt(i);
                switch (objectEnvelope.recordType) {
                    case 1: {
                        final RunStyle styleRecord4 = (RunStyle) objectEnvelope.payload;
                        HashSearch.findOrAddStyle(context, styleRecord4);
                    }
                }
            }
        }
    }

    // Drops the recorded style additions again, newest first.
    private void undoChanges(final RecordEntry recordEntry) {
        final int size = changeList.records.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; --i) {
                final ObjectEnvelope objectEnvelope = (ObjectEnvelope) changeList.records.elementAt(i);
                switch (objectEnvelope.recordType) {
                    case 1: {
                        // Each logged addition is undone by dropping the last entry of
                        // rowStyleAttr and of rowLayouts, so the log has to match the newest
                        // appended styles.
                        context.rowStyleAttr.removeElement(context.rowLayouts.length - 1);
                        context.rowLayouts = (RunStyle[]) ArrayUtils.removeElement(context.rowLayouts,
                                context.rowLayouts[context.rowLayouts.length - 1], true);
                    }
                }
            }
        }
    }

    /**
     * Finds the style, or adds it, and returns its index. An index equal to the old length means
     * the style was appended past the old end, so a clone is logged. The clone matters because
     * applyOperation resets and reuses the same RunStyle on every loop step.
     */
    int findOrAddEntry(final RunStyle styleRecord4) {
        final int length = context.rowLayouts.length;
        final int index = HashSearch.findOrAddStyle(context, styleRecord4);
        if (index == length) {
            final RunStyle clone = styleRecord4.clone();
            changeList.addRecord(index, clone);
        }
        return index;
    }

    /**
     * Returns the short stored for entry position, read at byte offset position * 2. If the read
     * throws anything, -1 is returned instead.
     */
    public short readShortAt(final int position) {
        short value = -1;
        try {
            final int offset = position * 2;
            buffer.setPosition(offset);
            value = buffer.readShort();
        } catch (Throwable t) {}
        return value;
    }

    @Override
    void releasePending() {
        super.releasePending();
        changeList.release();
    }

    /**
     * Writes value as a short into its own buffer, adds position as a new run start in offsets,
     * and stores the bytes at that index. Later runs are then shifted by length, with merge set to
     * false.
     */
    void insertEntry(final int position, final int length, final int value) {
        final int index = findIndex(position);
        final EndianByteBuffer endianByteBuffer = new EndianByteBuffer();
        endianByteBuffer.writeShort(value);
        offsets.insertAt(position, index);
        saveRecordData(index, endianByteBuffer.getBuffer());
        shiftOffsets(index + 1, length, false);
    }

    /**
     * Takes the style of the run holding position. If position falls inside that run and value
     * differs, a run boundary is added at position. The ++entry and --entry steps below only
     * choose which run the final shift by length starts from.
     */
    void setEntryValue(int position, final int length, final int value, final int reserved) {
        final int index = this.findIndex(position);
        final int offset = this.getOffset(index);
        int entry = index;
        final short current = this.readShortAt(entry);
        if (position > offset && value != current) {
            this.insertAt(position, null, true, 0);
            ++entry;
        }
        final short previous = (entry > 0) ? this.readShortAt(entry - 1) : -1;
        // The value is written only when neither the previous run nor the current one already
        // holds it. The following entry then gets current back, so the text after the insertion
        // keeps its old style.
        if (previous != value && current != value) {
            this.insertAt(position, null, true, 0);
            this.setEntry(entry, value, true);
            this.setEntry(entry + 1, current, true);
        }
        else if (current != value) {
            --entry;
        }
        ++entry;
        this.shiftOffsets(entry, length, true);
    }

    /**
     * Makes sure runs begin exactly at start and at end, then maps every run between them through
     * styleInfo.applyRunStyle and stores the resulting style index. recordUndo is passed through
     * to every setEntry call.
     */
    public void applyOperation(int start, final int end, final int kind, final int mask, final int value, final int extra, final TextStyleInfo styleInfo, final boolean recordUndo) {
        final RunStyle styleRecord4 = new RunStyle();
        int index = this.findIndex(start);
        // Splits the run that straddles start. The new entry copies the style of the run before
        // it, so the split alone changes no styling.
        if (this.getOffset(index) != start) {
            this.insertAt(start, null, true, 0);
            ++index;
            this.setEntry(index, this.readShortAt(index - 1), recordUndo);
        }
        int endIndex;
        // When end is the final offset, the last entry is used directly instead of searching for
        // end.
        if (end == this.offsets.lastElement()) {
            endIndex = this.offsets.size() - 1;
        }
        else {
            endIndex = this.findIndex(end);
        }
        if (this.getOffset(endIndex) != end) {
            this.insertAt(end, null, true, 0);
            ++endIndex;
            this.setEntry(endIndex, this.readShortAt(endIndex - 1), recordUndo);
        }
        // Looked up again because the splits above may have moved indices. Each step restyles one
        // run and advances start to the next run start until it reaches end.
        int runIndex = this.findIndex(start);
        while (start < end) {
            final short styleIndex = this.readShortAt(runIndex);
            styleRecord4.reset();
            styleRecord4.copyFrom(context.rowLayouts[styleIndex]);
            styleInfo.applyRunStyle(kind, mask, value, extra, styleRecord4);
            this.setEntry(runIndex, this.findOrAddEntry(styleRecord4), recordUndo);
            ++runIndex;
            start = this.getOffset(runIndex);
        }
    }

    /**
     * Steps back one position, unless it is already 0, so the search finds the run that holds the
     * position before index. Offsets from the following run are then shifted by length.
     */
    void refreshRange(int index, final int length, final RecordEntry recordEntry) {
        if (index > 0) {
            --index;
        }
        this.shiftOffsets(this.findIndex(index) + 1, length, true);
    }

    @Override
    protected void shiftOffsets(final int index, final int delta, final boolean merge) {
        // With merge true, a row record is added with the unshifted index and delta before the
        // base class moves the offsets.
        if (merge) {
            this.addRowRecord(index, delta);
        }
        super.shiftOffsets(index, delta, merge);
    }

    @Override
    void readRecords(final int tag, final ByteStreamCursor byteStreamCursor) {
        // Only tags 3 and 36 go to the base class, and tag 18 fills changeList. Any other tag is
        // ignored here.
        switch (tag) {
            case 3:
            case 36: {
                super.readRecords(tag, byteStreamCursor);
                break;
            }
            case 18: {
                changeList.read(byteStreamCursor);
                break;
            }
        }
    }

    @Override
    public void init(final ObjectTypeCodec objectTypeCodec, final int type, final Vector vector, final int flags) {
        super.init(objectTypeCodec, type, vector, flags);
        changeList.setup(objectTypeCodec, 18);
    }

    @Override
    void undoRecords(final RecordEntry recordEntry) {
        boolean hasPackets;
        if (!pending.isEmpty()) {
            hasPackets = true;
        }
        else {
            hasPackets = false;
        }
        if (hasPackets) {
            for (int i = pending.size() - 1; i >= 0; --i) {
                this.undoOne(recordEntry, (Packet)pending.elementAt(i));
            }
        }
        // Packets are undone newest first, then the style additions are dropped. redoRecords
        // re-adds styles before replaying pending, the reverse of this order.
        this.undoChanges(recordEntry);
    }

    @Override
    void writeRecords(final ByteStreamCursor byteStreamCursor) {
        super.writeRecords(byteStreamCursor);
        changeList.write(byteStreamCursor);
    }

    /**
     * Removes the span from start to end: it shortens the run holding start, drops runs that lie
     * wholly inside the span, then moves later starts back by delta. Nothing happens when start
     * equals end or there are no offsets. If the run holding start begins at 0 and the next one at
     * 10, deleting 5..15 gives min = min(10-5, 10) = 5, so that next start moves from 10 to 5.
     */
    public void shiftEntries(int start, int end, final RecordEntry recordEntry) {
        if (this.offsets.size() > 0 && start != end) {
            int index = this.findIndex(start);
            final int delta = end - start;
            final int[] offsets = this.offsets.getData();
            final int offset = this.getOffset(index + 1);
            final int min = Math.min(offset - start, delta);
            if (offset - min > this.getOffset(index)) {
                this.addShiftRecord(index + 1, offsets[index + 1], offsets[index + 1] - min);
                final int[] array = offsets;
                final int next = index + 1;
                array[next] -= min;
                ++index;
            }
            // Remove entries that fall entirely inside the deleted span.
            while (index + 1 < this.offsets.size() && this.getOffset(index + 1) - delta <= start) {
                this.removeAt(index + 1, true);
            }
            this.shiftOffsets(index + 1, delta * -1, true);
        }
    }

    /**
     * Captures the entry's bytes before and after the short is written at index * 2, then records
     * the difference. The old and new values therefore reflect exactly this write.
     */
    public void setEntry(int index, final int value, final boolean recordUndo) {
        this.readRecordData(index, this.oldValues);
        this.buffer.setPosition(index * 2);
        this.buffer.writeShort(value);
        this.readRecordData(index, this.newValues);
        this.addDiffRecord(index, this.oldValues, this.newValues, recordUndo);
    }

    @Override
    void redoRecords(final RecordEntry recordEntry) {
        // Styles are restored first, so rowLayouts again holds the entries that findOrAddEntry
        // appended before any packet is replayed oldest first.
        this.redoChanges(recordEntry);
        boolean hasPackets;
        if (!pending.isEmpty()) {
            hasPackets = true;
        }
        else {
            hasPackets = false;
        }
        if (hasPackets) {
            for (int size = pending.size(), i = 0; i < size; ++i) {
                this.redoOne(recordEntry, (Packet)pending.elementAt(i));
            }
        }
    }
}
