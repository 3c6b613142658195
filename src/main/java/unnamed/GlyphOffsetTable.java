/*
 * Keeps two structures in step as text is edited: `offsets`, the ascending list of character
 * positions where segments start, with the end position as its last element, and `buffer`, which
 * holds for each segment an eight-byte entry giving its record's data offset and byte length. Each
 * record sits in a caller-supplied data buffer and begins with an int that counts the characters
 * it covers. `applyTextChange` drives an edit: it deletes through `removeText` first, then grows,
 * splits or rewrites records, and returns the net byte change of the data buffer. A record removed
 * during deletion is saved in `pendingBytes` so the insertion that follows can put it back, and
 * flag and index fields carry state between the two steps. `init` must run before any other method
 * touches `buffer` or `offsets`, and `setParent` before any method that reads `parent`.
 */
package unnamed;

/**
 * Table of segment entries (offset and length, eight bytes each) that is kept
 * in step with the segment records stored in a separate data buffer.
 */
class GlyphOffsetTable extends IndexedRecordStore {
    /**
     * Reused by `writeEntry` to encode the two ints of one entry before it is stored, so no new
     * buffer is made for each entry.
     */
    EndianByteBuffer scratch2;
    /**
     * Another table whose segment boundaries this one consults; deletions, insertions and
     * `sumChildSizes` split or flag this table's segments where the parent's segments end.
     */
    GlyphOffsetTable parent;
    /**
     * Copy of one record taken by `loadPendingBytes`, including its leading character-count int,
     * which is why writers copy from byte 4 on.
     */
    byte[] pendingBytes;
    /**
     * Number of valid bytes in `pendingBytes`; zero means no saved record, and insertion then
     * takes the plain growth path.
     */
    int pendingLength;
    /**
     * Set from bit 0 of the mode flags on every `applyTextChange` call.
     */
    boolean flagsDirty;
    /**
     * True when bit 1 or bit 2 of the mode flags is set; it makes insertion target
     * `lastWrittenIndex` instead of the segment found at the insertion point.
     */
    boolean hasOffsetFlags;
    boolean sharesParentSegment;
    /**
     * Flag nibble that `removeText` read from the segment after a deletion before overwriting it,
     * or -1 when none was saved; insertion reapplies it.
     */
    byte lastFlag;
    /**
     * Character position `lastFlag` was read at, shifted by the net length change when
     * `applyTextChange` reapplies the flag.
     */
    int lastFlagIndex;
    /**
     * Set by `removeText` when it merged the entry after the deletion start into that entry; under
     * mode bit 0x200 insertion then overwrites the entry after the new line-break entries instead
     * of each of them.
     */
    boolean firstWritten;
    /**
     * Index of the segment a deletion or rewrite last touched, or -1; insertion reuses it when bit
     * 1 or bit 2 of the mode flags is set.
     */
    int lastWrittenIndex;


    // ----- Constructor -----
    GlyphOffsetTable()
    {
        // Eight bytes hold exactly one entry: data offset then length.
        scratch2 = new EndianByteBuffer(8, true);
        // Capacity for one saved record; `loadPendingBytes` copies byte by byte up to the recorded
        // length.
        pendingBytes = new byte[256];
        pendingLength = 0;
        parent = null;
        sharesParentSegment = false;

        flagsDirty = false;
        hasOffsetFlags = false;
        firstWritten = false;
        // -1 in the three fields below marks "nothing remembered", which the insertion code tests
        // before using them.
        lastFlag = -1;
        lastFlagIndex = -1;
        lastWrittenIndex = -1;
    }


    // ----- Public functions -----
    public void init(ObjectTypeCodec codec)
    {
        // Only stores the codec; the entry arrays are created fresh, so calling `init` again
        // discards any existing entries.
        this.pool = codec;
        buffer = new EndianByteBuffer(true);
        offsets = new IntVector();
        // Every entry access computes `index * 8`, so this size and that arithmetic must change
        // together.
        recordSize = 8; // entry offset + entry length
    }
    /**
     * Builds a blank table and lets the superclass copy its state into it; `parent` is not set on
     * the copy.
     */
    public GlyphOffsetTable copy()
    {
        GlyphOffsetTable other = new GlyphOffsetTable();
        super.copyTo(other);
        return other;
    }
    /**
     * Marks whether both tables end at the same position, judged by their last boundary; `parent`
     * must not be null, because it is dereferenced before being stored.
     */
    public void setParent(GlyphOffsetTable parent)
    {
        if (parent.getFormat() == getFormat())
            sharesParentSegment = true;
        else
            sharesParentSegment = false;

        this.parent = parent;
    }
    /**
     * The last boundary is the end position of the final segment. Example: offsets [0,5,12] gives
     * 12.
     */
    public int getFormat()
    {
        return offsets.lastElement();
    }

    /**
     * Returns -1 when both positions fall in one segment; otherwise it returns the last position
     * inside the lower of the two segments, that is, the boundary between them minus one. Example:
     * offsets [0,5,12], positions 3 and 7 lie in segments 0 and 1, so the result is offsets[1]-1 =
     * 4.
     */
    public int findLastOffset(int index1, int index2)
    {
        int segmentID1 = findIndex(index1);
        int segmentID2 = findIndex(index2);
        int lastOffset;

        if (segmentID1 == segmentID2)
            lastOffset = -1;
        else
        {
            // end of the earlier of the two segments
            if (segmentID1 <= segmentID2)
                segmentID2 = segmentID1;
            lastOffset = offsets.elementAt(segmentID2 + 1) - 1;
        }

        return lastOffset;
    }

    /**
     * Appends `offset` as a new boundary at the end of `offsets`; nothing is removed.
     */
    public void clearOffsetsFrom(int offset)
    {
        offsets.add(offset);
    }

    /**
     * Encodes `key` and `value` as two ints and appends them as a new entry, adding a boundary for
     * it first.
     */
    public void writeEntry(int key, int value, int segmentNumber, int segmentNumOffset)
    {
        scratch2.setPosition(0);
        scratch2.writeInt(key);
        scratch2.writeInt(value);

        byte[] bytes = scratch2.toByteArray();
        // On an empty table the boundary added is 0 whatever `segmentNumber` holds, so the first
        // boundary written here is 0; later calls append `segmentNumber` and store at the last
        // index.
        if (getCount() == 0)
        {
            offsets.add(0);
            storeEntry(0, bytes);
        }
        else
        {
            offsets.add(segmentNumber);
            storeEntry(getCount() - 1, bytes);
        }
    }
    /**
     * The first int of the entry (data offset) goes to `column` and the second (byte length) to
     * `row`.
     */
    public void readEntry(int index, CursorPosition pos)
    {
        buffer.setPosition(index * 8);
        pos.column = buffer.readInt();
        pos.row = buffer.readInt();
    }

