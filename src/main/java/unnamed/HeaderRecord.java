/*
 * A type-6 record that writes a two-byte major, then a one-byte minor and a one-byte patch after
 * the BaseRecord fields.
 */
package unnamed;

class HeaderRecord extends BaseRecord {
    int major;
    int minor;
    int patch;

    HeaderRecord() {
        reset();
        this.type = 6;
    }

    /**
     * The 4 extra bytes must match what writeTo appends.
     */
    @Override // unnamed.BaseRecord
    int size() {
        return super.size() + 4;
    }

    @Override // unnamed.BaseRecord
    int writeTo(DataBuffer m) {
        int p = super.writeTo(m);
        m.writeShort(this.major);
        m.writeByte(this.minor);
        m.writeByte(this.patch);
        return p + 2 + 1 + 1;
    }

    @Override // unnamed.BaseRecord
    void reset() {
        super.reset();
        this.major = 0;
        this.minor = 0;
        this.patch = 0;
    }
}
