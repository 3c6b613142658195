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
        span.start = 4;
        span.end = this.readOffset(index);
        int recordIndex = this.source.findRecordIndex(span.end);
        span.value = this.source.readValueAt(recordIndex);
        this.spans.addElement(span);
        super.removeEntry(index, flag);
    }

    // 每个偏移占 4 字节
    int readOffset(int index) {
        // Index 3 seeks to byte 12.
        int position = index * 4;
        try {
            // 从不执行，仅让下面的 EOFException 捕获合法
            if (false) {
                throw (EOFException) null;
            }
            this.stream.seek(position);
            return this.stream.readInt();
        } catch (EOFException e) {
            // An index past the end of the stream surfaces as CodedException, not EOFException.
            throw new CodedException(e);
        }
    }
}
