package unnamed;

/**
 * A journal record whose body is buffered: for the range page to parent, a serialized format,
 * whose subclasses WriteableHeader (type 1, character properties) and BooleanRecord (type 2,
 * paragraph properties) add the byte that says the format replaces the range's format as a whole.
 */
class BufferedListRecord extends BaseRecord {
    DataBuffer buffer = new DataBuffer();

    BufferedListRecord() {
        reset();
    }

    @Override
    int writeTo(DataBuffer target) {
        // The result is header bytes plus buffered bytes. bufferSize is read before truncate(0),
        // so both the append and the total use the limit from before that call.
        int _size = super.writeTo(target);
        int bufferSize = buffer.getLimit();
        buffer.truncate(0);
        target.appendFrom(buffer, bufferSize);
        return _size + bufferSize;
    }

    @Override
    void reset() {
        super.reset();
        // buffer is still null if reset() runs before this class's field initializers, as it would
        // from a superclass constructor.
        if (buffer != null) {
            buffer.trim();
        }
    }

    void setBounds(int start, int end) {
        this.page = start;
        this.parent = end;
    }

    @Override
    int size() {
        return super.size() + buffer.getLimit();
    }

    @Override
    boolean isNotChained() {
        return !hasPage() || buffer.getLimit() == 0;
    }
}
