package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Paged table of 512-byte blocks kept in the "WordDocument" stream.
 * <ul>
 *   <li>offsets - N+1 positions; block i covers offsets[i] up to offsets[i+1]</li>
 *   <li>sectors - sector number of each block; new blocks get negative numbers until placed</li>
 *   <li>blocks - the cached block buffers</li>
 * </ul>
 * Each block starts with its entry keys, followed by one offset byte per entry
 * (13 bytes per entry when version is 13), with the entry data stored from the
 * end of the block downwards and the entry count in the last byte.
 */
abstract class SectorTable
{
    /** Capacity of the key and flag arrays of a block */
    private static final int MAX_BLOCKS = 128;

    /** Record offset array - logical positions in the data space */
    protected IntVector offsets;

    /** Sector array - physical sector indices for each record */
    protected IntVector sectors;

    /** Block buffer cache - parsed sector data blocks */
    protected Vector blocks;

    /** Number of new blocks not yet written */
    protected int extraCount;

    /** Currently selected block buffer for active operations */
    protected DataBuffer currentBlock;

    /** Number of entries in the currently selected block */
    protected int entryCount;

    /** Sector numbers of blocks that were modified and must be written */
    private IntVector freeSlots;

    /** First sector number given to the new blocks */
    private int baseIndex;

    /** First data offset in the currently loaded range */
    protected int rangeStart;

    /** End of the data offsets in the currently loaded range */
    protected int rangeEnd;

    /** Index of the currently loaded block */
    protected int currentIndex;

    /** Data offset keys array for the current block */
    protected int[] keys;

    /** Stored data offsets (in words) of the entries of the current block */
    protected int[] flags;

    /** Table id; 13 selects the 13-byte entry layout */
    private int version;

    /** Reference to the FIB table */
    protected FibTable storage;

    /**
     * Creates and initializes a new sector table.
     * @param version The table id
     * @param storage Reference to the FIB table for metadata
     */
    SectorTable(int version, FibTable storage)
    {
        // Range bounds and currentIndex start at -1 so the first ensureRange loads a block;
        // baseIndex stays -1 until setBase numbers the new blocks.
        freeSlots = new IntVector();
        baseIndex = -1;
        rangeStart = -1;
        rangeEnd = -1;
        currentIndex = -1;
        // A block can hold at most 127 entries, since entryCount + 1 keys must fit these 128-slot
        // arrays.
        keys = new int[MAX_BLOCKS];
        flags = new int[MAX_BLOCKS];
        this.version = version;
        this.storage = storage;
    }

    /**
     * Parses the offset and sector arrays from table data.
     * The table contains N+1 offsets and N sector indices where
     * N = (size - 4) / 8.
     * @param tableData Buffer containing the raw table data
     */
    private void readSectorTable(DataBuffer tableData)
    {
        int i;
        int j = 0;
        // The table is N+1 offsets and N sector numbers of 4 bytes each, so 8N+4 bytes; 28 bytes
        // give N = 3 (four offsets, three sectors).
        int k = (tableData.getLimit() - 4) / 8;
        // Sets the read position to byte 0 so the first offset is read first.
        tableData.truncate(0);
        offsets = new IntVector(k + 1);
        for (i = 0; i < k + 1; i++)
            offsets.add(tableData.readInt());

        sectors = new IntVector(k);
        for (; j < k; j++)
            sectors.add(tableData.readInt());
    }

