package unnamed;

class ByteValueRecord extends BaseRecord {
    byte type;

    /**
     * Starts with type 0xFF and record type 0x0A.
     */
    ByteValueRecord() {
        super();
        init();
        this.type = (byte)0xFF;
        this.recordType = (byte)0x0A;
    }

    /**
     * The one extra byte is added here and in getSize, so both sizes agree.
     */
    @Override
    int write(DataBuffer db) {
        int size = super.write(db);
        db.writeByte(this.type);
        return size + 1;
    }

    /**
     * Maps 1 to 0x01, 2 to 0x03 and 3 to 0x04; any other value gives 0xFF.
     */
    void setType(int type) {
        switch (type) {
            case 1:
                this.type = (byte)0x01;
                break;
            case 2:
                this.type = (byte)0x03;
                break;
            case 3:
                this.type = (byte)0x04;
                break;
            default:
                this.type = (byte)0xFF;
                break;
        }
    }

    @Override
    int getSize() {
        return super.getSize() + 1;
    }
}