    /**
     * For each segment covering positions `segmentOffset` to `segmentSize-1`, asks the parent to
     * split at that segment's start and adds `delta` to the short at byte 4 of the segment's
     * record. Returns only the bytes the parent's splits added.
     */
    public int shiftSegmentValues(int delta,
                 int segmentOffset,
                 int segmentSize,
                 int numActiveGlyphs,
                 EndianByteBuffer data,
                 int dataOffset)
    {
        int insertionLength = 0;
        int index, offset;

        int startIndex, endIndex;
        // The end is exclusive. Example: offsets [0,5,12] with range 3..9 covers positions 3 to 8,
        // which gives entries 0 and 1.
        startIndex = findIndex(segmentOffset);
        endIndex = findIndex(segmentSize - 1);

        for (index = startIndex; index <= endIndex; ++index)
        {
            CursorPosition tableEntry = new CursorPosition();
            readEntry(index, tableEntry);

            // The parent inserts no bytes when the position is already one of its boundaries, so
            // repeated calls add nothing.
            insertionLength += parent.insertGlyphOffset(data, dataOffset, offsets.elementAt(index));
            // The data offset is read again after the parent call rather than taken from
            // `tableEntry`.
            buffer.setPosition(index * 8);
            offset = buffer.readInt();

            data.setPosition(dataOffset + offset);
            data.skipBytes(4);

            // The short is read signed, so a negative stored value is adjusted as negative before
            // being written back.
            int value = (int) data.readShort();

            data.setPosition(offset + dataOffset);
            data.skipBytes(4);
            data.writeShort(value + delta);
        }
        return insertionLength;
    }

    /**
     * For each segment covering `anchor` to `selection-1`, reads the short at byte 4 of its
     * record; `classLength` is the base of the records in `data`. Bits 10 and up give an index
     * that `classID` maps to a new one, which is written into bits 10 to 13. The optional short at
     * byte 8 is added, updated or dropped to match. Returns the net bytes inserted (+2) or removed
     * (-2).
     */
    public int remapClassIndexes(int segmentOffset,
                 int segmentSize,
                 RecordTable classID,
                 int anchor,
                 int selection,
                 int classLength,
                 EndianByteBuffer data,
                 int CSIndex,
                 int GlyphIndex)
    {
        int copyLength = 0;
        short value;
        int offset;
        int stringIndex;

        int startIndex, endIndex;
        startIndex = findIndex(anchor);
        endIndex = findIndex(selection - 1);

        int index;
        for (index = startIndex; index <= endIndex; ++index)
        {
            CursorPosition tableEntry = new CursorPosition();
            readEntry(index, tableEntry);

            buffer.setPosition(index * 8);
            offset = buffer.readInt();
            data.setPosition(classLength + offset);
            data.skipBytes(4);

            value = data.readShort();
            // Arithmetic shift, so a short with its top bit set yields a negative index.
            stringIndex = (int)value >> 10;
            int classIndex = -1;
            // With no class table, `classIndex` stays -1 and the record is left unchanged.
            if(classID != null)
                classIndex = classID.addCopy(CSIndex, stringIndex, segmentOffset, segmentSize, GlyphIndex);
            if(classIndex != -1)
            {
                int newClassID = classIndex << 10;
                // A zero short has no trailing copy; when the new index makes it nonzero, two
                // bytes are inserted at byte 8 and the value is written both at byte 4 and there.
                // Example: value 0 with class index 3 writes 0x0C00 twice, and the record grows by
                // 2.
                if ((value == 0) && (newClassID != 0))
                {
                    int newValue = newClassID | value;

                    data.setPosition(classLength + offset + 4);
                    data.writeShort(newValue);

                    ArrayMover.insertSpace(data, classLength + offset + 8, 2);

                    data.setPosition(classLength + offset + 8);
                    data.writeShort(newValue);

                    copyLength += 2;
                    // Later records slid two bytes, so their entries' data offsets move by 2; this
                    // entry's own length is then raised by 2.
                    shiftOffsets(2, index + 1);
                    buffer.setPosition(index * 8);
                    buffer.skipBytes(4);
                    int adjustOffset = buffer.readInt();
                    buffer.setPosition(index * 8);
                    buffer.skipBytes(4);
                    buffer.writeInt(adjustOffset + 2);
                }
                else if(value != 0)
                {
                    // Keeps every bit outside 10 to 13 and puts the new index there. Example:
                    // 0x1401 with class index 2 gives 0x0800 | 0x0001 = 0x0801.
                    int newValue = newClassID | ((int)value & 0xC3FF);

                    // A value that becomes zero loses its trailing copy: after the write and a
                    // 2-byte skip the position is byte 8, and those two bytes are removed.
                    if(newValue == 0)
                    {
                        data.setPosition(classLength + offset + 4);
                        data.writeShort(newValue);
                        data.skipBytes(2);

                        ArrayMover.removeRange(data, data.getPosition(), 2);
                        copyLength -= 2;
                        shiftOffsets(-2, index + 1);
                        buffer.setPosition(index * 8);
                        buffer.skipBytes(4);
                        int adjustOffset = buffer.readInt();
                        buffer.setPosition(index * 8);
                        buffer.skipBytes(4);
                        buffer.writeInt(adjustOffset - 2);
                    }
                    else
                    {
                        // A value that stays nonzero is written at byte 4 and again at byte 8,
                        // keeping both copies equal.
                        data.setPosition(classLength + offset + 4);
                        data.writeShort(newValue);

                        data.skipBytes(2);
                        data.writeShort(newValue);
                    }
                }
            }
        }
        return copyLength;
    }

