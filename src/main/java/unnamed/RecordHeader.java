/*
 * Record of type 5 that writes an origin, a size and a hidden flag after the base record's fields.
 */
package unnamed;

class RecordHeader extends BaseRecord {
    int originX;
    int originY;
    int width;
    int height;
    boolean hidden;

    RecordHeader() {
        reset();
        this.type = 5;
    }

    @Override
    int writeTo(DataBuffer data) {
        // Returns the number of bytes written: the base size plus 2 + 2 for the shorts, 4 + 4 for
        // the ints and 1 for the flag, 13 bytes beyond the base, which matches size().
        int size = 0 + super.writeTo(data);
        data.writeShort(this.originX);
        data.writeShort(this.originY);
        int size2 = size + 2 + 2;
        data.writeInt(this.width);
        data.writeInt(this.height);
        int size3 = size2 + 4 + 4;
        data.writeByte(this.hidden ? 1 : 0);
        return size3 + 1;
    }

    @Override
    void reset() {
        super.reset();
        this.originX = 0;
        this.originY = 0;
        this.width = 0;
        this.height = 0;
        this.hidden = false;
    }

    @Override
    int size() {
        return super.size() + 2 + 2 + 4 + 4 + 1;
    }
}
