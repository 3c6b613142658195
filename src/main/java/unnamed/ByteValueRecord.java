/*
 * Base record extended by one trailing byte, so writeTo and size each add 1 to the base result; a
 * new record starts with type 0x0A and value 0xFF.
 */
package unnamed;

class ByteValueRecord extends BaseRecord {
    byte value;

    ByteValueRecord() {
        super();
        reset();
        this.value = (byte)0xFF;
        this.type = (byte)0x0A;
    }

    @Override
    int writeTo(DataBuffer db) {
        int size = super.writeTo(db);
        db.writeByte(this.value);
        return size + 1;
    }

    /**
     * Codes 1, 2 and 3 store 0x01, 0x03 and 0x04 in value; any other code stores 0xFF.
     */
    void setType(int type) {
        switch (type) {
            case 1:
                this.value = (byte)0x01;
                break;
            case 2:
                this.value = (byte)0x03;
                break;
            case 3:
                this.value = (byte)0x04;
                break;
            default:
                this.value = (byte)0xFF;
                break;
        }
    }

    @Override
    int size() {
        return super.size() + 1;
    }
}