    /**
     * Applies one text edit. `byteLength` is the net byte change (new text bytes minus selected
     * bytes), `segmentOffset` to `segmentSize` is the replaced selection, `metricsBuffer` holds
     * the inserted text as UTF-16 code units with the low byte first, and `flags` is the edit
     * kind. The selection is deleted first, then further characters are deleted before
     * `segmentSize` or the inserted text is added. Returns the net byte change of `data`.
     */
    public int applyTextChange(int flags, EndianByteBuffer data, int bufferOffset, int byteLength,
                 int segmentOffset, int segmentSize, byte[] metricsBuffer, int mergedModeFlags)
    {
        int delta = 0;
        // Recorded before `segmentSize` is collapsed at the selection step, so it still tells
        // whether a selection existed.
        boolean averageWidthFlag = segmentOffset != segmentSize;
        firstWritten = false;
        boolean formatZeroParent, mergedMode;
        // Net change in characters, captured before `byteLength` is adjusted; the flag code later
        // uses it to shift positions past the insertion.
        int segmentGlyphOffset = byteLength / 2;
        // A fresh edit (mode bit 0, a net shrink, or none of bits 0 to 2 set) drops any saved
        // record and remembered flag from an earlier call.
        if(((mergedModeFlags & 1) != 0) || (byteLength < 0) || ((mergedModeFlags & 7) == 0))
        {
            lastWrittenIndex = -1;
            pendingLength = 0;
            lastFlag = -1;
            lastFlagIndex = -1;
        }
        if(metricsBuffer[1] != 0)
            delta = 0;

        if((mergedModeFlags & 1) != 0)
            flagsDirty = true;
        else
            flagsDirty = false;

        if(((mergedModeFlags & 2) != 0) || ((mergedModeFlags & 4) != 0))
            hasOffsetFlags = true;
        else
            hasOffsetFlags = false;

        // Only kinds 1 and 2 work out `mergedMode` and `formatZeroParent`; every other kind leaves
        // both false.
        if((flags == 1) || (flags == 2))
        {
            int segmentID1;
            int segmentID2;

            if(segmentOffset == 0)
            {
                formatZeroParent = false;
                mergedMode = true;
            }
            else if (parent != null)
            {
                // `mergedMode` holds when the parent has a boundary right before the insertion
                // point. Example: parent offsets [0,5,12] with `segmentOffset` 5 puts positions 4
                // and 5 in different segments, so the result is 4 and `mergedMode` is true.
                if (parent.findLastOffset(segmentOffset - 1, segmentOffset) != -1)
                    mergedMode = true;
                else
                    mergedMode = false;

                if (segmentOffset != 0)
                {   segmentID1 = findIndex(segmentOffset);
                    segmentID2 = findIndex(segmentOffset - 1);
                    // `formatZeroParent` holds when the selection starts inside an entry (the
                    // start and the position before it share an entry) and ends in another entry.
                    if ((segmentID1 == segmentID2) && segmentID1 != findIndex(segmentSize))
                        formatZeroParent = true;
                    else
                        formatZeroParent = false;
                }
                else
                    formatZeroParent = false;
            }
            else
            {
                mergedMode = false;
                formatZeroParent = false;
            }
        }
        else
        {
            mergedMode = false;
            formatZeroParent = false;
        }

        // Deletes the selection and turns `byteLength` into the number of inserted bytes. Example:
        // replacing 4 characters with 3 arrives as -2, becomes -2+8 = 6, and the removal deletes 4
        // characters ending at `segmentSize`.
        if (segmentOffset != segmentSize)
        {
            byteLength += (segmentSize - segmentOffset) * 2;
            delta += removeText(data, bufferOffset, (segmentSize - segmentOffset) * 2, segmentOffset, segmentSize, flags, mergedModeFlags);
            segmentSize = segmentOffset;
        }
        // After the selection step this branch runs only for a plain deletion with no selection:
        // |`byteLength`|/2 characters ending at `segmentSize`.
        if(byteLength < 0)
        {
            delta += removeText(data, bufferOffset, byteLength, segmentOffset, segmentSize, flags, mergedModeFlags);
        }
        else if(byteLength > 0)
        {
            // positions of the line breaks (UTF-16 '\r') in the inserted text
            IntVector vector = new IntVector();
            if ((flags == 0) || (flags == 1) || (flags == 2))
            {
                // Records the absolute position of each inserted carriage return. Example:
                // inserting "ab\rc" at 10 finds the pair at byte index 4, so position 12 is
                // recorded.
                for (int index=0, counter=0; (index < metricsBuffer.length) && (counter < (byteLength/2)); ++counter, index+=2)
                    if ((metricsBuffer[index] == '\r') && (metricsBuffer[index + 1] == '\0')){
                        vector.add((index/2) + segmentOffset);
                    }
            }
            int segmentID = findIndex(segmentSize);
            offsets.elementAt(segmentID);
            if((flags == 1) || (flags == 2))
            {
                // A record saved by a preceding deletion is put back as a new entry before
                // `segmentID`. It reuses that entry's data offset, is given the saved bytes, and
                // covers the text up to and including the first line break, or all of it when
                // there is none.
                if(pendingLength != 0)
                {
                    // Example: insertion at 10 with a break at 12 gives 12-10+1 = 3 characters for
                    // the restored record, and 6 bytes are taken off `byteLength`.
                    int startIndex =  (vector.size() > 0)? (vector.elementAt(0) - segmentOffset + 1)
                                          : (byteLength/2);

                    try{
                        buffer.setPosition(segmentID * 8);
                        int entryOffset = buffer.readInt();

                        // The boundary is inserted before later entries are moved; the record
                        // bytes are then inserted at the same data offset, which pushes the old
                        // record and all later ones back by `pendingLength`.
                        offsets.insertAt(segmentOffset, segmentID);
                        shiftIndexes(segmentID + 1, startIndex, false);
                        ArrayMover.insertSpace(buffer, segmentID * 8, 8);
                        buffer.setPosition(segmentID * 8);
                        buffer.writeInt(entryOffset);
                        buffer.writeInt(pendingLength);
                        shiftOffsets(pendingLength, (segmentID + 1));
                        ArrayMover.insertSpace(data, bufferOffset + entryOffset, pendingLength);
                        data.setPosition(bufferOffset + entryOffset);
                        data.write(pendingBytes,0, pendingLength);
                        delta += pendingLength;
                        data.setPosition(bufferOffset + entryOffset);

                        if (vector.size() > 0)
                        {
                            // Overwrites the character-count int at the start of the restored
                            // record, which came from the saved copy.
                            data.writeInt(startIndex);
                            byteLength -= startIndex * 2;
                        }
                        else
                        {
                            data.writeInt(byteLength/2);
                            byteLength = 0;
                        }
                    }
                    catch(Throwable e){}

                }
                else
                {
                    // With no saved record, text is added to the segment holding the character
                    // before the insertion point: when there was no selection and no `mergedMode`,
                    // or when there was a selection and `formatZeroParent`. Example: offsets
                    // [0,5,12] and insertion at 5 switches from entry 1 to entry 0.
                    if(((!averageWidthFlag) && (!mergedMode)) || ((averageWidthFlag) && (formatZeroParent)))
                        segmentID = findIndex(segmentSize - 1);
                }
                if(lastWrittenIndex == -1)
                    lastWrittenIndex = segmentID;
                // When bit 1 or bit 2 is set, the segment a deletion in this call shrank (or the
                // first one chosen) takes the text.
                if (hasOffsetFlags)
                    segmentID = lastWrittenIndex;
            }
            // With line breaks, the target segment first grows by every inserted character, then
            // is split after each break. Growth comes first because `insertGlyph` works out the
            // parts from the current boundaries.
            if(vector.size() > 0)
            {
                int HOff;
                if((byteLength/2) > 0)
                {
                    int average;
                    // When the insertion follows a parent boundary and the character before it is
                    // in the target segment, a further split at `segmentSize` keeps the text
                    // before the insertion in its own segment.
                    if(mergedMode && (segmentSize != 0) && (findIndex(segmentSize - 1) == segmentID))
                        average = 1;
                    else
                        average = 0;

                    delta += growGlyphSlot(data, bufferOffset, byteLength/2, segmentID);
                    for (int index=0; index < vector.size(); ++index)
                        delta += insertGlyph(data, bufferOffset, vector.elementAt(index));

                    if (average != 0)
                        delta += insertGlyphOffset(data, bufferOffset, segmentSize);

                    // Copies the flag of the segment just past the inserted text onto each new
                    // line-break segment. Example: 3 characters inserted at 10 read the segment
                    // holding position 13.
                    if (flags == 1 && lastFlag != -1 && hasOffsetFlags)
                    {
                        HOff = findIndex(segmentSize + segmentGlyphOffset);
                        byte flag = (byte)readSegmentFlag(data, bufferOffset, HOff);
                        for (int index=0; index < vector.size(); ++index)
                        {
                            int idx = findIndex(vector.elementAt(index));
                            delta += adjustGlyphFlags(data, bufferOffset, idx, flag);
                        }
                    }
                }
                // Kind 0 with a saved record under mode bit 0x200 replaces the body of existing
                // records with the saved body, resizing each to `pendingLength`. Each record keeps
                // its own count int, which is why byte 4 onward is copied.
                if(flags == 0 && pendingLength > 0)
                {
                    if ((mergedModeFlags & 0x200) != 0)
                    {
                        // Without a merge in `removeText` this covers one entry per line break,
                        // starting at `segmentID`.
                        if (!firstWritten)
                        {
                            for (int vectorIndex=0; vectorIndex < vector.size(); ++vectorIndex)
                            {
                                buffer.setPosition((segmentID + vectorIndex) * 8);
                                int pageOffset = buffer.readInt();
                                int oldOffset = buffer.readInt();
                                if (oldOffset != pendingLength)
                                {
                                    buffer.setPosition((segmentID + vectorIndex) * 8 + 4);
                                    buffer.writeInt(pendingLength);
                                    // Example: old length 12 and pending length 16 shift later
                                    // entries by 4 and insert 4 bytes at byte 4 of this record,
                                    // adding 4 to `delta`.
                                    shiftOffsets(pendingLength - oldOffset, segmentID + vectorIndex + 1);

                                    if (oldOffset > pendingLength)
                                        ArrayMover.removeRange(data, pageOffset + bufferOffset + 4, oldOffset - pendingLength);
                                    else
                                        ArrayMover.insertSpace(data, pageOffset + bufferOffset + 4, pendingLength - oldOffset);
                                    delta += pendingLength - oldOffset;
                                }
                                data.setPosition(pageOffset + bufferOffset + 4);
                                data.write(pendingBytes, 4, pendingLength - 4);
                            }
                        }
                        else
                        {
                            // After a merge only the entry just past the line-break entries is
                            // overwritten.
                            int adjVectorSize =  vector.size();
                            buffer.setPosition((segmentID + adjVectorSize) * 8);
                            int pageOffset = buffer.readInt();
                            int oldOffset = buffer.readInt();
                            if (oldOffset != pendingLength)
                            {
                                buffer.setPosition((segmentID + adjVectorSize) * 8 + 4);
                                buffer.writeInt(pendingLength);
                                shiftOffsets(pendingLength - oldOffset, segmentID + adjVectorSize + 1);

                                if (oldOffset > pendingLength)
                                    ArrayMover.removeRange(data, pageOffset + bufferOffset + 4, oldOffset - pendingLength);
                                else
                                    ArrayMover.insertSpace(data, pageOffset + bufferOffset + 4, pendingLength - oldOffset);
                                delta += pendingLength - oldOffset;
                            }
                            data.setPosition(pageOffset + bufferOffset + 4);
                            data.write(pendingBytes, 4, pendingLength - 4);
                        }
                    }
                }
                else if((flags == 1) && (lastFlag != -1) && ((mergedModeFlags & 0x200) != 0))
                {
                    HOff = findIndex(lastFlagIndex + segmentGlyphOffset);
                    delta += adjustGlyphFlags(data, bufferOffset, HOff, lastFlag);
                }
            }
            else
            {
                // With no line break the target segment only gains characters; its record keeps
                // its size, so this adds nothing to `delta`.
                delta += growGlyphSlot(data, bufferOffset, byteLength / 2, segmentID);
            }
        }
        return delta;
    }