    /**
     * Fills a block with a range of entries of the current block.
     * Entries that share data with an earlier entry of the range reuse its
     * offset, so the data is copied only once.
     * @param src Buffer of the block to fill
     * @param startIdx First entry index to copy
     * @param endIdx Last entry index to copy (exclusive)
     */
    private void compressRange(DataBuffer src, int startIdx, int endIdx)
    {
        int count = endIdx - startIdx;

        // Each entry's offset slot is 13 bytes wide for version 13 and 1 byte otherwise; only its
        // first byte, the offset, is written here.
        int step;
        if (version == 13)
            step = 13;
        else
            step = 1;

        byte[] buf = src.getBuffer();
        int start = src.getMark();
        // Data is packed downward from byte 511, which itself holds the entry count.
        int pos = 511;

        src.truncate(0);
        // endIdx is inclusive here: the key after the last entry is written too, since it closes
        // that entry's range.
        for (int i = startIdx; i <= endIdx; i++)
            src.writeInt(keys[i]);

        int entryPos = src.getPosition();
        for (int i = startIdx; i < endIdx; i++)
        {
            // Offset 0 marks an entry without data.
            if (flags[i] != 0)
            {
                int dup = -1;
                for (int j = startIdx; j < i; j++)
                {
                    if (flags[j] != flags[i])
                        continue;
                    dup = j;
                    break;
                }

                if (dup != -1)
                {
                    // The earlier entry's offset byte lies (i - dup) slots back; copying it makes
                    // both entries share one copy of the data.
                    buf[start + entryPos] = buf[(start + entryPos) - (i - dup) * step];
                } else {
                    // Stored offsets count 2-byte words, so flags[i] << 1 is the byte position in
                    // the old block; readLengthAt leaves currentBlock just past the length field,
                    // where appendFrom copies from.
                    int len = readLengthAt(currentBlock, flags[i] << 1);
                    pos -= alignedSize(len);
                    // Data must start on an even byte so that pos >> 1 is exact; e.g. 5 bytes of
                    // version 12 data take 6 bytes, from 511 down to 505, rounded to 504, stored
                    // as offset 252.
                    if (pos % 2 != 0)
                        pos--;
                    writeLength(src, pos, len);
                    src.appendFrom(currentBlock, len);
                    buf[start + entryPos] = (byte)(pos >> 1);
                }
            } else {
                buf[start + entryPos] = 0;
            }
            entryPos += step;
        }

        // Entry count of the new block; the key area already holds count + 1 keys.
        buf[511] = (byte)count;
    }

    /**
     * Writes the modified blocks whose sectors follow one another from the given sector.
     * @param source The output to write the blocks to
     * @param recordOffset The first sector number
     * @return Number of blocks written
     */
    int readChunks(OleFile source, int recordOffset)
        throws IOException
    {
        int numChunks = 0;
        int idxSlot;
        // Writes only a run of consecutive sector numbers and stops at the first number after
        // recordOffset that is not marked modified; each written sector leaves freeSlots so it is
        // not written twice.
        for (int p = freeSlots.indexOf(recordOffset); p != -1; p = freeSlots.indexOf(recordOffset + numChunks))
        {
            // Blocks are looked up by sector number because freeSlots holds sector numbers, not
            // block indices.
            idxSlot = sectors.indexOf(recordOffset + numChunks);
            DataBuffer chunkData = (DataBuffer)blocks.elementAt(idxSlot);
            source.write(chunkData.getBuffer(), chunkData.getMark(), 512);
            freeSlots.removeElementAt(p);
            numChunks++;
        }

        return numChunks;
    }

    /**
     * Decodes a length value from the buffer, handling version differences.
     * @param buf Buffer containing the length data
     * @param pos Byte position of the length in the buffer
     * @return The decoded length in bytes
     */
    protected int readLengthAt(DataBuffer buf, int pos)
    {
        int result;
        // Offset 0 means the entry has no data, so its length is 0.
        if (pos == 0)
        {
            result = 0;
        } else {
            buf.truncate(pos);
            result = buf.readUnsignedByte();
            // Version 13 inverts writeLength: a nonzero first byte b gives the odd length 2b - 1
            // (4 gives 7); a zero byte is followed by half of an even length (0, 4 gives 8). The
            // buffer is left just past the length field, at the data.
            if (version == 13)
            {
                if (result == 0)
                    result = buf.readUnsignedByte() << 1;
                else
                    result = (result << 1) - 1;
            }
        }
        return result;
    }

