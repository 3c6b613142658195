/*
 * Tracks runs over a text range: offsets holds each run's start, the inherited buffer holds a
 * 2-byte index per run into context.columnLayouts, and marks holds a value per run or -1 for none.
 * Counters 0 to 4 are running totals that adjustCounter moves by the change in a run's mark. When
 * findOrAddRange appends a layout, a clone is logged in events. Undo can then drop layouts from
 * the end of columnLayouts, and redo can add them back around the base class's own record undo and
 * redo.
 */
package unnamed;

import java.util.Vector;

public class ListStateTracker extends IndexedRecordStore
{
    /**
     * Counter 0 is xPos, 1 is yPos, 2 is wPos, 3 is zPos and 4 is hPos; any other number reads 0
     * and changes nothing.
     */
    private int xPos;
    private int yPos;
    private int zPos;
    private int wPos;
    private int hPos;
    /**
     * One value per run, kept aligned with the runs by the insert and remove paths below; -1 means
     * none.
     */
    private IntVector marks;
    private RecordList events;

    /**
     * Walks the records newest first. For each record of type 1 it drops the last layout and
     * columnWidthAttr element length - 1, undoing the appends in reverse order.
     */
    private void applyEvents(final RecordEntry recordEntry) {
        final int size = events.records.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; --i) {
                switch (((ObjectEnvelope)events.records.elementAt(i)).recordType) {
                    case 1:
                        context.columnWidthAttr.removeElement(context.columnLayouts.length - 1);
                        context.columnLayouts = (MarkedParagraphProps[])ArrayUtils.removeElement(context.columnLayouts, context.columnLayouts[context.columnLayouts.length - 1], true);
                        break;
                }
            }
        }
    }

    private void replayEvents(final RecordEntry recordEntry) {
        final int size = events.records.size();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                final ObjectEnvelope objectEnvelope = (ObjectEnvelope)events.records.elementAt(i);
                switch (objectEnvelope.recordType) {
                    case 1:
                        HashSearch.findOrAddCellRange(context, (MarkedParagraphProps)objectEnvelope.payload);
                        break;
                }
            }
        }
    }

    private void advanceCounter(final int counter, final int delta) {
        switch (counter) {
            case 0: {
                xPos += delta;
                break;
            }
            case 1: {
                yPos += delta;
                break;
            }
            case 2: {
                wPos += delta;
                break;
            }
            case 3: {
                zPos += delta;
                break;
            }
            case 4: {
                hPos += delta;
                break;
            }
        }
    }

    int getCounter(final int counter) {
        int value = 0;
        switch (counter) {
            case 0: {
                value = xPos;
                break;
            }
            case 1: {
                value = yPos;
                break;
            }
            case 2: {
                value = wPos;
                break;
            }
            case 3: {
                value = zPos;
                break;
            }
            case 4: {
                value = hPos;
                break;
            }
        }
        return value;
    }

    /**
     * Sets the style of the run holding position and returns style. With insert, a -1 mark and a
     * new entry are added at that run's index, the style found there moves to index + 1, and style
     * goes to index. Later runs then shift by length, and the run holding position + 1 loses its
     * mark. flagBits gains 0x8 when the layout's y has bit 0x100000 and either a run was inserted
     * or the run is one unit long.
     */
    int insertRun(final int counter, final int position, final int length, final int style, final EndianByteBuffer endianByteBuffer, final boolean insert, final RangeEntry rangeEntry) {
        final int index = findIndex(position);
        final ParagraphProps renderState2 = new ParagraphProps();
        renderState2.copyFrom(context.columnLayouts[style]);
        if (insert) {
            marks.insertAt(-1, index);
            insertAt(position, endianByteBuffer.getBuffer(), true, length);
            buffer.setPosition(index * 2);
            final int previous = buffer.readUnsignedShort();
            writeEntry(index, style, true);
            writeEntry(index + 1, previous, true);
            if ((renderState2.y & 0x100000) > 0) {
                rangeEntry.flagBits |= 0x8;
            }
        }
        final int first = getOffset(index);
        int next = getOffset(index + 1);
        buffer.setPosition(index * 2);
        if (buffer.readUnsignedShort() != style) {
            writeEntry(index, style, false);
        }
        // next becomes the run's last position, so next == first means a one-unit run, e.g. starts
        // 40 and 41.
        --next;
        if (next == first && (renderState2.y & 0x100000) > 0) {
            rangeEntry.flagBits |= 0x8;
        }
        shiftOffsets(index + 1, length, true);
        adjustCounter(counter, position + 1, -1);
        return style;
    }

    /**
     * HashSearch returns the old length when it appended the props, e.g. 12 for 12 layouts; only
     * then is a clone logged so undo can drop it.
     */
    public int findOrAddRange(final MarkedParagraphProps cellRange2) {
        final int length = context.columnLayouts.length;
        final int index = HashSearch.findOrAddCellRange(context, cellRange2);
        if (index == length) {
            events.addRecord(index, cellRange2.clone());
        }
        return index;
    }

    @Override
    void releasePending() {
        super.releasePending();
        events.release();
    }

    /**
     * Shifts runs back by length from the one holding position, then removes entries index to end
     * - 1, last first; each removed mark comes off counter 0. With index 1 and end 3, entry 2 goes
     * first, then entry 1.
     */
    @Override
    public void deleteRange(final int position, final int length) {
        final int index = findIndex(position);
        int end = findIndex(position + length);
        shiftOffsets(index, length * -1, false);
        while (index < end) {
            offsets.removeElementAt(end - 1);
            clearRecordData(end - 1);
            final int mark = marks.elementAt(end - 1);
            if (mark != -1) {
                advanceCounter(0, mark * -1);
            }
            marks.removeElementAt(end - 1);
            --end;
        }
    }

    /**
     * Sets the mark of the run holding position to value and moves counter by the change. Old 5 to
     * new 8 adds 3; old 5 to -1 subtracts 5; no old mark to 8 adds 8; -1 over no mark changes
     * nothing.
     */
    void adjustCounter(final int counter, final int position, final int value) {
        final int index = findIndex(position);
        final int[] data = marks.getData();
        if (-1 == value) {
            if (data[index] != -1) {
                advanceCounter(counter, data[index] * -1);
            }
        }
        else if (data[index] == -1) {
            advanceCounter(counter, value);
        }
        else {
            advanceCounter(counter, value - data[index]);
        }
        marks.setElementAt(value, index);
    }

    /**
     * Widens interval to whole runs. Unless marker bit 0x1 is set, from becomes the start of run
     * min(index, fromIndex). Unless bit 0x2 is set, to becomes the start of the run after
     * max(index, toIndex), or the last offset. A from of -1 means run 0, a to of -1 means the last
     * run, and to is exclusive. Example: offsets 0, 10, 20, 30, position in run 1, both -1: from
     * 0, to 30.
     */
    void resolveInterval(final int position, final int from, final int to, final Interval interval) {
        final int last = offsets.size() - 1;
        int fromIndex = 0;
        final int[] data = offsets.getData();
        int index = findIndex(position);
        if (-1 != from) {
            fromIndex = findIndex(from);
        }
        int toIndex;
        if (-1 != to) {
            if (to == from) {
                toIndex = fromIndex;
            }
            else {
                toIndex = findIndex(to - 1);
            }
        }
        else {
            toIndex = last;
        }
        if ((interval.marker & 0x1) == 0x0) {
            int i = index;
            while (i >= 0 && i > fromIndex) {
                --i;
            }
            interval.from = data[i];
        }
        if ((interval.marker & 0x2) == 0x0) {
            while (index < last && index < toIndex) {
                ++index;
            }
            if (index + 1 <= last) {
                interval.to = data[index + 1];
            }
            else {
                interval.to = data[index];
            }
        }
    }

    @Override
    void readRecords(final int type, final ByteStreamCursor byteStreamCursor) {
        switch (type) {
            case 2:
            case 37: {
                super.readRecords(type, byteStreamCursor);
                break;
            }
            case 17: {
                events.read(byteStreamCursor);
                break;
            }
        }
    }

    @Override
    public void init(final ObjectTypeCodec codecAnalysis, final int section, final Vector internal, final int within) {
        super.init(codecAnalysis, section, internal, within);
        events.setup(codecAnalysis, 17);
    }

    @Override
    protected void applyRecord(final Packet packet) {
        super.applyRecord(packet);
        marks.insertAt(-1, packet.id - 1);
    }

    /**
     * Adopts the saved vector itself, so later changes to marks also change caretState.markers.
     */
    public void restoreState(final CaretState caretState) {
        xPos = caretState.xPos;
        yPos = caretState.yPos;
        zPos = caretState.zPos;
        wPos = caretState.wPos;
        hPos = caretState.hPos;
        marks = caretState.markers;
    }

    /**
     * Counters restart at 0 and each run gets a -1 mark. marks gets offsets.size() - 1 entries,
     * e.g. 4 for 5 offsets, and is left as it is when offsets is empty.
     */
    @Override
    public void attach(final DocumentSettings documentSettings, final IntVector intVector, final EndianByteBuffer endianByteBuffer) {
        super.attach(documentSettings, intVector, endianByteBuffer);
        xPos = 0;
        yPos = 0;
        zPos = 0;
        wPos = 0;
        hPos = 0;
        final int last = offsets.size() - 1;
        if (last >= 0) {
            marks.setSize(last);
        }
        for (int i = 0; i < last; ++i) {
            marks.setElementAt(-1, i);
        }
    }

    @Override
    void undoRecords(final RecordEntry recordEntry) {
        // Layouts are dropped after the base undo; redoRecords restores them before the base redo,
        // in the reverse order.
        super.undoRecords(recordEntry);
        applyEvents(recordEntry);
    }

    /**
     * Clears the mark of run packet.id - 1 through the counter numbered recordEntry.getIndex(),
     * then removes that mark before the base undo; redoOne does the same at packet.id.
     */
    @Override
    protected void undoOne(final RecordEntry recordEntry, final Packet packet) {
        adjustCounter(recordEntry.getIndex(), getOffset(packet.id - 1), -1);
        marks.removeElementAt(packet.id - 1);
        super.undoOne(recordEntry, packet);
    }

    @Override
    void writeRecords(final ByteStreamCursor byteStreamCursor) {
        super.writeRecords(byteStreamCursor);
        events.write(byteStreamCursor);
    }

    /**
     * After the base remap, marks gets offsets.size() - 1 entries, and each one is cleared through
     * counter 0.
     */
    @Override
    public void remapIndices(final int[] array) {
        super.remapIndices(array);
        final int last = offsets.size() - 1;
        marks.setSize(last);
        for (int i = 0; i < last; ++i) {
            adjustCounter(0, getOffset(i), -1);
        }
    }

    int getMark(final int index) {
        return marks.elementAt(index);
    }

    public CaretState saveState() {
        final CaretState caretState = new CaretState();
        caretState.xPos = xPos;
        caretState.yPos = yPos;
        caretState.zPos = zPos;
        caretState.wPos = wPos;
        caretState.hPos = hPos;
        final int size = marks.size();
        final IntVector markers = new IntVector(size);
        for (int i = 0; i < size; ++i) {
            markers.add(marks.elementAt(i));
        }
        caretState.markers = markers;
        return caretState;
    }

    /**
     * Unlike insertRun, this stores the style through saveRecordData instead of writeEntry, gives
     * the new entry a -1 mark and moves no counter; later runs shift by length.
     */
    void insertEntry(final int position, final int length, final int style) {
        final int index = findIndex(position);
        final EndianByteBuffer endianByteBuffer = new EndianByteBuffer();
        endianByteBuffer.writeShort(style);
        marks.insertAt(-1, index);
        offsets.insertAt(position, index);
        saveRecordData(index, endianByteBuffer.getBuffer());
        shiftOffsets(index + 1, length, false);
    }

    /**
     * The record data is read before and after the 2-byte write, and both copies go to
     * addDiffRecord.
     */
    void writeEntry(final int index, final int value, final boolean flag) {
        readRecordData(index, oldValues);
        buffer.setPosition(index * 2);
        buffer.writeShort(value);
        readRecordData(index, newValues);
        addDiffRecord(index, oldValues, newValues, flag);
    }

    @Override
    protected void redoRecord(final Packet packet) {
        super.redoRecord(packet);
        marks.insertAt(-1, packet.id - 1);
    }

    @Override
    void redoRecords(final RecordEntry recordEntry) {
        replayEvents(recordEntry);
        super.redoRecords(recordEntry);
    }

    @Override
    protected void redoOne(final RecordEntry recordEntry, final Packet packet) {
        adjustCounter(recordEntry.getIndex(), getOffset(packet.id), -1);
        marks.removeElementAt(packet.id);
        super.redoOne(recordEntry, packet);
    }

    short readShortAt(final int position) {
        final int offset = position * 2;
        short value = -1;
        try {
            buffer.setPosition(offset);
            value = buffer.readShort();
        }
        catch (Throwable ex) {}
        return value;
    }

    int[] getMarks() {
        return marks.getData();
    }

    /**
     * Starts from the run's current layout, lets textStyleInfo apply the four values, and points
     * the run at the matching or newly added layout.
     */
    public void applyStyleAt(final int position, final int length, final int first, final int second, final int third, final int fourth, final TextStyleInfo textStyleInfo, final boolean flag) {
        final MarkedParagraphProps cellRange2 = new MarkedParagraphProps();
        final int index = findIndex(position);
        final short shortAt = readShortAt(index);
        cellRange2.reset();
        cellRange2.copyFrom(context.columnLayouts[shortAt]);
        textStyleInfo.applyStyle(first, second, third, fourth, cellRange2);
        writeEntry(index, findOrAddRange(cellRange2), false);
    }

    /**
     * When end falls in the last entry or simple is set, only entry endIndex and the mark before
     * it are removed, with no counter change; later runs shift back by end - start if any remain.
     * Otherwise entries endIndex down to startIndex + 1 are removed, each mark is cleared through
     * counter, and flagBits gets 0x8 if a removed style has bit 0x100000. Runs after startIndex
     * then shift back, and its mark is cleared if present.
     */
    public void updateRange(final int counter, final int start, final int end, final RangeEntry rangeEntry, final boolean simple) {
        if (offsets.size() > 0) {
            final int startIndex = findIndex(start);
            int endIndex = findIndex(end);
            final ParagraphProps renderState2 = new ParagraphProps();
            if (endIndex == offsets.size() - 1 || simple) {
                marks.removeElementAt(endIndex - 1);
                removeAt(endIndex, true);
                if (endIndex != offsets.size() - 1) {
                    shiftOffsets(endIndex, (end - start) * -1, true);
                }
            }
            else {
                int remaining = endIndex;
                while (endIndex > startIndex) {
                    renderState2.copyFrom(context.columnLayouts[readShortAt(endIndex)]);
                    if ((renderState2.y & 0x100000) > 0) {
                        rangeEntry.flagBits |= 0x8;
                    }
                    adjustCounter(counter, getOffset(endIndex), -1);
                    marks.removeElementAt(endIndex);
                    removeAt(endIndex, true);
                    --remaining;
                    --endIndex;
                }
                shiftOffsets(remaining + 1, (end - start) * -1, true);
                if (startIndex < marks.size()) {
                    adjustCounter(counter, getOffset(startIndex), -1);
                }
            }
        }
    }

    {
        this.marks = new IntVector();
        this.events = new RecordList();
    }
}