    /**
     * Deletes |`replacementLength`|/2 characters ending at position `segmentSize`, in one of three
     * ways: drop a whole record, shrink one segment, or walk backward across several segments.
     * `replaceFlags` is the edit kind and `secondaryFlags` the mode bits. Returns the net byte
     * change.
     */
    public int removeText(EndianByteBuffer data,
                    int dataOffset,
                    int replacementLength,
                    int segmentOffset,
                    int segmentSize,
                    int replaceFlags,
                    int secondaryFlags)
    {
        int delta = 0;
        int validLength;
        int replaceLength = -1 * replacementLength;
        int segmentID = findIndex(segmentSize);
        // Characters of the end segment that lie before `segmentSize`. Example: offsets [0,5,12]
        // with `segmentSize` 9 gives entry 1 and 9-5 = 4.
        int remainingLength = segmentSize - offsets.elementAt(segmentID);
        // The whole record is dropped only when the count equals both that remainder and the
        // segment's full length.
        if(( Math.abs(replaceLength/2) == remainingLength) && ((Math.abs(replaceLength/2)) == (offsets.elementAt(segmentID + 1) - offsets.elementAt(segmentID))))
        {
            delta += removeGlyphData(data, dataOffset, segmentID);
        }
        else if(( Math.abs(replaceLength/2)) > remainingLength)
        {
            // Kind 0 spanning segments: the first segment's record is saved before anything is
            // removed, the end segment loses its leading part, and earlier segments are trimmed or
            // dropped walking backward.
            if(replaceFlags == 0)
            {
                int dp1;
                int dp2;
                dp1 = findIndex(segmentOffset);
                dp2 = findIndex(segmentSize);
                // True when the deletion both starts and ends exactly on boundaries.
                boolean isWholePage = (offsets.elementAt(dp1) == segmentOffset) && (offsets.elementAt(dp2) == segmentSize);
                loadPendingBytes(data, dataOffset, dp1);
                delta += clearGlyphSlot(data, dataOffset, remainingLength * -1, segmentID);
                validLength = Math.abs(replaceLength/2) - remainingLength;
                int extraBytes = 0;
                int HOff = segmentID - 1;
                while(validLength > 0)
                {
                    offsets.elementAt(HOff);
                    int previousSize = offsets.elementAt(HOff +1) - offsets.elementAt(HOff);
                    // The segment reached last is only shortened when it holds more characters
                    // than remain to delete; otherwise its whole record goes and the walk goes on.
                    // `extraBytes` records whether the final step dropped a record.
                    if(previousSize > (validLength))
                    {
                        delta += clearGlyphSlot(data, dataOffset, validLength* -1, HOff);
                        validLength = 0;
                        extraBytes = 0;
                    }
                    else if(previousSize <= (validLength))
                    {
                        delta += removeGlyphData(data, dataOffset, HOff);
                        validLength -= previousSize;
                        extraBytes = 1;
                    }
                    HOff--;
                }
                // With an aligned deletion and mode bit 0x400 no record is restored.
                if((isWholePage) && ((secondaryFlags & 1024) != 0))
                    ;   // Do nothing
                else if ((extraBytes != 0) && ((secondaryFlags & 512) == 0))
                {
                    // When the walk ended by dropping a record and bit 0x200 is clear, the entry
                    // now at `dp1` takes the saved body, resized as in the insertion path.
                    buffer.setPosition(dp1 * 8);
                    int index = buffer.readInt();
                    int pageLength = buffer.readInt();
                    if(pageLength != pendingLength)
                    {
                        buffer.setPosition((dp1 * 8) + 4);
                        buffer.writeInt(pendingLength);
                        shiftOffsets(pendingLength - pageLength, (dp1 + 1));
                        if (pageLength > pendingLength)
                            ArrayMover.removeRange(data, index + dataOffset + 4, pageLength - pendingLength);
                        else
                            ArrayMover.insertSpace(data, index + dataOffset + 4, pendingLength - pageLength);
                        delta += pendingLength - pageLength;
                    }
                    data.setPosition(index + dataOffset + 4);
                    data.write(pendingBytes, 4, pendingLength - 4);
                }
                else if((offsets.elementAt(dp1) != segmentOffset) && (dp1 != dp2))
                {

                    // A deletion that began inside a segment and crossed into another merges the
                    // next segment into it: `dp1` grows by the next record's character count, that
                    // record is saved, and then it is removed. `firstWritten` tells the later
                    // insertion this happened.
                    firstWritten = true;
                    buffer.setPosition(((dp1 + 1) * 8));
                    data.setPosition(buffer.readInt() + dataOffset);
                    int pageSize = data.readInt();
                    growGlyphSlot(data, dataOffset, pageSize, dp1);

                    loadPendingBytes(data, dataOffset, (dp1 + 1));
                    delta += removeGlyphRange(data, dataOffset, (dp1 + 1));
                }
            }
            else
            {
                findIndex((replaceLength/2) + segmentSize);
                findIndex(segmentSize);
                if(replaceFlags == 1)
                {
                    // Kind 1 deletions keep segment flags consistent with the parent: when the
                    // deleted span crosses a parent boundary, the flag of the segment at the end
                    // of the first parent segment is copied onto the segment after the deletion.
                    int value;
                    byte priorFlag = 0;
                    boolean truncatedValue = false;
                    int lastOffset = parent.findLastOffset(segmentOffset, segmentSize);
                    if(lastOffset != -1)
                    {
                        value = findIndex(lastOffset);
                        boolean entireSegment = false;
                        if(segmentOffset == 0)
                            entireSegment = true;
                        else if((parent != null) && (parent.findLastOffset(segmentOffset - 1, segmentOffset) != -1))
                            entireSegment = true;
                        findIndex(segmentSize - 1);
                        // No flag is carried when the span lies inside one parent segment ending
                        // exactly at the deletion end, and that segment either starts at 0 or
                        // follows a parent boundary.
                        if( (parent.findIndex(segmentOffset) == parent.findIndex(segmentSize - 1)) && (segmentSize - 1 == lastOffset) &&
                            (entireSegment))
                        {
                            truncatedValue = false;
                            priorFlag = 0;
                        }
                        else if(lastOffset != 0)
                        {
                            priorFlag = (byte)readSegmentFlag(data, dataOffset, value);
                            truncatedValue = true;
                        }
                        else
                        {
                            truncatedValue = false;
                            priorFlag = 0;
                        }
                    }
                    else
                    {
                        truncatedValue = false;
                        priorFlag = 0;
                    }
                    if (truncatedValue)
                    {
                        // Finds the segment at the end of the parent segment holding the deletion
                        // end; its old flag and position go to `lastFlag` and `lastFlagIndex`
                        // before being overwritten.
                        lastOffset = parent.findLastOffset(segmentSize, offsets.lastElement());
                        if (lastOffset != -1)
                        {
                            value = findIndex(lastOffset);
                            byte flag = (byte)readSegmentFlag(data, dataOffset, value);
                            lastFlag = flag;
                            lastFlagIndex = lastOffset;
                            delta += adjustGlyphFlags(data, dataOffset, value, priorFlag);
                        }
                    }
                }
                delta += clearGlyphSlot(data, dataOffset, remainingLength * -1, segmentID);
                validLength = Math.abs(replaceLength/2) - remainingLength;
                segmentID--;
                while(validLength > 0)
                {
                    offsets.elementAt(segmentID);
                    int pageSize = offsets.elementAt(segmentID + 1) - offsets.elementAt(segmentID);
                    int glyphLength;
                    // When `segmentID` equals `offsets.size()-1`, one character fewer is counted
                    // as removable from that segment.
                    if (offsets.size() - 1 == segmentID)
                        glyphLength = pageSize - 1;
                    else
                        glyphLength = pageSize;
                    // A segment with more characters than remain is only shortened; the saved
                    // record is dropped and this segment becomes the insertion target.
                    if (glyphLength > validLength)
                    {
                        delta += clearGlyphSlot(data,dataOffset, validLength*-1,segmentID);
                        pendingLength=0;
                        lastWrittenIndex=segmentID;
                        validLength=0;
                    }
                    else
                    {
                        // For kinds 1 and 2 the record of the segment where the deletion starts is
                        // saved before it is dropped, so the insertion can restore it.
                        if(((replaceFlags == 1) || (replaceFlags == 2)) &&
                           (segmentID == findIndex(segmentOffset)))
                            loadPendingBytes(data, dataOffset, segmentID);
                        delta += removeGlyphData(data, dataOffset, segmentID);
                        validLength -= glyphLength;
                    }
                    segmentID--;
                }
            }
        }
        else
        {
            // A deletion inside one segment only lowers its count and moves later boundaries; the
            // record keeps its bytes, so `delta` is unchanged.
            segmentID = findIndex(segmentSize);
            delta += clearGlyphSlot(data, dataOffset, Math.abs(replaceLength/2) * -1, segmentID);
            lastWrittenIndex = segmentID;
        }
        return delta;
    }