    /**
     * Moves the data stored below an entry's data to make room for a new size,
     * updating the offsets of the entries that point into the moved area.
     * @param buf Data buffer containing the records
     * @param count Total number of records
     * @param startPos Stored offset (in words) of the data being resized
     * @param oldSize Current size of that data
     * @param newSize New size of that data (0 for deletion)
     * @param offsets Optional offset array to update
     * @return New stored offset of the resized data
     */
    protected int shiftRange(DataBuffer buf, int count, int startPos, int oldSize, int newSize, int[] offsets)
    {
        int sp = 0;

        byte[] bytes = buf.getBuffer();
        // Start of the offset bytes: they follow the count + 1 four-byte keys.
        int pos = buf.getMark() + (count + 1 << 2);

        int step;
        if (version == 13)
            step = 13;
        else
            step = 1;

        int diff;
        // Data ending at byte 511 has an odd size because it starts on an even byte; the new start
        // must stay even, so an even new size needs one more byte. Elsewhere both sizes are
        // rounded up to even, e.g. 5 and 8 become 6 and 8 and give diff 2.
        if ((startPos << 1) + oldSize == 511)
        {
            diff = newSize - oldSize;
            if (newSize % 2 == 0)
                diff++;
        } else {
            int oldAligned;
            if (oldSize % 2 != 0)
                oldAligned = oldSize + 1;
            else
                oldAligned = oldSize;
            int newAligned;
            if (newSize % 2 != 0)
                newAligned = newSize + 1;
            else
                newAligned = newSize;
            diff = newAligned - oldAligned;
        }

        if (diff != 0)
        {
            // diff is always even here, and offsets count words, so entries move by diff / 2.
            int half = diff >> 1;
            for (int t = 0; t < count; t++)
            {
                int val = bytes[pos] & 0xff;
                // Data stored above the resized data and empty entries stay put; the resized data
                // and everything below it move by half words, down when growing and up when
                // shrinking.
                if (val > startPos || val == 0)
                {
                    pos += step;
                    continue;
                }
                // Entries sharing the resized data give its new offset, which is returned.
                if (val == startPos)
                    sp = startPos - half;

                bytes[pos] -= half;
                // When given, the offsets array is kept in step with the block bytes; with null,
                // the caller's flags copy is stale until the block is selected again.
                if (offsets != null)
                    offsets[t] -= half;

                pos += step;
            }

            // len is now the header size, where the offset slots end; the bytes from there up to
            // the resized data are moved by diff.
            int len = pos - buf.getMark();
            if (diff < 0)
                ArrayMover.copyRange(buf, len - diff, len, (startPos << 1) - len);
            else
                ArrayMover.copyRange(buf, len, len + diff, (startPos << 1) - len - diff);
        } else {
            // The aligned sizes match, so nothing moves and the data keeps its offset.
            sp = startPos;
        }

        return sp;
    }

    /**
     * Creates the first block of a new table.
     * @param blockOffset Start position of the covered range
     * @param blockSize End position of the covered range
     * @return The block buffer
     */
    protected abstract DataBuffer loadBlock(int blockOffset, int blockSize);

    /**
     * Fills a BlockHeader with the entry covering a position.
     * @param recordIndex The position
     * @param result BlockHeader structure to fill
     */
    void fillInfo(int recordIndex, BlockHeader result)
    {
        ensureRange(recordIndex);
        int idx = findIndex(recordIndex);
        // typeCode and sizeA are the entry's start and end keys, offsetA its stored offset in
        // words.
        result.typeCode = keys[idx];
        result.sizeA = keys[idx + 1];
        result.offsetA = flags[idx];
        result.offsetB = 0;
        // offsetB becomes the negative distance to the nearest earlier entry with the same offset
        // (shared data), or stays 0; entries without data (offset 0) match each other as well.
        for (int j = idx - 1; j >= 0; j--)
        {
            if (flags[j] != result.offsetA)
                continue;
            result.offsetB = j - idx;
            break;
        }

        writeCode(result.offsetA << 1, result.buffer);
        // sizeB receives the sector number of the block, negative if it has not been placed yet.
        result.sizeB = sectors.elementAt(currentIndex);
    }

    /**
     * Loads all data blocks from the source file into memory.
     * @param source The source file to read data from
     */
    protected void loadBlocksFrom(OleFile source)
    {
        int idx = source.findEntry("WordDocument");
        int sz = sectors.size();
        blocks = new Vector(sz);
        for (int t = 0; t < sz; t++)
        {
            DataBuffer blockData = new DataBuffer(512, false);
            blockData.setPosition(512);
            // Block t is the 512 bytes at sector sectors[t] of the "WordDocument" stream, so
            // blocks keeps the order of sectors.
            source.read(idx, sectors.elementAt(t) * 512, blockData.getBuffer(), blockData.getMark(), 512);
            blocks.addElement(blockData);
        }
    }

