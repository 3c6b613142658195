/*
 * Cursor over a ByteStorage that keeps the current offset. setup must run before decodeAt or
 * writeFrom. writeFrom always advances the offset by the buffer's limit. decodeAt advances by the
 * byte count read only when advance is true.
 */
package unnamed;

public class RecordReader
{
    private int offset;
    private ByteStorage codec;

    public int getOffset() {
        return this.offset;
    }

    public int decodeAt(final DataBuffer dataBuffer, final int position, final boolean advance) {
        dataBuffer.setPosition(position);
        final int bytes = this.codec.readBytes(this.offset, dataBuffer.getBuffer(), dataBuffer.getMark(), position);
        if (advance) {
            this.offset += bytes;
        }
        // Empties the buffer after each read, so the next call starts from an empty buffer.
        dataBuffer.truncate(0);
        return bytes;
    }

    public void setup(final int offset, final ByteStorage codec) {
        this.offset = offset;
        this.codec = codec;
    }

    public void writeFrom(final DataBuffer dataBuffer) {
        final int limit = dataBuffer.getLimit();
        this.codec.writeBytes(this.offset, dataBuffer.getBuffer(), dataBuffer.getMark(), limit);
        this.offset += limit;
    }
}
