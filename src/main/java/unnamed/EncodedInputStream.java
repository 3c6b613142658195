/*
 * Re-encodes a stream of UTF-16 code units into UTF-8 bytes on demand. fillBuffer reads raw bytes
 * into a 1000-byte buffer, and compactBuffer refills it whenever fewer than four bytes remain, so
 * a surrogate pair can be read whole. readCodePoint decodes one code point through the factory's
 * readUnit, and read copies its UTF-8 bytes out, finishing a partly copied code point on the next
 * call. When readPos reaches stopPos, one code point is replaced by '8' and the following unit is
 * dropped, and this happens once.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class EncodedInputStream extends InputStream {
    final Utf16XmlStreamFactory decoder;
    private InputStream input;
    private byte[] singleByte;
    /**
     * Holds the UTF-8 bytes of the current code point; pendingLen is how many there are and
     * pendingPos is how many have already been copied out.
     */
    private byte[] fourBytes;
    private byte[] charBuffer;
    private int pendingPos;
    /**
     * Next unread byte in charBuffer; bufferLimit marks the end of valid data.
     */
    private int readPos;
    private int pendingLen;
    private int bufferLimit;
    /**
     * Compared with readPos after each code point, and set to -1 once the substitution has
     * happened.
     */
    private int stopPos;

    EncodedInputStream(Utf16XmlStreamFactory decoder, InputStream input, int stopAt) {
        super();
        this.singleByte = new byte[1];
        this.fourBytes = new byte[4];
        this.charBuffer = new byte[1000];
        this.readPos = 0;
        this.bufferLimit = 0;
        this.pendingPos = 0;
        this.pendingLen = 0;
        this.stopPos = 0;
        this.decoder = decoder;
        this.input = input;
        this.stopPos = stopAt;
    }

    /**
     * A high surrogate (D800 to DBFF) is combined with the next unit, each unit taking two bytes;
     * for example D83D then DE00 gives ((0x3D << 10) | 0x200) + 0x10000 = 0x1F600.
     */
    private int readCodePoint() {
        int unit = this.decoder.readUnit(this.charBuffer, this.readPos);
        this.readPos += 2;
        int codePoint = unit;
        if (unit >= '\ud800' && unit < '\udc00') {
            unit = this.decoder.readUnit(this.charBuffer, this.readPos);
            this.readPos += 2;
            codePoint = ((codePoint & 1023) << 10 | unit & 1023) + 65536;
        }

        return codePoint;
    }

    private void compactBuffer() {
        // Called before each code point: the leftover bytes move to the front and the buffer is
        // refilled.
        if (this.readPos + 4 > this.bufferLimit) {
            System.arraycopy(this.charBuffer, this.readPos, this.charBuffer, 0, this.bufferLimit - this.readPos);
            this.bufferLimit -= this.readPos;
            this.readPos = 0;
            this.fillBuffer();
        }

    }

    private void fillBuffer() {
        try {
            while (true) {
                // Reads until the buffer is full or the stream ends; an IOException becomes
                // DocsToGoException.
                int available = this.charBuffer.length - this.bufferLimit;
                if (available == 0) {
                    return;
                }

                int count = this.input.read(this.charBuffer, this.bufferLimit, available);
                if (count < 0) {
                    return;
                }

                this.bufferLimit += count;
            }
        } catch (IOException ex) {
            throw new DocsToGoException(ex);
        }
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() {
        // Masks the byte to 0..255 so values above 127 do not come back negative.
        return this.read(this.singleByte, 0, 1) == 1 ? this.singleByte[0] & 255 : -1;
    }

    @Override
    public int read(byte[] buffer) {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] outBuffer, int outOffset, int length) {
        if (outBuffer == null) {
            throw new NullPointerException();

        } else if (outOffset < 0 || length < 0 || outOffset + length > outBuffer.length) {
            throw new IndexOutOfBoundsException();

        } else {
            int count = 0;
            while (count < length) {
                this.compactBuffer();
                // Ends only when no buffered bytes remain and no code point is half copied.
                if (this.bufferLimit <= 0 && this.pendingPos == 0) {
                    break;
                }

                if (this.pendingLen == 0) {
                    int codePoint = this.readCodePoint();
                    // The code point ending at the stop position becomes '8' and the next unit is skipped.
                    if (this.stopPos == this.readPos) {
                        codePoint = 56;
                        this.readPos += 2;
                        this.stopPos = -1;
                    }

                    // Returns how many bytes of fourBytes the code point uses.
                    this.pendingLen = XmlBytes.encodeUtf8Code(codePoint, this.fourBytes);
                }

                for (; this.pendingPos < this.pendingLen && count < length; ++count) {
                    outBuffer[outOffset + count] = this.fourBytes[this.pendingPos];
                    ++this.pendingPos;
                }

                if (this.pendingPos == this.pendingLen) {
                    this.pendingPos = 0;
                    this.pendingLen = 0;
                }
            }

            // Returns -1 only when nothing was copied for a non-zero request.
            return count <= 0 && length != 0 ? -1 : count;

        }
    }

    @Override
    public long skip(long count) {
        long skipped = 0L;
        byte[] scratch = ByteArrayPool.acquire(65536);
        while (true) {
            if (skipped >= count) {
                break;
            }
            int read = this.read(scratch, 0, (int) Math.min(count - skipped, scratch.length));
            if (read == -1) {
                break;
            }
            skipped += read;
        }
        ByteArrayPool.release(scratch);
        return skipped;
    }
}