    /**
     * Writes a length field, handling version-specific encoding.
     * @param buf Buffer to write to
     * @param pos Byte position for the length field
     * @param value Length value to encode
     */
    protected void writeLength(DataBuffer buf, int pos, int value)
    {
        buf.truncate(pos);
        if (version == 13)
        {
            // Version 13 writes a zero byte then half the length for even lengths (8 gives 0, 4)
            // and one byte of (length + 1) / 2 for odd ones (7 gives 4); other versions store the
            // length in one byte, so it must not exceed 255.
            if (value % 2 == 0)
            {
                buf.writeByte(0);
                buf.writeByte(value >> 1);
            } else {
                buf.writeByte(value + 1 >> 1);
            }
        } else {
            buf.writeByte(value);
        }
    }

    /**
     * Loads the table and its blocks.
     * @param data Buffer holding the table data
     * @param source The source file containing the blocks
     */
    void load(DataBuffer data, OleFile source)
    {
        readSectorTable(data);
        loadBlocksFrom(source);
    }

    /**
     * Appends new blocks holding the entries that cover a range, with their
     * positions moved so that the range starts at currentStart.
     * @param range The offset range to copy
     * @param currentStart New start position of the range
     */
    void rewriteRange(DocRange range, int currentStart)
    {
        // Keys copied from the range are moved by adjustment.
        int adjustment = currentStart - range.first;
        int rangeFirst = range.first;
        // New blocks are appended after the current end of the table; each starts where the
        // previous one ended.
        int baseIdx = offsets.lastElement();
        IntVector tempList = new IntVector();
        for (; rangeFirst < range.second; rangeFirst = Math.min(range.second, rangeEnd))
        {
            ensureRange(rangeFirst);
            int rightBound = Math.min(range.second, rangeEnd);
            if (rightBound <= rangeFirst)
                break;

            tempList.setSize(0);
            tempList.add(baseIdx);

            int firstPos = 0;
            int i = 1;
            // firstPos ends as the last entry starting at or before rangeFirst, i.e. the entry
            // covering it; later keys up to rightBound close the copied entries.
            for (; i <= entryCount; i++)
            {
                int keyVal = keys[i];
                if (keyVal > rangeFirst)
                {
                    if (keyVal > rightBound)
                        break;
                    tempList.add(keyVal + adjustment);
                } else {
                    firstPos = i;
                }
            }

            // Version 12 closes the last copied entry at the range end when its own end key lies
            // beyond it.
            if (version == 12 && tempList.lastElement() < rightBound + adjustment)
                tempList.add(rightBound + adjustment);

            int numEntries = tempList.size() - 1;
            if (numEntries > 0)
            {
                baseIdx = tempList.lastElement();
                DataBuffer newBlock = insertBlock(baseIdx);
                for (i = 0; i <= numEntries; i++)
                    newBlock.writeInt(tempList.elementAt(i));

                // Offsets are copied unchanged; they stay valid because the data area is copied to
                // the same byte positions.
                for (int jt = 0; jt < numEntries; jt++)
                {
                    newBlock.writeByte(flags[firstPos + jt]);
                    if (version == 13)
                        newBlock.skipBytes(12);
                }

                // Copies everything from the lowest data byte up to byte 510, including data of
                // entries not copied, so no offset needs rewriting.
                int pos = findMinimum();
                newBlock.truncate(pos);
                currentBlock.truncate(pos);
                newBlock.write(currentBlock.getBuffer(), currentBlock.tell(), 511 - pos);
                newBlock.truncate(511);
                // Entry count goes in byte 511.
                newBlock.writeByte(numEntries);
            }
        }
    }

    /**
     * Writes the new blocks to the storage file.
     * @param storage The target file for writing
     * @return The number of blocks written
     */
    int flushPending(OleFile storage)
        throws IOException
    {
        int totalSize = extraCount;
        int s;
        // Needs setBase first: the new blocks are found by the sector numbers baseIndex to
        // baseIndex + extraCount - 1 and written in that order.
        for (int t = 0; t < extraCount; t++)
        {
            s = sectors.indexOf(baseIndex + t);
            DataBuffer outBlock = (DataBuffer)blocks.elementAt(s);
            storage.write(outBlock.getBuffer(), outBlock.getMark(), 512);
        }

        extraCount = 0;
        baseIndex = -1;
        return totalSize;
    }

    /**
     * Records the sector of a block as modified.
     * @param blockIndex The index in the sectors array
     */
    protected void markUsed(int blockIndex)
    {
        int act = sectors.elementAt(blockIndex);
        // Only placed blocks are recorded, each sector once; new blocks (negative sector) are
        // written by flushPending.
        if (act >= 0 && !freeSlots.contains(act))
            freeSlots.add(act);
    }

