/*
 * Finds and appends fixed-size int records kept in a buffer beside a sorted list of offsets, using
 * an IndexedIntTable set by attach to turn a key into an offset range.
 */
package unnamed;

import java.util.Vector;

class IndexedStreamReader extends IndexedRecordStore {
    private IndexedIntTable indexTable = null;

    /**
     * insertAt runs before saveRecordData and shiftOffsets, which are handed index and index + 1
     * as counted with the new offset already in place.
     */
    void appendRecord(int offset, int recordType, int value) {
        int index = findSlot(offset, false);
        EndianByteBuffer buffer = new EndianByteBuffer();
        buffer.writeInt(value);
        offsets.insertAt(offset, index);
        saveRecordData(index, buffer.getBuffer());
        shiftOffsets(index + 1, recordType, false);
    }

    /**
     * attach must have run first, since indexTable starts null. The key's range is the pair of
     * table offsets at keyIndex and keyIndex + 1.
     */
    public synchronized void findRange(int index, int defaultOffset, Interval outInterval) {
        int value = 0;
        int[] offsetArray = offsets.toArray();
        int keyIndex = indexTable.indexOfValue(index);
        int startOffset = indexTable.getOffset(keyIndex);
        int endOffset = indexTable.getOffset(keyIndex + 1);
        int fromIdx = ArrayUtils.binarySearchRange(offsetArray, startOffset, 0, offsets.size());
        int toIdx = ArrayUtils.binarySearchRange(offsetArray, endOffset, 0, offsets.size());
        // A negative search result is turned into its insertion point by -r - 1; for example, -3
        // becomes 2.
        if (fromIdx < 0) {
            fromIdx = -fromIdx - 1;
        }
        if (toIdx < 0) {
            toIdx = -toIdx - 1;
        }
        // Stepping back from the last slot keeps fromIdx + 1 inside offsetArray when a match is
        // read.
        if (toIdx == offsets.size() - 1)
            --toIdx;
        int pos = recordSize * fromIdx;
        int endPos = toIdx * recordSize;
        // Scan the records in range until one matches; a read failure ends the scan
        while (pos <= endPos) {
            try {
                buffer.setPosition(pos);
                value = buffer.readInt();
                if (value != defaultOffset) {
                    pos += recordSize;
                    ++fromIdx;
                    value = -1;
                    continue;
                }
            }
            catch (Throwable ignored) {
                value = -1;
            }
            break;
        }
        // Running past the range without a match and a failed read both leave value at -1, and
        // both give the interval -1, -1.
        if (value < 0) {
            outInterval.to = -1;
            outInterval.from = -1;
        } else {
            outInterval.from = offsetArray[fromIdx];
            outInterval.to = offsetArray[fromIdx + 1];
        }
    }

    public synchronized void attach(DocumentSettings documentSettings, IntVector str, EndianByteBuffer endianByteBuffer, int escapeChar, IndexedIntTable indexedIntTable, Vector vector) {
        indexTable = indexedIntTable;
        super.attach(documentSettings, str, endianByteBuffer);
    }

    /**
     * Reads at index times 4, whatever recordSize is: index 3 reads at byte 12, and any failure
     * gives -1.
     */
    int readIndexAt(int index) {
        int result = -1;
        try {
            int bytesPerElement = 4;
            int pos = index * bytesPerElement;
            buffer.setPosition(pos);
            result = buffer.readInt();
        }
        catch (Throwable ignored) {
            // unreadable position yields -1
        }
        return result;
    }
}
