/*
 * Edits the "Data" stream of an OleFile without changing the source. Writes inside the existing
 * stream are kept as copied chunks keyed by offset. Writes at or past its end go into an append
 * buffer. writeTo merges the original stream, the chunks and the appended bytes into another file,
 * and both setSource and writeTo empty the two pending stores.
 */
package unnamed;

import java.io.IOException;

public class DataSection {
    private OleFile source;
    private int dataIndex;
    private int dataSize;
    private IntKeyTable pendingChunks = new IntKeyTable();
    private DataBuffer buffer = new DataBuffer(false);

    DataSection(OleFile source) {
        this.setSource(source);
    }

    /**
     * The logical length is the original stream size plus the bytes appended so far.
     */
    int getLength() {
        return this.dataSize + this.buffer.getLimit();
    }

    int readAt(int offset, byte[] buffer, int start, int len) {
        int ret;
        if (offset < this.dataSize) {
            ret = this.source.read(this.dataIndex, offset, buffer, start, len);
        } else {
            this.buffer.truncate(offset - this.dataSize);
            ret = this.buffer.readBytes(buffer, start, len);
        }
        return ret;
    }

    void setSource(OleFile src) {
        this.source = src;
        this.dataIndex = this.source.findEntry("Data");
        // A file without a "Data" entry acts as an empty stream, so every write lands in the
        // append buffer.
        if (this.dataIndex != -1) {
            this.dataSize = this.source.getStreamSize(this.dataIndex);
        } else {
            this.dataSize = 0;
        }
        this.pendingChunks.clear();
        this.buffer.setPosition(0);
    }

    void writeTo(OleFile src, byte[] buffer) throws IOException {
        int i;
        int numKeys = this.pendingChunks.size();
        int[] keys = new int[numKeys];
        this.pendingChunks.copyKeys(keys);
        // Chunks are written in ascending offset order and the gaps between them are copied from
        // the source: with dataSize 100, a 5-byte chunk at 10 and a 10-byte chunk at 40, the
        // copies cover 0–10, 15–40 and 50–100.
        ArrayUtils.sortRange(keys, 0, numKeys);
        int cur = 0;
        for (i = 0; i < numKeys; ++i) {
            OleFile.copyStream(this.source, this.dataIndex, src, cur, keys[i], buffer);
            byte[] dirtyPage = (byte[])this.pendingChunks.get(keys[i]);
            src.write(dirtyPage, 0, dirtyPage.length);
            cur = keys[i] + dirtyPage.length;
        }
        OleFile.copyStream(this.source, this.dataIndex, src, cur, this.dataSize, buffer);
        src.write(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
        this.pendingChunks.clear();
        this.buffer.setPosition(0);
    }

    void writeAt(int off, byte[] data, int start, int len) {
        if (off < this.dataSize) {
            // The bytes are copied, so later changes to the caller's array do not alter the
            // pending chunk.
            byte[] newData = ArrayUtils.copyBytesRange(data, start, len);
            this.pendingChunks.put(off, newData);
        } else if (off <= this.dataSize + this.buffer.getLimit()) {
            this.buffer.truncate(off - this.dataSize);
            this.buffer.write(data, start, len);
        } else {
            throw new CodedException(-1009);
        }
    }
}