    /**
     * Copies the data of the entry covering a position into the output buffer.
     * @param recordIndex The position
     * @param output Output buffer to receive the data
     */
    void encodeBlock(int recordIndex, DataBuffer output)
    {
        ensureRange(recordIndex);
        int slot = findIndex(recordIndex);
        writeCode(flags[slot] << 1, output);
    }

    /**
     * Finds the lowest modified sector number at or after a given one.
     * @param afterIndex The sector number to start from
     * @return The found sector number, or Integer.MAX_VALUE if none
     */
    int nextBlockAfter(int afterIndex)
    {
        // 0x7fffffff means no modified sector at or after afterIndex.
        int best = 0x7fffffff;
        int p;
        int sz = freeSlots.size();
        for (int t = 0; t < sz; t++)
        {
            p = freeSlots.elementAt(t);
            if (p < afterIndex || p >= best)
                continue;
            best = p;
        }

        return best;
    }

    /** Creates a new table with a single new block covering the range from the FIB. */
    void create()
    {
        DataBuffer buf = new DataBuffer(false);
        int offset = storage.getLcbClx();
        int sz = storage.getFcClx();
        // Two offsets and one sector make 12 bytes, so readSectorTable gets N = (12 - 4) / 8 = 1.
        // Sector -1 is the number insertBlock gives the first new block, so setBase finds it.
        buf.writeInt(offset);
        buf.writeInt(sz);
        buf.writeInt(-1);
        storage.release(version);
        storage.assign(version, buf.getLimit());
        readSectorTable(buf);
        extraCount = 1;
        blocks = new Vector(1);
        blocks.addElement(loadBlock(offset, sz));
    }

    /**
     * Copies the data stored at a byte offset of the current block into a buffer.
     * @param code Byte offset of the data, or 0 for none
     * @param result Buffer to receive the data
     */
    protected void writeCode(int code, DataBuffer result)
    {
        // The buffer is emptied first, so offset 0 yields empty data.
        result.setPosition(0);
        if (code != 0)
        {
            int len = readLengthAt(currentBlock, code);
            result.appendFrom(currentBlock, len);
        }
    }

    /**
     * Moves the end of the table back to the end of its last entry
     * when the last entry ends before it.
     */
    void compact()
    {
        // Skipped for version 86 and when either FIB value is nonzero.
        if (version != 86 && storage.getCodepageFlags() == 0 && storage.getFcPlcfSed() == 0 && offsets != null && !offsets.isEmpty())
        {
            int lastOffset = offsets.lastElement();
            BlockHeader hdr = new BlockHeader();
            // The entry covering the last position gives the real end of the data.
            fillInfo(lastOffset - 1, hdr);
            if (hdr.sizeA < lastOffset)
            {
                offsets.setElementAt(hdr.sizeA, offsets.size() - 1);
                // The cached range of the current block may still hold the old end, so the
                // selection is dropped.
                reset();
            }
        }
    }

    /**
     * Gives the new blocks consecutive sector numbers.
     * @param idx The first sector number
     */
    void setBase(int idx)
    {
        baseIndex = idx;
        for (int t = 0; t < extraCount; t++)
        {
            // New block t was numbered -(t + 1) by insertBlock; the numbers follow creation order,
            // not table order.
            int s = sectors.indexOf(-(t + 1));
            sectors.setElementAt(baseIndex + t, s);
        }
    }

