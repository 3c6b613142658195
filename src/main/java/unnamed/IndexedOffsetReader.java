/*
 * Reads integers stored at four-byte strides from the inherited output. When an entry is removed,
 * it first queues an IndexSpan describing that entry in items. The span's end is the entry's
 * stored offset, and its row is the flag record of the record that contains that offset.
 */
package unnamed;

import java.io.EOFException;

class IndexedOffsetReader extends IndexedIntList {
    private RecordStore source;

    IndexedOffsetReader(RecordStore source) {
        this.source = source;
    }

    @Override
    protected void removeEntry(int index, boolean flag) {
        IndexSpan span = new IndexSpan();
        span.rel_start = 4;
        span.rel_end = this.readOffset(index);
        int recordIndex = this.source.findRecordIndex(span.rel_end);
        span.row = this.source.readFlagRecord(recordIndex);
        this.items.addElement(span);
        super.removeEntry(index, flag);
    }

    // Each offset takes four bytes.
    int readOffset(int index) {
        // For example, index 3 seeks to byte 12.
        int position = index * 4;
        try {
            // Never runs; it only makes the EOFException catch below legal.
            if (false) {
                throw (EOFException) null;
            }
            this.output.seek(position);
            return this.output.readInt();
        } catch (EOFException e) {
            // A read past the end surfaces as CodedException instead of EOFException.
            throw new CodedException(e);
        }
    }
}
