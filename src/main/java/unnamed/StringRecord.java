/*
 * Extends BaseRecord with a string, an int and a flag, written as a 2-byte length, two bytes per
 * char, a 4-byte int and one flag byte.
 */
package unnamed;

class StringRecord extends BaseRecord
{
    String text;
    int value;
    boolean flag;

    @Override
    int writeTo(final DataBuffer buf) {
        final int writeTo = super.writeTo(buf);
        int length;
        if (this.text == null) {
            length = 0;
        }
        else {
            length = this.text.length();
        }
        buf.writeShort(length);
        for (int i = 0; i < length; ++i) {
            buf.writeChar(this.text.charAt(i));
        }
        buf.writeInt(this.value);
        buf.writeByte(this.flag ? 1 : 0);
        // The 7 covers the length, int and flag bytes. "ab" adds 11 bytes to the base and null
        // text adds 7, the same as size reports.
        return length * 2 + writeTo + 7;
    }

    @Override
    void reset() {
        super.reset();
        this.type = 11;
        this.text = null;
        this.value = 0;
        this.flag = false;
    }

    @Override
    int size() {
        final int size = super.size();
        int n;
        if (this.text == null) {
            n = 0;
        }
        else {
            n = this.text.length() * 2;
        }
        return size + n + 7;
    }
}
