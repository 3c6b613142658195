/*
 * Keeps style runs over text offsets: offsets marks where each run starts, and a two-byte entry
 * per run selects its style. Editing methods split runs at range ends, shift offsets for inserted
 * or removed text, and rewrite entries through setEntry, which logs before and after snapshots.
 * applyRange gets its new style indexes from addRecordCopy. redoRecords and undoRecords replay or
 * reverse the pending operations and re-add or drop the logged style records, and writeRecords and
 * readRecords carry undoLog along with the base data.
 */
package unnamed;

import java.util.Vector;

/**
 * Table of two-byte entries, each an index into context.styleRuns. undoLog holds the records this
 * editor appended, for undo and redo.
 */
class SpanTableEditor extends IndexedRecordStore {
    private RecordList undoLog;

    public SpanTableEditor () {
        super();
        undoLog = new RecordList ();
    }
    private void applyPendingInserts (RecordEntry entry) {
        // Each type-1 record is handed back to HashSearch.findOrAddRecord in log order, so styles
        // return in the order they were first added.
        int count = undoLog.records.size ();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ObjectEnvelope record = (ObjectEnvelope) undoLog.records.elementAt (i);
                switch (record.recordType) {
                case 1:
                    HashSearch.findOrAddRecord (context, (DataRecord) record.payload);
                    break;
                default:
                    break;
                }
            }
        }
    }
    private void revertPendingInserts (RecordEntry entry) {
        int count = undoLog.records.size ();
        if (count > 0) {
            // Walks the log from newest to oldest and removes the current last style record once
            // for each type-1 entry.
            for (int i = count -1; i >= 0; i--) {
                ObjectEnvelope record = (ObjectEnvelope) undoLog.records.elementAt (i);
                switch (record.recordType) {
                case 1:
                    context.styleRuns = (DataRecord[])
                        ArrayUtils.removeElement (context.styleRuns, context.styleRuns[context.styleRuns.length - 1], true);
                    break;
                default:
                    break;
                }
            }
        }
    }
    int addRecordCopy (DataRecord addition) {
        // size is taken before the lookup, and a returned index equal to it counts as a new append
        // and is logged. With 5 records, a result of 2 logs nothing, while a result of 5 logs a
        // clone at index 5.
        int size = context.styleRuns.length;
        int index = HashSearch.findOrAddRecord (context, addition);
        if (index == size) {
            // Cloned because applyRange resets and reuses the record it passes in for every run.
            DataRecord inserted = addition.clone ();
            undoLog.addRecord (index, inserted);
        }
        return index;
    }

    public short readShortAt (int i) {
        // Entry i is read from byte 2*i; if the read throws anything, the result is -1.
        i *= 2;
        short value = -1;
        try {
            buffer.setPosition (i);
            value = buffer.readShort ();
        } catch (Throwable t) {
        }
        return value;
    }

    @Override
    void releasePending() {
        super.releasePending();
        undoLog.release ();
    }

    void insertRange (int aoffset0, int length0, int starget) {
        // The new boundary goes in at the index of the run holding aoffset0 with entry starget,
        // and later offsets then move by length0 without notification.
        int bindex = findIndex (aoffset0);
        EndianByteBuffer ec = new EndianByteBuffer ();
        ec.writeShort (starget);
        offsets.insertAt(aoffset0, bindex);
        saveRecordData(bindex, ec.getBuffer());
        shiftOffsets(bindex + 1, length0, false);
    }

    public void applyRange(int start, int end, int itemIndex, int startIndex, int range, int alignment, TextStyleInfo compTextStyleInfo,boolean bSkipNotify) {
    	
    	// One scratch record, reset and refilled for each run.
    	DataRecord tempRec = new DataRecord ();
    	
    	int i = findIndex (start);
        // A start inside a run splits it, and the new entry i+1 copies entry i so both halves keep
        // the old style. With offsets 0,10,20, start 5 and end 15, and findIndex giving the run
        // that holds an offset, this gives 0,5,10,20. The end split then gives 0,5,10,15,20, and
        // the loop restyles the runs at 5 and 10.
        if (getOffset(i) != start) {
            insertAt (start, null, true, 0);
            short svalue = readShortAt (i);
    
            setEntry (i + 1, svalue, bSkipNotify);
        }
        int j;
        // An end equal to the final offset maps straight to the last index, so no split happens
        // there.
        if (end == offsets.lastElement()) {
            j = offsets.size() - 1;
        } else {
            j = findIndex (end);
        }
        if (getOffset(j) != end) {
            insertAt (end, null, true, 0);
            short   svalue = readShortAt (j);

            setEntry (j + 1, svalue, bSkipNotify);
        }
   
        i = findIndex (start);
        // Each run in the range gets its style copied, has compTextStyleInfo applied, and is given
        // the index of the matching or appended record.
        while (start < end) {
            short oldentry = readShortAt (i);
            tempRec.reset();
            tempRec.copyFrom(context.styleRuns[oldentry]);
            compTextStyleInfo.applyDataStyle(itemIndex, startIndex, range, alignment, tempRec);
            setEntry (i, addRecordCopy (tempRec), bSkipNotify);
            i++;
            start = getOffset(i);
        }
    }

    /**
     * Moves the offsets after begin's run by length and splits at begin if needed. Then [begin,
     * begin+length) gets destination, and the text after it keeps the earlier attribute.
     */
    void shiftRange (int begin, int length, int destination, RecordEntry undoEntry) {
        int index = findIndex (begin);
        int atBegin = getOffset(index);
        short currentAttribute = readShortAt (index);
        shiftOffsets(index + 1, length, true);
        if (begin != atBegin) {
            insertAt (begin, null, true, 0);
            setEntry (index, currentAttribute, true);
            index += 1;
        }
        insertAt (begin + length, null, true, 0);
        setEntry (index, destination, true);
        index += 1;
        setEntry (index, currentAttribute, true);
    }

    void extendRange (int offset, int count, RecordEntry undoEntry) {
        // Text inserted at offset joins the run holding offset-1, or the run at 0 for offset 0,
        // and only later boundaries move by count.
        int index = offset > 0 ? offset - 1 : offset;
        index = findIndex (index) + 1;
        shiftOffsets(index, count, true);
    }

    @Override
    protected void shiftOffsets (int index, int delta, boolean sendNotifications) {
        // The row record is added before the base shift, and only when notifications are on.
        if (sendNotifications) addRowRecord (index, delta);
        super.shiftOffsets(index, delta, sendNotifications);
    }

    @Override
    void readRecords(int opcode, ByteStreamCursor buffer) {
        // 0x30 is 48, the code undoLog is set up with in init; unlisted opcodes are ignored.
        switch (opcode) {
        case 0x2f:
        case 0x33:
            super.readRecords(opcode, buffer);
            break;
        case 0x30:
            undoLog.read (buffer);
            break;
        }
    }
    @Override
    protected void readRecordData(int position, byte[] data) {
        // Nothing is read when recordSize is zero or less.
        if (recordSize > 0) {
            position *= recordSize;
            buffer.setPosition (position);
            buffer.readBytes (data);
        }
    }

    @Override
    public void init(ObjectTypeCodec dispatcher, int tableKind, Vector readers, int keyFamily) {
        super.init(dispatcher, tableKind, readers, keyFamily);
        undoLog.setup(dispatcher, 48);
    }
    @Override
    void undoRecords (RecordEntry entry) {
        if (!pending.isEmpty ()) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                Packet operation = (Packet) pending.elementAt (i);
                undoOne (entry, operation);
            }
        }
        // The reverse of redo: pending are undone last to first, then the appended records are
        // removed.
        revertPendingInserts (entry);
    }
    @Override
    void writeRecords(ByteStreamCursor buffer) {
        // undoLog follows the base records in the output.
        super.writeRecords(buffer);
        undoLog.write (buffer);
    }
    public void removeRange(int start, int end, RecordEntry undoEntry) {
        // Removes [start, end), and does nothing for an empty table or when start equals end.
        if (offsets.size() > 0 && start != end) {
            int removedIndex = findIndex (start) + 1;
            int length = end - start;
            int[] offsetTab = offsets.getData();
            int afterRemoved = getOffset(removedIndex);
            // limit is the part of the removal before the next boundary, which moves down by limit
            // unless it would reach the previous boundary. Boundaries inside the removal are then
            // dropped and the rest shift by -length. With offsets 0,10,20,30, start 5 and end 15,
            // 10 becomes 5 and the shift gives 0,5,10,20.
            int limit = Math.min(afterRemoved - start, length);
            if (afterRemoved - limit > getOffset(removedIndex - 1)) {
                addShiftRecord (removedIndex, offsetTab[removedIndex], offsetTab[removedIndex] - limit);
                offsetTab[removedIndex] -= limit;
                removedIndex += 1;
            }
            while (removedIndex < offsets.size() && getOffset(removedIndex) - length <= start) 
                removeAt (removedIndex, true);
            shiftOffsets(removedIndex, length * -1, true);
        }
    }
    public void setEntry (int index, int value, boolean ignoreFormatRecords) {
        // Before and after snapshots of the entry go to addDiffRecord; the value itself is written
        // at byte 2*index.
        readRecordData(index, oldValues);
        buffer.setPosition (index * 2);
        buffer.writeShort (value);
        readRecordData(index, newValues);
        this.addDiffRecord (index, oldValues, newValues, ignoreFormatRecords);
    }
    @Override
    void redoRecords(RecordEntry entry) {
        // Logged style records are restored before pending is replayed, the reverse of
        // undoRecords.
        applyPendingInserts (entry);
        if (!pending.isEmpty ()) {
            int count = pending.size ();
            for (int i = 0; i < count; i++) {
                Packet operation = (Packet) pending.elementAt (i);
                redoOne (entry, operation);
            }
        }
    }
};
