/*
 * Adds a byte body, held in a DataBuffer, to ChangeRecord. writeTo appends the buffered bytes
 * after what the superclass writes and returns the two sizes summed, and getHeaderSize counts the
 * body as well. isFinished is true when hasStart() is false or the body is empty.
 */
package unnamed;

class BufferedBlockRecord extends ChangeRecord {
    DataBuffer buffer = new DataBuffer();

    BufferedBlockRecord() {
        reset();
    }

    @Override
    int writeTo(DataBuffer target) {
        int _size = super.writeTo(target);
        int bufferSize = buffer.getLimit();
        buffer.truncate(0);
        target.appendFrom(buffer, bufferSize);
        return _size + bufferSize;
    }

    @Override
    void reset() {
        super.reset();
        if (buffer != null) {
            buffer.trim();
        }
    }

    void setOffsets(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    boolean isFinished() {
        return !hasStart() || buffer.getLimit() == 0;
    }

    @Override
    int getHeaderSize() {
        return super.getHeaderSize() + buffer.getLimit();
    }
}