    /**
     * Rewrites the record body (the bytes after the count int) of every segment covering the
     * range, with `rewriteGlyphHeader` applying `range`. The range ends may come in either order.
     * Returns the net byte change.
     */
    public int applyRangeFormat(EndianByteBuffer data, int dataOffset, MarkedParagraphProps range, int segmentOffset, int segmentSize)
    {
        int delta = 0;
        int HOff;
        int endIndex;
        int startIndex;

        if (segmentOffset > segmentSize)
        {
            endIndex = segmentOffset;
            startIndex = segmentSize;
        }
        else
        {
            endIndex = segmentSize;
            startIndex = segmentOffset;
        }

        // The end is exclusive, except that an empty range still touches the segment holding its
        // single position.
        if(endIndex > startIndex)
            endIndex--;
        startIndex = findIndex(startIndex);
        endIndex = findIndex(endIndex);

        for (HOff = startIndex; HOff <= endIndex; ++HOff)
        {
            buffer.setPosition(HOff * 8);
            int offset = buffer.readInt() + 4;
            int indexLength = buffer.readInt() - 4;

            byte[] bytes = new byte[indexLength];
            EndianByteBuffer byteBuffer = new EndianByteBuffer(false);

            data.setPosition(dataOffset + offset);
            data.readBytes(bytes);
            byteBuffer.write(bytes);

            byteBuffer = rewriteGlyphHeader(byteBuffer, range);

            // Example: a 14-byte entry has a 10-byte body; if the new body is 12 bytes, 2 bytes
            // are inserted at the body start, the full 12 are written, and the entry length
            // becomes 16.
            int sizeDelta = byteBuffer.getLimit() - indexLength;
            if(sizeDelta != 0)
            {
                delta += sizeDelta;
                data.setPosition(dataOffset + offset);
                ArrayMover.insertSpace(data, data.getPosition(), sizeDelta);
                data.write(byteBuffer.getBuffer(), 0, byteBuffer.getLimit());
                buffer.setPosition(HOff * 8);
                buffer.skipBytes(4);
                buffer.writeInt(indexLength + sizeDelta + 4);
                shiftOffsets(sizeDelta, HOff + 1);
            }
            else
            {
                data.setPosition(dataOffset + offset);
                data.write(byteBuffer.getBuffer(), 0, byteBuffer.getLimit());
            }

        }
        return delta;
    }

    /**
     * Does the same body rewrite for one segment through `rewriteCompositeHeader`. It also makes
     * that segment the insertion target and drops any saved record.
     */
    public int rewriteSegmentHeader(EndianByteBuffer data, int dataOffset, int segmentID, int newOffset, int origin)
    {
        int delta = 0;
        lastWrittenIndex = segmentID;
        pendingLength = 0;
        buffer.setPosition(segmentID * 8);
        int offset = buffer.readInt() + 4;
        int indexLength = buffer.readInt() - 4;

        byte[] bytes = new byte[indexLength];
        EndianByteBuffer byteBuffer = new EndianByteBuffer(false);

        data.setPosition(dataOffset + offset);
        data.readBytes(bytes);
        byteBuffer.write(bytes);

        byteBuffer = rewriteCompositeHeader(byteBuffer, newOffset, origin);

        int sizeDelta = byteBuffer.getLimit() - indexLength;
        if(sizeDelta != 0)
        {
            delta += sizeDelta;
            data.setPosition(dataOffset + offset);
            ArrayMover.insertSpace(data, data.getPosition(), sizeDelta);
            data.write(byteBuffer.getBuffer(), 0, byteBuffer.getLimit());
            buffer.setPosition(segmentID * 8);
            buffer.skipBytes(4);
            buffer.writeInt(indexLength + sizeDelta + 4);
            shiftOffsets(sizeDelta, segmentID + 1);
        }
        else
        {
            data.setPosition(dataOffset + offset);
            data.write(byteBuffer.getBuffer(), 0, byteBuffer.getLimit());
        }

        return delta;
    }

