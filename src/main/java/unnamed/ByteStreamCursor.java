/*
 * Keeps an offset into a ByteStorage and copies EndianByteBuffer contents to and from the storage
 * at that offset. init() must run before any read or write. Writes always advance the offset by
 * the buffer's limit, but reads advance it only when asked.
 */
package unnamed;

public class ByteStreamCursor
{
    private int offset;
    private ByteStorage decoder;

    public int getOffset()
    {
        return this.offset;
    }

    public int readBytes(EndianByteBuffer buf, int len, boolean doAdvance)
    {
        buf.setLimit(len);
        int reply = this.decoder.readBytes
            (this.offset, buf.getBuffer(), buf.getOffset(), len);

        if (doAdvance) {
            // The offset moves by the count the storage returned, not by len.
            this.offset += reply;
        }

        buf.setPosition(0);
        return reply;
    }

    public void init(int offset, ByteStorage storage)
    {
        this.offset = offset;
        this.decoder = storage;
    }

    public void writeBytes(EndianByteBuffer buf)
    {
        int len = buf.getLimit();
        this.decoder.writeBytes(this.offset, buf.getBuffer(), buf.getOffset(), len);
        this.offset += len;
    }
}
