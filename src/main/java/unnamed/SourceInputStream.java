/*
 * Reads a ByteStorage as an InputStream from an int position, which setPosition, mark, reset and
 * skip move; mark ignores its read limit.
 */
package unnamed;

import java.io.InputStream;

public class SourceInputStream extends InputStream {
    private int position = 0;
    private int markPosition = 0;
    private byte[] buffer = new byte[1];
    private ByteStorage source;

    public SourceInputStream(ByteStorage source) {
        this.source = source;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Clamps into the range 0 to size: with size 10, -3 becomes 0 and 15 becomes 10.
     */
    public void setPosition(int position) {
        position = position < 0 ? 0 : position;
        this.position = Math.min(this.source.size(), position);
    }

    @Override
    public int available() {
        return Math.max(this.source.size() - this.position, 0);
    }

    @Override
    public void mark(int unused) {
        markPosition = this.position;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public int read() {
        // Masking with 0xff returns the byte value -1 as 255, so only the -1 for no byte read
        // means end of stream.
        return (read(buffer, 0, 1) == 1) ?
                (int) buffer[0] & 0xff : -1;
    }

    @Override
    public int read(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (buffer == null)
            throw new NullPointerException();

        if (offset < 0 || length < 0 || offset + length > buffer.length)
            throw new IndexOutOfBoundsException();

        int n = source.readBytes(position, buffer, offset, length);

        position += n;
        // Reading nothing for a nonzero length means end of stream and gives -1; a zero length
        // gives 0.
        return n == 0 && length != 0 ? -1 : n;
    }

    @Override
    public void reset() {
        this.position = markPosition;
    }

    /**
     * A negative count skips nothing; otherwise the skip stops at the end: with size 10 and
     * position 8, skip(5) moves 2 and returns 2.
     */
    @Override
    public long skip(long n) {
        if (n < 0L) {
            n = 0L;
        }
        else {
            int i = this.source.size();
            if (this.position + n > i) {
                n = (long) (i - this.position);
            }
            this.position = (int)((long)this.position + n);
        }

        return n;
    }
}