    /**
     * Replaces the data of the entry covering a position.
     * Reuses equal data of another entry when present and splits the block
     * when the new data does not fit.
     * @param blockOffset The position
     * @param spareBuffer The new data
     */
    protected void updateBlock(int blockOffset, DataBuffer spareBuffer)
    {
        int step;
        if (version == 13)
            step = 13;
        else
            step = 1;

        // The block covering blockOffset must already be selected; findIndex works on the current
        // block.
        int slot = findIndex(blockOffset);
        int slotFlags = flags[slot];
        // Byte position of the entry's offset slot: after the entryCount + 1 keys, step bytes per
        // entry.
        int curOffset = (entryCount + 1 << 2) + step * slot;
        int oldEnc = readLengthAt(currentBlock, slotFlags << 1);

        // Empty data is stored as offset 0; otherwise equal data already in the block is reused
        // when findMatch finds it, and -1 means none.
        int newEnc;
        if (spareBuffer.getLimit() == 0)
            newEnc = 0;
        else
            newEnc = findMatch(spareBuffer);

        // the old data is freed only when no other entry shares it
        boolean needShift;
        if (slotFlags == 0)
            needShift = false;
        else if (newEnc != slotFlags)
        {
            needShift = true;
            int k2 = 0;
            for (; k2 < entryCount; k2++)
            {
                if (flags[k2] != slotFlags || k2 == slot)
                    continue;
                needShift = false;
                break;
            }

        } else {
            needShift = false;
        }

        // From here both sizes include the length field.
        oldEnc = alignedSize(oldEnc);
        int newSize = alignedSize(spareBuffer.getLimit());
        if (newEnc != -1)
        {
            if (needShift)
            {
                // Frees the old data without updating the flags array; reset() at the end forces a
                // reload.
                int newPos = shiftRange(currentBlock, entryCount, slotFlags, oldEnc, 0, null);

                // Data below the freed data moved up by the same amount. Example: freeing 6 bytes
                // at offset 100 gives newPos 103, so a match at 90 becomes 93.
                if (newEnc < slotFlags && newEnc != 0)
                    newEnc = newPos - slotFlags + newEnc;
            }

            currentBlock.truncate(curOffset);
            currentBlock.writeByte(newEnc);
        } else {
            // The space of the old data counts as free when it will be released, less one byte
            // when its size is odd.
            int freeSpace = computeFree();
            if (needShift)
            {
                freeSpace += oldEnc;
                if (oldEnc % 2 != 0)
                    freeSpace--;
            }

            if (freeSpace < newSize)
            {
                // Old data is released before splitting, with flags updated, so free space is
                // right after each split; the slot is cleared so the data is not copied into the
                // halves.
                if (needShift)
                {
                    shiftRange(currentBlock, entryCount, slotFlags, oldEnc, 0, flags);

                    needShift = false;
                }

                currentBlock.truncate(curOffset);
                currentBlock.writeByte(0);
                flags[slot] = 0;

                // Each split halves the entries; splitBlock throws once a block has a single entry
                // left.
                while (freeSpace < newSize)
                {
                    splitBlock();
                    ensureRange(blockOffset);
                    freeSpace = computeFree();
                }

                // The split changes entryCount and the entry's index, so the slot position is
                // recomputed for the block now covering blockOffset.
                curOffset = findIndex(blockOffset) * step + (entryCount + 1 << 2);
            }

            if (needShift)
            {
                // Resizes the old data in place and returns its new offset.
                int movePos = shiftRange(currentBlock, entryCount, slotFlags, oldEnc, newSize, null);
                newEnc = movePos;
            } else {
                // New data goes directly below the lowest data; e.g. lowest data at byte 400 and
                // size 10 give byte 390, offset 195. With no data findMinimum gives 510.
                newEnc = (findMinimum() - newSize) >> 1;
            }

            // Rewinds spareBuffer so appendFrom reads from its start; writeLength leaves
            // currentBlock right after the length field.
            spareBuffer.truncate(0);
            writeLength(currentBlock, newEnc << 1, spareBuffer.getLimit());
            currentBlock.appendFrom(spareBuffer, spareBuffer.getLimit());

            currentBlock.truncate(curOffset);
            currentBlock.writeByte(newEnc);
        }
        // Records the sector for readChunks and drops the selection so keys and flags are re-read.
        markUsed(currentIndex);
        reset();
    }

    /**
     * Writes all table metadata (offsets and sectors) to a buffer.
     * @param buf Buffer to receive the serialized table
     */
    void writeTables(DataBuffer buf)
    {
        // Same layout readSectorTable reads: N + 1 offsets, then N sectors.
        int count = offsets.size() - 1;
        int[] offsetsArray = offsets.getData();
        int[] sectorsArray = sectors.getData();
        int i;
        for (i = 0; i <= count; i++)
            buf.writeInt(offsetsArray[i]);

        for (i = 0; i < count; i++)
            buf.writeInt(sectorsArray[i]);

    }

