package unnamed;

/**
 * A journal record whose body is a serialized format: character properties (type 1) or paragraph
 * properties (type 2) for the range page to parent, followed by one byte, whole, that says the
 * format replaces the range's format as a whole (false: only the properties it names change).
 */
class BufferedListRecord extends BaseRecord {
    DataBuffer buffer = new DataBuffer();
    boolean whole = true;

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
        // BaseRecord counts this byte in the size of types 1 and 2.
        if (type == 1 || type == 2) {
            target.writeBoolean(whole);
        }
        return _size + bufferSize + ((type == 1 || type == 2) ? 1 : 0);
    }

    @Override
    void reset() {
        super.reset();
        // buffer is still null if reset() runs before this class's field initializers, as it would
        // from a superclass constructor.
        if (buffer != null) {
            buffer.trim();
        }
        whole = true;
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
