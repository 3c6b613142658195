/*
 * Exposes part of a CountingDataInput as an InputStream. From the source's position at
 * construction, headLen bytes are readable, the next skipLen bytes are passed over, then tailLen
 * bytes follow before end of stream. The boundaries are fixed at construction and compared with
 * source.getPosition() on each call, while mark, reset and close go straight to the source.
 * Example: built at position 100 with lengths 10, 4 and 6, reads return bytes 100 to 109 and 114
 * to 119, then -1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class SubrangeInputStream extends InputStream {
    private CountingDataInput source;
    private int startPos;
    private int skipFrom;
    private int skipTo;
    private int endPos;

    public SubrangeInputStream(CountingDataInput source, int headLen,
            int skipLen, int tailLen) {
        this.source = source;
        startPos = source.getPosition();
        skipFrom = startPos + headLen;
        skipTo = skipFrom + skipLen;
        endPos = skipTo + tailLen;
    }

    @Override
    public int available() {
        int fromEnd;
        int pos = source.getPosition();
        if (pos < skipFrom) {
            fromEnd = skipFrom - pos + (endPos - skipTo);
        } else if (pos < skipTo) {
            fromEnd = endPos - skipTo;
        } else {
            fromEnd = endPos - pos;
        }

        return fromEnd;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public void mark(int readLimit) {
        source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        int pos = source.getPosition();
        // A read that lands inside the gap first jumps to its end.
        if (pos >= skipFrom && pos < skipTo) {
            source.skip(skipTo - pos);
        }
        if (source.getPosition() >= endPos) {
            return -1;
        }
        return source.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    /**
     * Fills from the head up to skipFrom, jumps any remaining gap, then reads tail bytes up to
     * endPos. Returns -1 only when no head byte was read and the tail is exhausted.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int fromLen;
        int readLen = 0;
        int pos = source.getPosition();

        if (pos <= skipFrom) {
            fromLen = Math.min(len, skipFrom - pos);
            readLen = source.read(b, off, fromLen);
        } else {
            fromLen = 0;
        }

        if (fromLen < len) {
            if (pos + fromLen < skipTo) {
                source.skip(skipTo - (pos + fromLen));
            }
            int tailLen = Math.min(len - fromLen, endPos - source.getPosition());
            if (tailLen > 0) {
                readLen += source.read(b, off + fromLen, tailLen);
            } else if (readLen == 0) {
                return -1;
            }
        }

        return readLen;
    }

    @Override
    public void reset() {
        source.reset();
    }

    /**
     * Skips the same way read reads, but the gap bytes passed over are not added to the returned
     * count.
     */
    @Override
    public long skip(long n) throws IOException {
        long length = 0;
        int fromLen;
        int pos = source.getPosition();
        int lenParm = (int) n;
        int skipLen = 0;
        if (pos <= skipFrom) {
            fromLen = Math.min(lenParm, skipFrom - pos);
            skipLen = fromLen;
            length = source.skip(fromLen);
        } else {
            fromLen = 0;
        }

        if (fromLen < lenParm) {
            if (pos + fromLen < skipTo) {
                source.skip(skipTo - (pos + fromLen));
            }
            length += source.skip(lenParm - skipLen);
        }

        return length;
    }
}