    /**
     * Parses a body laid out as a flags int followed by optional fields in bit order 1, 2, 4,
     * 0x40, 0x20, then the rest. It writes a copy with bits 2 and 4 forced on, carrying
     * `newOffset` and `origin` as their shorts. The parameter shadows the entry-table field, so no
     * entry is read or changed here.
     */
    public EndianByteBuffer rewriteCompositeHeader(EndianByteBuffer buffer, int newOffset, int origin)
    {
        buffer.setPosition(0);
        int flags = buffer.readInt();
        EndianByteBuffer byteBuffer = new EndianByteBuffer(false);

        byteBuffer.writeInt(flags | 2 | 4);
        // The bit-1 short sits before the two replaced fields, so it must be copied before their
        // old values are skipped.
        if((flags & 1) != 0)
            byteBuffer.writeShort(buffer.readUnsignedShort());

        byteBuffer.writeShort(newOffset);
        byteBuffer.writeShort(origin);

        if ((flags & 2) != 0)
            buffer.skipBytes(2);
        if ((flags & 4) != 0)
            buffer.skipBytes(2);

        if((flags & 0x40) != 0)
            byteBuffer.writeShort(buffer.readUnsignedShort());

        if ((flags & 0x20) != 0)
            byteBuffer.writeInt(buffer.readInt());

        // Bytes after these fields are copied only when bit 0x200 is set; otherwise the copy ends
        // here.
        if((flags & 0x200) != 0)
        {
            byte[] data = new byte[buffer.getLimit() - buffer.getPosition()];
            buffer.readBytes(data);
            byteBuffer.write(data);
        }
        return byteBuffer;
    }

    /**
     * Splits this table at every parent boundary. It then copies, inside each parent segment but
     * the last, the flag of the segment holding that parent segment's final position onto its
     * earlier segments. Returns the bytes the splits and flag edits added, or 0 with no parent.
     */
    int sumChildSizes(EndianByteBuffer glyphs, int segmentOffset)
    {
        int delta = 0;
        if (parent != null)
        {
            int index, next;
            int glyphOffset = 0;

            for (index = 0; index < parent.getCount(); ++index)
                glyphOffset += insertGlyphOffset(glyphs, segmentOffset, parent.getOffset(index));
            for (index = 0; index < (parent.getCount() - 1); ++index)
            {
                // Example: parent segment 0..7 over this table's segments at 0, 3 and 6 reads the
                // flag of the segment holding 7 (the one starting at 6) and writes it to the
                // segments starting at 0 and 3.
                int startIndex = findIndex(parent.getOffset(index));
                int endIndex = findIndex(parent.getOffset(index + 1) - 1);
                byte flag = (byte)readSegmentFlag(glyphs, segmentOffset, endIndex);
                for (next = startIndex; next < endIndex; ++next)
                {
                    glyphOffset += adjustGlyphFlags(glyphs, segmentOffset, next, flag);
                }
            }
            delta = glyphOffset;
        }
        return delta;
    }

    /**
     * Sets bits 10 to 13 of the int at byte 4 of a record to `fOn`. The code treats two bytes at
     * byte 8 as present exactly when the low 16 bits of that int are nonzero, and inserts or
     * removes them to keep it so. Later data offsets and this entry's length follow. Returns +2,
     * -2 or 0.
     */
    private int adjustGlyphFlags(EndianByteBuffer glyphs, int segmentOffset, int deviceID, byte fOn)
    {
        int delta = 0;
        try
        {
            buffer.setPosition(deviceID * 8);
            int offset = buffer.readInt();
            glyphs.setPosition(segmentOffset + offset + 4);
            int word = glyphs.readInt();
            boolean isTwoByteValue = (word & 65535) != 0;
            int result = (word & ~0x3C00) | (fOn << 10);
            boolean needData = (result & 65535) != 0;
            glyphs.setPosition(segmentOffset + offset + 4);
            glyphs.writeInt(result);

            if(isTwoByteValue)
            {
                // After `writeInt` the position is byte 8, so this reads the trailing short and
                // puts the same flag in its bits 10 to 13.
                result = (glyphs.readUnsignedShort() & 0xC3FF) | (fOn << 10);
                if(!needData)
                {
                    ArrayMover.removeRange(glyphs, segmentOffset + offset + 8, 2);
                    delta -= 2;
                    shiftOffsets(-2, deviceID + 1);
                    adjustOffsetAt(-2, deviceID);
                }
                else
                {
                    glyphs.setPosition(segmentOffset + offset + 8);
                    glyphs.writeShort(result);
                }
            }
            else if(needData)
            {
                ArrayMover.insertSpace(glyphs, segmentOffset + offset + 8, 2);
                glyphs.setPosition(segmentOffset + offset + 8);
                glyphs.writeShort(fOn << 10);
                delta += 2;
                shiftOffsets(2, deviceID + 1);
                adjustOffsetAt(2, deviceID);
            }
        }
        catch(Throwable e){}
        return delta;
    }

    /**
     * Returns the four bits above the low two of the byte at byte 5 of the record. Returns 0 if
     * any read fails.
     */
    private byte readSegmentFlag(EndianByteBuffer glyphs, int dataOffset, int deviceID)
    {
        byte flag = 0;
        try
        {
            buffer.setPosition(deviceID * 8);
            glyphs.setPosition(buffer.readInt() + dataOffset + 5);
            flag = (byte) ((byte) (glyphs.readByte() >> 2) & 0xf);
        }
        catch(Throwable e){}
        return flag;
    }

    /**
     * Splits the segment holding `glyphID` just after it. The record is copied directly behind
     * itself, a boundary is added at `glyphID+1`, and the two count ints are set. Returns the
     * bytes added, or 0 when `glyphID` is already the segment's last position. Example: a segment
     * at 10 of 6 characters split after 12 yields 3 and 3.
     */
    public int insertGlyph(EndianByteBuffer glyphs, int segmentOffset, int glyphID)
    {
        int delta = 0;
        try
        {
            int deviceID = findIndex(glyphID);
            buffer.setPosition(deviceID * 8);
            int offset = buffer.readInt();
            int indexLength = buffer.readInt();
            byte[] data = new byte[256];
            glyphs.setPosition(segmentOffset + offset);

            // Only the first 256 bytes of a record fit the copy buffer.
            for (int itemCount=0; itemCount < indexLength; ++itemCount)
                data[itemCount] = glyphs.readByte();

            int segmentLength = offsets.elementAt(deviceID + 1) - offsets.elementAt(deviceID);
            int firstLength = (glyphID - offsets.elementAt(deviceID)) + 1;
            int secondLength = segmentLength - firstLength;
            if(segmentLength == firstLength)
                delta = 0;
            else if(secondLength == 0)
            delta = 0;
            else
            {
                int newOffset = segmentOffset + offset + indexLength;
                offsets.insertAt(glyphID + 1, deviceID + 1);
                ArrayMover.insertSpace(glyphs, newOffset, indexLength);
                glyphs.setPosition(newOffset);
                glyphs.write(data, 0, indexLength);
                try
                {
                    ArrayMover.insertSpace(buffer, (deviceID + 1) * 8, 8);
                    buffer.setPosition((deviceID + 1) * 8);
                    buffer.writeInt(newOffset - segmentOffset);
                    buffer.writeInt(indexLength);
                    // Entries after the new one start past the duplicated record, so they move by
                    // its length.
                    shiftOffsets(indexLength, deviceID + 2);
                    glyphs.setPosition(segmentOffset + offset);
                    glyphs.writeInt(firstLength);
                    glyphs.setPosition(newOffset);
                    glyphs.writeInt(secondLength);
                }
                catch(Throwable e){}
                delta = indexLength;
            }
        }
        catch(Throwable e){}
        return delta;
    }

