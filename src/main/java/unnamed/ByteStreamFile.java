/*
 * Keeps a growable byte store in a DataBuffer and offers positioned read, overwrite, insert,
 * delete and resize on it. Each public method first places the buffer's cursor at its offset and
 * only then reads or writes. Gaps past the end are zero-filled by fillBytes. Inserts and deletes
 * move the tail with shiftBytes, which copies through a pooled scratch array.
 */
package unnamed;

import java.io.EOFException;

public class ByteStreamFile implements ByteStorage {
    private DataBuffer stream = new DataBuffer();

    /**
     * Writes len copies of v at pos in chunks taken from the pooled array. For example, len 150000
     * with a 65536-byte array writes 65536, 65536 and then 18928 bytes.
     */
    private void fillBytes(int pos, int len, int v) {
        byte[] b = ByteArrayPool.acquire(65536);
        ArrayUtils.fillBytesRange(b, (byte) v, 0, Math.min(b.length, len));
        this.stream.truncate(pos);
        int toWrite = len;
        while (toWrite > 0) {
            int l = Math.min(b.length, toWrite);
            this.stream.write(b, 0, l);
            toWrite -= l;
        }
        ByteArrayPool.release(b);
    }

    /**
     * Shifts the bytes from pos to the end by len places; this grows the length but never shrinks
     * it. A positive len copies chunks from the tail backwards and a negative one copies from the
     * front forwards, so no byte is overwritten before it is read. For example, length 100, pos 40
     * and len 10 moves bytes 40..99 to 50..109.
     */
    private void shiftBytes(int pos, int len) {
        int writePos;
        int dataLen = this.stream.getLimit();
        int remain = dataLen - pos;
        if (len == 0) {
            return;
        }
        byte[] b = ByteArrayPool.acquire(65536);
        int buffSize = Math.min(b.length, remain);
        if (len > 0) {
            writePos = dataLen - buffSize;
        } else {
            writePos = pos;
        }
        if (len > 0) {
            this.stream.setPosition(dataLen + len);
        }
        while (remain > 0) {
            this.stream.truncate(writePos);
            this.stream.readBytes(b, 0, buffSize);
            this.stream.truncate(len + writePos);
            this.stream.write(b, 0, buffSize);
            remain -= buffSize;
            if (len > 0) {
                buffSize = Math.min(b.length, remain);
                writePos -= buffSize;
            } else {
                writePos += buffSize;
                buffSize = Math.min(b.length, remain);
            }
        }
        ByteArrayPool.release(b);
        // Leaves the cursor at the edge of the gap, which is where copyBytes then writes.
        this.stream.truncate(pos + len);
    }

    /**
     * A pos equal to the size is allowed; a pos beyond it raises a wrapped EOFException.
     */
    @Override // unnamed.ByteStorage
    public int readBytes(int pos, byte[] b, int offset, int len) {
        if (pos >= 0) {
            if (pos > this.stream.getLimit()) {
                throw new DocsToGoException(new EOFException());
            }
            this.stream.truncate(pos);
            return this.stream.readBytes(b, offset, len);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Sets the stored length rather than just moving a cursor. A larger dest zero-fills from the
     * old end, and a smaller one cuts the data.
     */
    @Override // unnamed.ByteStorage
    public void seek(int dest) {
        if (dest >= 0) {
            int cur = this.stream.getLimit();
            if (dest > cur) {
                fillBytes(cur, dest - cur, 0);
            } else if (dest < cur) {
                this.stream.setPosition(dest);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Deletes delta bytes at pos. For example, length 100, pos 20 and delta 10 moves bytes 30..99
     * to 20..89 and leaves length 90.
     */
    @Override // unnamed.ByteStorage
    public void setRange(int pos, int delta) {
        if (pos >= 0) {
            int end = this.stream.getLimit();
            if (pos + delta <= end) {
                shiftBytes(pos + delta, -delta);
                this.stream.setPosition(end - delta);
                return;
            }
            throw new DocsToGoException(new EOFException());
        }
        throw new IllegalArgumentException();
    }

    @Override // unnamed.ByteStorage
    public int size() {
        return this.stream.getLimit();
    }

    /**
     * A start past the end zero-fills the gap first, so the write never leaves bytes unset.
     */
    @Override // unnamed.ByteStorage
    public void writeBytes(int orgPos, byte[] data, int offset, int len) {
        if (orgPos >= 0) {
            int endPos = this.stream.getLimit();
            if (orgPos > endPos) {
                int delta = orgPos - endPos;
                fillBytes(endPos, delta, 0);
            } else {
                this.stream.truncate(orgPos);
            }
            this.stream.write(data, offset, len);
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Inserts rather than overwrites. At or past the end nothing needs shifting, so it falls back
     * to writeBytes.
     */
    @Override // unnamed.ByteStorage
    public void copyBytes(int pos, byte[] src, int offset, int len) {
        if (pos >= 0) {
            int end = this.stream.getLimit();
            if (pos >= end) {
                writeBytes(pos, src, offset, len);
            } else {
                shiftBytes(pos, len);
                this.stream.truncate(pos);
                this.stream.write(src, offset, len);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }
}