    /**
     * Finds an entry of the current block whose data equals the given data.
     * @param spareBuffer Buffer containing the data
     * @return The stored offset of the matching data, or -1 if not found
     */
    protected int findMatch(DataBuffer spareBuffer)
    {
        int limit = spareBuffer.getLimit();
        for (int i = 0; i < entryCount; i++)
        {
            int flag = flags[i];
            boolean unique;
            // Only the first entry using each offset is compared, so shared data is checked once.
            if (ArrayUtils.indexOfInt(flags, flag) == i)
                unique = true;
            else
                unique = false;
            if (unique)
            {
                int blockSize = readLengthAt(currentBlock, flag << 1);
                boolean same;
                // Entries without data have length 0 and never match the non-empty data
                // updateBlock passes; readLengthAt leaves the block at the data start, which
                // tell() gives.
                if (blockSize == limit)
                {
                    if (ArrayUtils.regionEqualsBytes(currentBlock.getBuffer(), currentBlock.tell(), spareBuffer.getBuffer(), spareBuffer.getMark(), blockSize))
                    	same = true;
                    else
                    	same = false;
                } else {
                    same = false;
                }
                if (same)
                    return flag;
            }
        }

        return -1;
    }

    /**
     * Updates the table size in the FIB.
     */
    void updateSize()
    {
        // (N + 1) + N four-byte values, the size readSectorTable expects.
        if (offsets != null)
            storage.assign(version, (offsets.size() << 2) + (sectors.size() << 2));
    }

    /**
     * Selects a specific block for operations.
     * Loads the block metadata (keys and flags) if not already current.
     * @param sectorIndex Index of the block to select
     */
    protected void selectBlock(int sectorIndex)
    {
        // reset() sets currentIndex to -1 so the next call reloads even the same block.
        if (sectorIndex == currentIndex)
            return;
        int ki;

        currentIndex = sectorIndex;
        currentBlock = (DataBuffer)blocks.elementAt(currentIndex);
        currentBlock.truncate(511);
        entryCount = currentBlock.readUnsignedByte();
        currentBlock.truncate(0);
        // Entry i covers keys[i] up to keys[i + 1].
        for (int t = 0; t < entryCount + 1; t++)
            keys[t] = currentBlock.readInt();

        for (ki = 0; ki < entryCount; ki++)
        {
            flags[ki] = currentBlock.readUnsignedByte();
            if (version == 13)
                currentBlock.skipBytes(12);
        }

        rangeStart = offsets.elementAt(currentIndex);
        rangeEnd = offsets.elementAt(currentIndex + 1);
    }

    /**
     * Returns the end position covered by the table.
     * @return Last offset of the table
     */
    int getBlockCount()
    {
        return offsets.lastElement();
    }

    /**
     * Ensures the specified offset is within the loaded range.
     * Loads the appropriate block if necessary.
     * @param recordOffset The offset to check
     */
    protected void ensureRange(int recordOffset)
    {
        // After reset() both bounds are -1, so any position triggers a load.
        if (recordOffset < rangeStart || recordOffset >= rangeEnd)
            selectBlock(findBlockIndex(recordOffset));
    }

    /**
     * Returns the number of new blocks not yet written.
     * @return Count of new blocks
     */
    int getExtraCount()
    {
        return extraCount;
    }

    /**
     * Finds the block containing a specific record offset.
     * Binary search through the offset array.
     * @param recordOffset The offset to find
     * @return Index of the containing block
     */
    protected int findBlockIndex(int recordOffset)
    {
        int res = ArrayUtils.binarySearchRange(offsets.getData(), recordOffset, 0, offsets.size());
        // Not found: -res - 2 is the block whose start is the last offset below the position; with
        // offsets 0, 100, 200, position 150 gives 1.
        if (res < 0)
            res = -res - 2;
        // Positions before the first offset are not covered.
        if (res < 0)
            throw new CodedException(-1018);
        // The table end, the last offset, maps to the last block; 200 gives 1.
        if (res == sectors.size())
            res--;
        return res;
    }

    /**
     * Computes available free space in the current block.
     * @return Number of bytes available for new data
     */
    protected int computeFree()
    {
        int minimum = findMinimum();
        int dataStart = computeHeaderSize();
        int gap = minimum - dataStart;
        // Data starts on even bytes, so an odd gap loses one byte.
        if (gap % 2 != 0)
            gap--;
        return gap;
    }