    /**
     * Splits the segment holding `glyphID` just before it, and only when `glyphID` is not already
     * a boundary. Example: a segment at 10 of 6 characters split at 12 yields 2 characters and 4
     * characters, with a new boundary 12.
     */
    public int insertGlyphOffset(EndianByteBuffer glyphs, int segmentOffset, int glyphID)
    {
        int delta = 0;
        try
        {
            if(ArrayUtils.binarySearchRange(offsets.getData(), glyphID, 0, offsets.size()) < 0)  // [0, numEntries]
            {
                int deviceID = findIndex(glyphID);
                buffer.setPosition(deviceID * 8);
                int offset = buffer.readInt();
                int indexLength = buffer.readInt();
                byte[] data = new byte[256];
                glyphs.setPosition(segmentOffset + offset);

                for (int counter=0; counter < indexLength; ++counter)
                    data[counter] = glyphs.readByte();

                int segmentLength = offsets.elementAt(deviceID + 1) - offsets.elementAt(deviceID);
                int firstLength = glyphID - offsets.elementAt(deviceID);
                int secondLength = segmentLength - firstLength;
                int newOffset = segmentOffset + offset + indexLength;

                offsets.insertAt(glyphID, deviceID + 1);
                ArrayMover.insertSpace(glyphs, newOffset, indexLength);
                glyphs.setPosition(newOffset);
                glyphs.write(data, 0, indexLength);

                try
                {
                    ArrayMover.insertSpace(buffer, (deviceID + 1) * 8, 8);
                    buffer.setPosition((deviceID + 1) * 8);
                    buffer.writeInt(newOffset - segmentOffset);
                    buffer.writeInt(indexLength);
                    shiftOffsets(indexLength, deviceID + 2);
                    glyphs.setPosition(segmentOffset + offset);
                    glyphs.writeInt(firstLength);
                    glyphs.setPosition(newOffset);
                    glyphs.writeInt(secondLength);
                }
                catch(Throwable e){}
                delta = indexLength;
            }
        }
        catch(Throwable e){}
        return delta;
    }

    /**
     * Adds `offset` to the data-offset field of entries `key` through the last one
     * (`offsets.size()-2`, since the final boundary has no entry). This two-argument form moves
     * data offsets; the three-argument superclass form that `shiftIndexes` calls takes the same
     * two leading arguments in the other order.
     */
    public void shiftOffsets(int offset, int key)
    {
        try
        {
            for (int counter = key; counter < (offsets.size()-1); ++counter)
            {
                buffer.setPosition(counter * 8);
                int adjOffset = buffer.readInt() + offset;
                buffer.setPosition(counter * 8);
                buffer.writeInt(adjOffset);
            }
        }
        catch(Throwable e){}
    }

    /**
     * Deletes one segment, its boundary, its entry and its record bytes, then moves later data
     * offsets back by the record length; returns minus that length. With a single segment nothing
     * is deleted: the boundaries become [0,1] and the record count becomes 1.
     */
    private int removeGlyphRange(EndianByteBuffer glyphs, int dataOffset, int RawGINumber)
    {
        int delta = 0;
        try
        {
            if (offsets.size() == 2)
            {
                offsets.setElementAt(0, 0);
                offsets.setElementAt(1, 1);
                buffer.setPosition(0);
                glyphs.setPosition(buffer.readInt() + dataOffset);
                glyphs.writeInt(1);
            }
            else
            {
                buffer.setPosition(RawGINumber * 8);
                int Offset = buffer.readInt();
                int indexLength = buffer.readInt();

                int GlyphSpan = offsets.elementAt(RawGINumber + 1) - offsets.elementAt(RawGINumber);
                offsets.removeElementAt(RawGINumber);
                // The start boundary is removed first and later boundaries are then given minus
                // the segment's span, so the positions the segment covered leave the position
                // space.
                shiftIndexes(RawGINumber, GlyphSpan * -1, false);
                removeEntry(RawGINumber);
                ArrayMover.removeRange(glyphs, Offset + dataOffset, indexLength);
                delta = indexLength * -1;

                for (int counter = RawGINumber; counter < (offsets.size() - 1); ++counter)
                {
                    buffer.setPosition(counter * 8);
                    int adjustedOffset = buffer.readInt();
                    buffer.setPosition(counter * 8);
                    buffer.writeInt(adjustedOffset - indexLength);
                }
            }
        }
        catch(Throwable e){}
        return delta;
    }

    /**
     * Deletes a segment like `removeGlyphRange`. When the deleted segment was the final one, the
     * new final segment gains one character, in both its end boundary and its record count.
     * Example: a count of 5 becomes 6.
     */
    private int removeGlyphData(EndianByteBuffer glyphs, int dataOffset, int deviceID)
    {
        int delta = 0;
        try
        {
            if (offsets.size() == 2)
            {
                offsets.setElementAt(0, 0);
                offsets.setElementAt(1, 1);
                buffer.setPosition(0);
                glyphs.setPosition(buffer.readInt() + dataOffset);
                glyphs.writeInt(1);
            }
            else
            {
                buffer.setPosition(deviceID * 8);
                int offset = buffer.readInt();
                int indexLength = buffer.readInt();

                int GlyphSpan = offsets.elementAt(deviceID + 1) - offsets.elementAt(deviceID);
                offsets.removeElementAt(deviceID);
                shiftIndexes(deviceID, GlyphSpan * -1, false);
                removeEntry(deviceID);
                ArrayMover.removeRange(glyphs, offset + dataOffset, indexLength);
                delta = indexLength * -1;

                int counter;
                for (counter = deviceID; counter < (offsets.size() - 1); ++counter)
                {
                    buffer.setPosition(counter * 8);
                    int adjustedOffset = buffer.readInt();
                    buffer.setPosition(counter * 8);
                    buffer.writeInt(adjustedOffset - indexLength);
                }

                // the removed entry was the last one
                if(counter == deviceID)
                {
                    shiftIndexes(offsets.size() - 1, 1, false);
                    buffer.setPosition((counter - 1) * 8);
                    int adjustedOffset = buffer.readInt();
                    glyphs.setPosition(dataOffset + adjustedOffset);
                    int count = glyphs.readInt();
                    glyphs.setPosition(adjustedOffset + dataOffset);
                    glyphs.writeInt(count + 1);
                }
            }
        }
        catch(Throwable e){}
        return delta;
    }

    /**
     * Saves the whole record of a segment, count int included, and sets `pendingLength` to its
     * entry length, which also marks that a record is waiting.
     */
    private void loadPendingBytes(EndianByteBuffer glyphs, int dataOffset, int deviceID)
    {
        try
        {
            buffer.setPosition(deviceID * 8);
            int index = buffer.readInt();
            pendingLength = buffer.readInt();
            glyphs.setPosition(index + dataOffset);
            for (int counter = 0; counter < pendingLength; ++counter)
                pendingBytes[counter] = glyphs.readByte();
        }
        catch(Throwable e){}
    }

    /**
     * Adds `difference` characters to a segment by moving the boundaries after it, then rewrites
     * the record's count int from the new boundaries. The record keeps its size, so this always
     * returns 0; values of zero or less do nothing.
     */
    private int growGlyphSlot(EndianByteBuffer glyphs, int dataOffset, int difference, int deviceID)
    {
        if(difference > 0)
        {
            shiftIndexes(deviceID + 1, difference, false);
            int offset = 0;
            try
            {
                buffer.setPosition(deviceID * 8);
                offset = buffer.readInt();
            }
            catch(Throwable e){}
            int indexLength = offsets.elementAt(deviceID + 1) - offsets.elementAt(deviceID);
            glyphs.setPosition(offset + dataOffset);
            glyphs.writeInt(indexLength);
        }
        return 0;
    }

    /**
     * Counterpart to `growGlyphSlot` for a negative `difference`: it removes characters from the
     * segment and rewrites the count; zero or positive values do nothing.
     */
    private int clearGlyphSlot(EndianByteBuffer glyphs, int dataOffset, int difference, int deviceID)
    {
        if(difference < 0)
        {
            shiftIndexes(deviceID + 1, difference, false);
            int offset = 0;
            try
            {
                buffer.setPosition(deviceID * 8);
                offset = buffer.readInt();
            }
            catch(Throwable e){}
            int indexLength = offsets.elementAt(deviceID + 1) - offsets.elementAt(deviceID);
            glyphs.setPosition(offset + dataOffset);
            glyphs.writeInt(indexLength);
        }
        return 0;
    }

    /**
     * Rebuilds a record body: a leading short, a flags int, then optional fields picked by flag
     * bits in a fixed order. The fields are copied unchanged except the 0x800 slot, which takes
     * the low three bits of `hashCache` when `flagsLow` has any of its low three bits, and the
     * 0x200000 slot, which takes 1 or 0 from `hashCache` bit 0x200 when `flagsLow` has 0x200. The
     * returned buffer ends at the new length.
     */
    private EndianByteBuffer rewriteGlyphHeader(EndianByteBuffer byteBuffer, MarkedParagraphProps request)
    {
        byteBuffer.setPosition(0);
        EndianByteBuffer data = new EndianByteBuffer(false);
        data.writeShort(byteBuffer.readUnsignedShort());
        int idata = byteBuffer.readInt();
        int header;
        if((request.flagsLow & 0x200) != 0)
            header = idata | 2097152;
        else
            header = idata;
        // Example: old flags 0 with `flagsLow` 1 and `hashCache` 3 set 0x800 and add the short 3
        // later, so the body grows by 2 bytes.
        data.writeInt((request.flagsLow & 7) != 0 ? header | 0x800 : header);
        if((idata & 0xF) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if((idata & 0x80) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if((idata & 0x10) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if((idata & 0x40) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if((idata & 0x20) != 0)
            data.writeInt(byteBuffer.readInt());
        if(((request.flagsLow & 7) != 0))
        {
            // An existing value in the 0x800 slot is skipped so the new one takes its place.
            if((idata & 0x800) != 0)
                byteBuffer.skipBytes(2);
            if((request.hashCache & 7) == 0)
                data.writeShort(0);
            else if((request.hashCache & 7) == 1)
                data.writeShort(1);
            else if((request.hashCache & 7) == 2)
                data.writeShort(2);
            else if((request.hashCache & 7) == 3)
                data.writeShort(3);
            else if((request.hashCache & 7) == 4)
                data.writeShort(4);
            else if((request.hashCache & 7) == 5)
                data.writeShort(5);
            else if((request.hashCache & 7) == 6)
                data.writeShort(6);
        }
        else if((idata & 0x800) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if((idata & 0x1000) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if ((idata & 0x2000) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if ((idata & 0x4000) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if ((idata & 0x100) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if ((idata & 0x400) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        if ((idata & 0x8000) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        // A count short followed by that many pairs of shorts.
        if ((idata & 0x100000) != 0)
        {
            int countValue = byteBuffer.readUnsignedShort();
            data.writeShort(countValue);
            for (int counter = 0; counter < countValue; ++counter)
            {
            data.writeShort(byteBuffer.readUnsignedShort());
            data.writeShort(byteBuffer.readUnsignedShort());
            }
        }
        if ((idata & 0x10000) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());
        // Any of the three bits 0x20000, 0x40000 or 0x80000 stands for a single shared short.
        if((idata & 0xE0000) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());

        if((request.flagsLow & 0x200) != 0)
        {
            if((idata & 0x200000) != 0)
                byteBuffer.skipBytes(2);
            data.writeShort((request.hashCache & 0x200) != 0 ? 1 : 0);
        }
        else if((idata & 0x200000) != 0)
            data.writeShort(byteBuffer.readUnsignedShort());

        // Bytes after the known fields are copied unchanged.
        while(byteBuffer.getPosition() < byteBuffer.getLimit())
            data.writeByte(byteBuffer.readUnsignedByte());
        return data;
    }

    /**
     * Adds `delta` to the length field (second int) of one entry; its data offset stays unchanged.
     */
    private void adjustOffsetAt(int delta, int index)
    {
        try
        {
            buffer.setPosition((index * 8) + 4);
            int Off = buffer.readInt() + delta;
            buffer.setPosition((index * 8) + 4);
            buffer.writeInt(Off);
        }
        catch(Throwable e){}
    }

    // The names the text record editor (WmfRecordEditor) and this table's own code call the table's members by.
    int getCount() { return getOffsetCount(); }
    void storeEntry(int index, byte[] bytes) { saveRecordData(index, bytes); }
    /**
     * Moves boundary positions through the superclass; unlike this class's two-argument
     * `shiftOffsets`, it leaves data offsets alone.
     */
    void shiftIndexes(int index, int delta, boolean save) { shiftOffsets(index, delta, save); }
    void removeEntry(int index) { clearRecordData(index); }
    int entryIndexOf(int position) { return findIndex(position); }
    int entryStart(int index) { return getOffset(index); }
    /**
     * Splits after `position`, so the character at `position` ends the first part.
     */
    int splitAfter(EndianByteBuffer data, int dataOffset, int position) { return insertGlyph(data, dataOffset, position); }
    /**
     * Splits before `position`, and does nothing when `position` is already a boundary.
     */
    int splitBefore(EndianByteBuffer data, int dataOffset, int position) { return insertGlyphOffset(data, dataOffset, position); }
    int applyToEntry(EndianByteBuffer data, int dataOffset, int index, int start, int end) { return rewriteSegmentHeader(data, dataOffset, index, start, end); }
    int rewriteGlyphRange(EndianByteBuffer data, int dataOffset, MarkedParagraphProps range, int start, int end) { return applyRangeFormat(data, dataOffset, range, start, end); }
    int applyHinting(int kind, EndianByteBuffer data, int dataOffset, int length, int start, int end, byte[] text, int mode) {
        return applyTextChange(kind, data, dataOffset, length, start, end, text, mode);
    }
    int shiftGlyphOffsets(int delta, int start, int end, int count, EndianByteBuffer data, int dataOffset) {
        return shiftSegmentValues(delta, start, end, count, data, dataOffset);
    }
    int substituteGlyphs(int start, int end, RecordTable classes, int anchor, int selection, int dataOffset, EndianByteBuffer data, int csIndex, int glyphIndex) {
        // The caller's `dataOffset` becomes the record base that `remapClassIndexes` adds to each
        // entry offset.
        return remapClassIndexes(start, end, classes, anchor, selection, dataOffset, data, csIndex, glyphIndex);
    }
}