    /**
     * Finds the index of the entry covering a position in the current block.
     * @param recordIndex The position
     * @return The entry index
     */
    protected int findIndex(int recordIndex)
    {
        int idx = ArrayUtils.binarySearchRange(keys, recordIndex, 0, entryCount + 1);
        if (idx < 0)
            idx = -idx - 2;
        if (idx < 0 || idx >= entryCount)
            throw new CodedException(1002);
        return idx;
    }

    /**
     * Computes the header size for the current block.
     * @return Size of the block header in bytes
     */
    protected int computeHeaderSize()
    {
        int sz;
        if (version == 13)
            sz = 12;
        else
            sz = 0;
        sz++;
        // Example: 3 entries take 16 key bytes plus 3 offset bytes (19), or plus 39 for version 13
        // (55).
        int k = entryCount + 1 << 2;
        k += sz * entryCount;
        return k;
    }

    /**
     * Computes the space taken by data of a length, including its length field.
     * @param length Actual data length in bytes
     * @return Stored size
     */
    protected int alignedSize(int length)
    {
        // Empty data takes no space.
        if (length == 0)
            return 0;
        int k;
        // Adds the length field: 1 byte, or for version 13 2 bytes for even lengths and 1 for odd,
        // so version 13 sizes are always even.
        if (version == 13)
        {
            if (length % 2 == 0)
                k = length + 2;
            else
                k = length + 1;
        } else {
            k = length + 1;
        }
        return k;
    }

    /**
     * Finds the lowest data offset used in the current block.
     * @return Byte offset where the data area starts
     */
    protected int findMinimum()
    {
        // Starting at 255 makes a block without data report byte 510, just below the count byte.
        int res = 255;
        for (int t = 0; t < entryCount; t++)
        {
            int current = flags[t];
            if (current != 0 && current < res)
            {
                res = current;
                continue;
            }
        }

        return res << 1;
    }

    /**
     * Inserts a new empty block starting at the given position.
     * @param blockIndex Start position of the new block
     * @return Buffer for the newly inserted block
     */
    protected DataBuffer insertBlock(int blockIndex)
    {
        DataBuffer buf = new DataBuffer(512, false);
        int p = ArrayUtils.binarySearchRange(offsets.getData(), blockIndex, 0, offsets.size());
        // The start must not already be a block boundary.
        if (p >= 0)
            throw new CodedException(-1021);
        // p is the block containing the position; the new buffer goes in at p and takes the lower
        // part, the old buffer moves to p + 1 with its sector number, and the new block is
        // numbered -extraCount until setBase.
        p = -p - 2;
        buf.setPosition(512);
        blocks.insertElementAt(buf, p);
        extraCount++;
        offsets.insertAt(blockIndex, p + 1);
        sectors.insertAt(-extraCount, p);
        return buf;
    }

    /**
     * Splits the current block into two blocks.
     * Moves half of the entries to a new block.
     */
    protected void splitBlock()
    {
        // Example: 7 entries put entries 0-2 in the new block and 3-6 in the second; keys[3] is
        // the boundary.
        int thr = entryCount / 2;
        int firstKey = keys[thr];
        DataBuffer firstBlock = insertBlock(firstKey);
        // The second half goes into a fresh buffer so currentBlock keeps the old data while
        // compressRange reads from it.
        DataBuffer secondBlock = new DataBuffer(512, false);
        if (entryCount <= 1)
            throw new CodedException(-1020);
        secondBlock.setPosition(512);
        compressRange(firstBlock, 0, thr);
        compressRange(secondBlock, thr, entryCount);
        // Replaces the old buffer, which insertBlock moved to currentIndex + 1 and which keeps its
        // sector number.
        blocks.setElementAt(secondBlock, currentIndex + 1);
        markUsed(currentIndex + 1);
        // currentIndex now refers to the new block, so the selection is dropped.
        reset();
    }

    /**
     * Sets the entry count for the current block.
     * Updates both the cached value and the block's counter byte.
     * @param count New entry count
     */
    protected void setEntryCount(int count)
    {
        // The buffer position is restored after the count byte is written.
        int pos = currentBlock.getPosition();
        currentBlock.truncate(511);
        currentBlock.writeByte(count);
        currentBlock.truncate(pos);
        entryCount = count;
    }

    /**
     * Resets the current block selection.
     * Forces a reload on the next ensure call.
     */
    protected void reset()
    {
        rangeStart = -1;
        rangeEnd = -1;
        currentIndex = -1;
    }
}
