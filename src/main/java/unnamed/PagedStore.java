/*
 * Keeps a growable byte sequence in a file as a list of blocks, each stored compressed in a slot
 * of the file. A Range per block holds its uncompressed length in start, its compressed length in
 * end and its slot number in index; slots follow one another from file offset 12, and free ones
 * carry negative sizes. Reads and writes go through locate, which maps a logical offset to a block
 * and decompresses it into one of two cached buffers. Dirty buffers are compressed back when
 * evicted or on sync, which also writes the block table after the last slot and its offset and
 * length at file offset 4.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class PagedStore implements ByteStorage {

    /**
     * Blocks in logical order; the stored bytes are the concatenation of their uncompressed
     * contents.
     */
    private Vector blocks;
    /**
     * Slot sizes in file order; a negative entry is a free slot of that size.
     */
    private IntVector blockSizes;
    /**
     * Two decompressed block caches; firstBlock and secondBlock name the cached block numbers (-1
     * when empty), and a dirty flag means the buffer must be compressed back before reuse.
     */
    private DataBuffer firstBuffer;
    private DataBuffer secondBuffer;
    private int firstBlock;
    private int secondBlock;
    private boolean firstDirty;
    private boolean secondDirty;
    /**
     * Uncompressed size at which appends split the last block; copyBytes lets a block reach twice
     * this before splitting.
     */
    private int halfBlockSize;
    private FileDataStore store;
    /**
     * Scratch result of locate: the cached buffer, the block number in offset and the block's
     * logical start in length.
     */
    private BufferSlice location;
    private String path;

    public PagedStore() {
        blocks = new Vector();
        blockSizes = new IntVector();
        firstBuffer = new DataBuffer();
        secondBuffer = new DataBuffer();
        firstBlock = -1;
        secondBlock = -1;
        location = new BufferSlice();
    }

    /**
     * Slot i starts at 12 plus the sizes, free or used, of all slots before it. Example: sizes
     * [100, -50, 80] and slot 2 give 162.
     */
    private int computeFileOffset(Range range) {
        int offset = 12;
        int[] v = blockSizes.getData();
        if (range.index != -1) {
            for (int i = 0; i < range.index; i++) {
                offset += Math.abs(v[i]);
            }
        } else {
            offset = -1;
        }
        return offset;
    }

    /**
     * Sums uncompressed lengths until the sum passes offset. An offset equal to the total maps to
     * the last block so appends land there; a larger one throws a wrapped EOFException. Example:
     * lengths [100, 60] and offset 130 give block 1 with logical start 100; offset 160 also gives
     * block 1.
     */
    private void locate(int offset, BufferSlice location, boolean markDirty) {
        int i = 0;
        int limit = blocks.size();
        int blockLimit = 0;
        for (; i < limit; i++) {
            Range block = (Range)blocks.elementAt(i);
            blockLimit += block.start;
            if (blockLimit > offset) {
                break;
            }
        }
        if (offset > blockLimit) {
            throw new DocsToGoException(new EOFException());
        }
        if (offset == blockLimit) {
            i = limit - 1;
        }
        // A block in neither cache is decompressed into one, which may write back the evicted
        // buffer.
        if (i != firstBlock && i != secondBlock) {
            activateBlock(i);
        }
        if (i == firstBlock) {
            location.buffer = firstBuffer;
            if (markDirty) {
                firstDirty = true;
            }
        } else if (i == secondBlock) {
            location.buffer = secondBuffer;
            if (markDirty) {
                secondDirty = true;
            }
        }
        location.offset = i;
        location.length = blockLimit - ((Range)blocks.elementAt(i)).start;
    }

    /**
     * Compresses the cached block and writes it to its slot, moving it to a reused or new slot
     * when the compressed bytes outgrow the old one; block.end becomes the compressed length. Any
     * failure is rethrown wrapped.
     */
    private void writeBlock(DataBuffer buffer, int index) {
        Range block = (Range)blocks.elementAt(index);
        ExposedByteStream out = new ExposedByteStream();
        DeflateStream stream = new DeflateStream(out, true, -1, 9);
        openStore();
        try {
            stream.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
            stream.flush();
            stream.close();
            block.end = out.size();
            int offset = computeFileOffset(block);
            if (offset != -1) {
                int[] v = blockSizes.getData();
                // the compressed block no longer fits its slot: free it
                if (v[block.index] < block.end) {
                    v[block.index] *= -1;
                    offset = -1;
                }
            }
            if (offset == -1) {
                offset = allocateSlot(block);
            }
            store.writeAt(offset, out.getBuffer(), 0, block.end);
        } catch (Throwable thrown) {
            throw new DocsToGoException(thrown);
        }
    }

    // Free slots are kept as negative sizes; reuse one that is large enough
    // or append a new slot with some spare room.
    private int allocateSlot(Range block) {
        int index;
        int limit = blockSizes.size();
        int[] v = blockSizes.getData();
        // First fit: the first free slot at least as large is taken whole, keeping its full size.
        for (index = 0; index < limit; index++) {
            if (-v[index] >= block.end) {
                block.index = index;
                v[index] *= -1;
                break;
            }
        }
        if (index == limit) {
            // A new slot gets 20% spare room at the end of the slots. Example: 500 compressed
            // bytes take a 600-byte slot.
            int size = block.end * 120 / 100;
            blockSizes.add(size);
            block.index = blockSizes.size() - 1;
        }
        return computeFileOffset(block);
    }

    /**
     * Chooses which cache to replace so neighbouring blocks stay cached: an empty cache is used
     * first; moving to the block after one cached block replaces the other cache, moving to the
     * block before firstBlock replaces the second, and any other case replaces the first. An empty
     * block needs no read.
     */
    private void activateBlock(int newBlock) {
        boolean first;
        if (firstBlock == -1) {
            first = true;
        } else if (secondBlock == -1) {
            first = false;
        } else if (newBlock == firstBlock + 1) {
            first = false;
        } else if (newBlock == secondBlock + 1) {
            first = true;
        } else if (newBlock == firstBlock - 1) {
            first = false;
        } else {
            first = true;
        }
        if (first) {
            flushFirst();
            if (((Range)blocks.elementAt(newBlock)).start > 0) {
                readBlock(firstBuffer, newBlock);
            } else {
                firstBuffer.setPosition(0);
            }
            firstBlock = newBlock;
        } else {
            flushSecond();
            if (((Range)blocks.elementAt(newBlock)).start > 0) {
                readBlock(secondBuffer, newBlock);
            } else {
                secondBuffer.setPosition(0);
            }
            secondBlock = newBlock;
        }
    }

    /**
     * Reads the slot's compressed bytes into a pooled array and inflates them into buffer from
     * position 0; a block with no slot is rejected.
     */
    private void readBlock(DataBuffer buffer, int index) {
        byte[] data;
        Range block = (Range)blocks.elementAt(index);
        openStore();
        int offset = computeFileOffset(block);
        if (offset == -1) {
            throw new IllegalArgumentException();
        }
        data = ByteArrayPool.acquire(block.end);
        store.readAt(offset, data, 0, block.end);
        ByteArrayInputStream in = new ByteArrayInputStream(data, 0, block.end);
        InflatingInputStream stream = new InflatingInputStream(in, true);
        buffer.setPosition(0);
        StreamUtils.copyToBuffer(buffer, stream);
        ByteArrayPool.release(data);
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The first halfBlockSize bytes stay in the block and the rest move into a new block inserted
     * after it, which takes over the other cache and is marked dirty so it reaches the file.
     * Shorter blocks are left alone; a block in neither cache throws.
     */
    private void splitBlock(int index) {
        Range block = (Range)blocks.elementAt(index);
        Range split = new Range();
        if (block.start >= halfBlockSize) {
            split.start = block.start - halfBlockSize;
            block.start = halfBlockSize;
            DataBuffer buffer1;
            DataBuffer buffer2;
            if (index == firstBlock) {
                // The other cache is written back first because its buffer is overwritten with the
                // new block.
                flushSecond();
                secondBlock = index + 1;
                buffer1 = firstBuffer;
                buffer2 = secondBuffer;
                secondDirty = true;
            } else if (index == secondBlock) {
                flushFirst();
                firstBlock = index + 1;
                buffer1 = secondBuffer;
                buffer2 = firstBuffer;
                firstDirty = true;
            } else {
                throw new IllegalArgumentException();
            }
            buffer1.truncate(block.start);
            buffer2.setPosition(0);
            buffer2.appendFrom(buffer1, split.start);
            buffer1.setPosition(block.start);
            blocks.insertElementAt(split, index + 1);
        }
    }

    private void flushFirst() {
        if (firstDirty) {
            writeBlock(firstBuffer, firstBlock);
            firstDirty = false;
        }
    }

    private void flushSecond() {
        if (secondDirty) {
            writeBlock(secondBuffer, secondBlock);
            secondDirty = false;
        }
    }

    /**
     * Opens the file on first need, so a store opened in create mode touches the file only when a
     * block is written or sync runs.
     */
    private void openStore() {
        try {
            if (store == null) {
                store = new FileDataStore();
                store.open(path, true);
            }
        } catch (IOException thrown) {
            throw new DocsToGoException(thrown);
        }
    }

    /**
     * Reads the pointer at offset 4 (table offset pos, table length hlen), then the table: a block
     * count with 12-byte triples, then a slot count with 4-byte sizes. Each count is bounded by
     * what hlen can hold, the slots must end exactly at pos, and each block needs non-negative
     * lengths, slot -1 or a valid slot, and a compressed length that fits it; any breach throws.
     */
    private void loadHeader() {
        DataBuffer buffer = new DataBuffer();
        openStore();
        buffer.setPosition(8);
        store.readAt(4, buffer.getBuffer(), buffer.getMark(), 8);
        buffer.truncate(0);
        int pos = buffer.readInt();
        int hlen = buffer.readInt();
        if (pos < 12 || hlen < 8) {
            throw new DocsToGoException(new IOException());
        }
        buffer.setPosition(hlen);
        store.readAt(pos, buffer.getBuffer(), buffer.getMark(), hlen);
        buffer.truncate(0);
        int len = buffer.readInt();
        if (len < 0 || len > (hlen - 8) / 12) {
            throw new DocsToGoException(new IOException());
        }
        blocks.setSize(0);
        for (int i = 0; i < len; i++) {
            Range block = new Range();
            block.start = buffer.readInt();
            block.end = buffer.readInt();
            block.index = buffer.readInt();
            blocks.addElement(block);
        }
        len = buffer.readInt();
        if (len < 0 || len > (hlen - 8 - 12 * blocks.size()) / 4) {
            throw new DocsToGoException(new IOException());
        }
        blockSizes.setSize(len);
        int[] v = blockSizes.getData();
        long total = 12;
        for (int i = 0; i < len; i++) {
            v[i] = buffer.readInt();
            total += Math.abs((long)v[i]);
        }
        if (total != pos) {
            throw new DocsToGoException(new IOException());
        }
        for (int i = 0; i < blocks.size(); i++) {
            Range block = (Range)blocks.elementAt(i);
            if (block.start < 0 || block.end < 0
                || block.index < -1 || block.index >= len
                || (block.index != -1
                    && block.end > Math.abs((long)v[block.index]))) {
                throw new DocsToGoException(new IOException());
            }
        }
        // Zeroes the pointer once loaded, so until sync writes a new one a later load fails the
        // pos < 12 check.
        buffer.truncate(0);
        buffer.writeInt(0);
        buffer.writeInt(0);
        store.writeAt(4, buffer.getBuffer(), buffer.getMark(), 8);
    }

    /**
     * Writes the table right after the last slot, cuts the file there, and only then points offset
     * 4 at it.
     */
    private void saveHeader() {
        DataBuffer buffer = new DataBuffer();
        int len = blocks.size();
        int slen = blockSizes.size();
        int[] v = blockSizes.getData();
        int mark = 12;
        openStore();
        buffer.writeInt(len);
        for (int i = 0; i < len; i++) {
            Range block = (Range)blocks.elementAt(i);
            buffer.writeInt(block.start);
            buffer.writeInt(block.end);
            buffer.writeInt(block.index);
        }
        buffer.writeInt(slen);
        for (int i = 0; i < slen; i++) {
            mark += Math.abs(v[i]);
            buffer.writeInt(v[i]);
        }
        int hlen = buffer.getLimit();
        store.writeAt(mark, buffer.getBuffer(), buffer.getMark(), hlen);
        store.setLength(mark + hlen);
        buffer.truncate(0);
        buffer.writeInt(mark);
        buffer.writeInt(hlen);
        store.writeAt(4, buffer.getBuffer(), buffer.getMark(), 8);
    }

    /**
     * Crosses blocks as needed and stops early at the end of data, returning the count copied; a
     * pos beyond the size throws from locate.
     */
    @Override
    public int readBytes(int pos, byte[] src, int offset, int len) {
        int count = 0;
        while (true) {
            if (count >= len) {
                break;
            }
            locate(pos, location, false);
            DataBuffer buffer = location.buffer;
            int blockStart = location.offset;
            int blockPos = location.length;
            Range block = (Range)blocks.elementAt(blockStart);
            int blockLen = Math.min(len - count, block.start + blockPos - pos);
            if (blockLen == 0) {
                break;
            }
            // Positions the block buffer at pos minus the block's logical start.
            buffer.truncate(pos - blockPos);
            buffer.readBytes(src, offset, blockLen);
            count += blockLen;
            pos += blockLen;
            offset += blockLen;
        }
        return count;
    }

    public void close() {
        if (store != null) {
            store.reopen();
        }
    }

    /**
     * Closes the backing file; with discard set it is deleted too.
     */
    public void close(boolean discard) {
        if (store != null) {
            store.close(discard);
            store = null;
        }
    }

    /**
     * Grows the data to pos with zeros, written in chunks of at most 1024, or drops everything
     * from pos on. Example: size 100 and pos 3000 write 1024, 1024 and 852 zero bytes.
     */
    @Override
    public void seek(int pos) {
        int limit = size();
        if (pos > limit) {
            int blen = Math.min(pos - limit, 1024);
            byte[] buffer = new byte[blen];
            while (limit < pos) {
                blen = Math.min(pos - limit, buffer.length);
                writeBytes(limit, buffer, 0, blen);
                limit += blen;
            }
        } else {
            setRange(pos, limit - pos);
        }
    }

    /**
     * Removes bytes [pos, pos + len) working back from the end, so positions before the cut stay
     * valid for the next locate. A block lying wholly inside the range is dropped, its slot freed
     * and its cache emptied; otherwise only the overlapping bytes are cut. Example: a 60-byte
     * block at 100 and range 120..160 lose 40 bytes and keep 20.
     */
    @Override
    public void setRange(int pos, int len) {
        int end = pos + len;
        int[] v = blockSizes.getData();
        while (end > pos) {
            locate(end - 1, location, true);
            DataBuffer buffer = location.buffer;
            int blockStart = location.offset;
            int blockPos = location.length;
            Range block = (Range)blocks.elementAt(blockStart);
            if (blockPos >= pos &&
                blockPos + block.start == end) {
                if (block.index != -1) {
                    v = blockSizes.getData();
                    v[block.index] *= -1;
                }
                blocks.removeElementAt(blockStart);
                // locate has just cached this block, so if it is not in the first cache it is in
                // the second; the other block number shifts down with the list.
                if (blockStart == firstBlock) {
                    firstDirty = false;
                    firstBlock = -1;
                    if (secondBlock > blockStart) {
                        secondBlock--;
                    }
                } else {
                    secondDirty = false;
                    secondBlock = -1;
                    if (firstBlock > blockStart) {
                        firstBlock--;
                    }
                }
                end -= block.start;
            } else {
                int off = Math.max(pos - blockPos, 0);
                int rlen = end - blockPos - off;
                ArrayMover.removeRange(buffer, off, rlen);
                block.start -= rlen;
                end -= rlen;
            }
        }
        // An empty Range is put back so locate always has a last block for appends.
        if (blocks.isEmpty()) {
            blocks.addElement(new Range());
        }
    }

    /**
     * blockSize must be at least 2. In create mode no file is opened here; otherwise the block
     * table is loaded from the existing file.
     */
    public void open(String path, boolean create, int blockSize)
        throws IOException
    {
        halfBlockSize = blockSize / 2;
        if (halfBlockSize <= 0) {
            throw new IllegalArgumentException();
        }
        if (create) {
            store = null;
            this.path = path;
            blocks.addElement(new Range());
        } else {
            store = new FileDataStore();
            store.open(path, create);
            loadHeader();
        }
    }

    /**
     * With flush false the data is synced before closing; with flush true it is closed without
     * syncing and deleted. halfBlockSize is cleared as well, so open must run again before use.
     */
    public void reset(boolean flush) {
        if (!flush) {
            sync();
        }
        if (store != null) {
            store.close(flush);
        }
        blocks.setSize(0);
        blockSizes.setSize(0);
        firstBuffer.setPosition(0);
        firstBuffer.reset();
        secondBuffer.setPosition(0);
        secondBuffer.reset();
        firstBlock = -1;
        secondBlock = -1;
        firstDirty = false;
        secondDirty = false;
        halfBlockSize = 0;
    }

    @Override
    public int size() {
        int len = blocks.size();
        int size = 0;
        for (int i = 0; i < len; i++) {
            Range block = (Range)blocks.elementAt(i);
            size += block.start;
        }
        return size;
    }

    /**
     * Overwrites bytes from pos, padding with zeros first when pos is past the end. The first loop
     * overwrites existing bytes block by block until it has passed through the last block;
     * whatever remains grows the last block.
     */
    @Override
    public void writeBytes(int pos, byte[] src, int offset, int len) {
        int count = 0;
        DataBuffer buffer = null;
        int blockStart = 0;
        int blockPos = 0;
        Range block = null;
        int blockLen;
        if (pos > size()) {
            seek(pos);
        }
        while (count < len) {
            locate(pos, location, true);
            buffer = location.buffer;
            blockStart = location.offset;
            blockPos = location.length;
            block = (Range)blocks.elementAt(blockStart);
            blockLen = Math.min(len - count, block.start + blockPos - pos);
            if (blockLen > 0) {
                buffer.truncate(pos - blockPos);
                buffer.write(src, offset, blockLen);
                count += blockLen;
                pos += blockLen;
                offset += blockLen;
            }
            if (blockStart == blocks.size() - 1) {
                break;
            }
        }
        // append the rest to the last block, splitting it when it gets full
        for (; count < len; block.start += blockLen) {
            // locate at pos, which is now the end of data, selects the new last block created by
            // the split.
            if (block.start >= halfBlockSize) {
                splitBlock(blockStart);
                locate(pos, location, true);
                buffer = location.buffer;
                blockStart = location.offset;
                blockPos = location.length;
                block = (Range)blocks.elementAt(blockStart);
            }
            // Fills the last block up to halfBlockSize bytes; blockPos is its logical start.
            blockLen = Math.min(len - count, blockPos + halfBlockSize - pos);
            buffer.truncate(pos - blockPos);
            buffer.write(src, offset, blockLen);
            count += blockLen;
            pos += blockLen;
            offset += blockLen;
        }
    }

    /**
     * Both caches are flushed before the table so it records final compressed lengths and slots.
     */
    public void sync() {
        openStore();
        flushFirst();
        flushSecond();
        saveHeader();
        store.commit();
    }

    /**
     * Inserts len bytes at pos, shifting later bytes, instead of overwriting; blockPos here is the
     * offset inside the block. Example: halfBlockSize 512, a 200-byte block and 2000 inserted
     * bytes end as blocks of 512, 512, 512 and 664, each split carrying the excess onward.
     */
    @Override
    public void copyBytes(int pos, byte[] src, int offset, int len) {
        if (len > 0) {
            if (pos > size()) {
                seek(pos);
            }
            locate(pos, location, true);
            DataBuffer buffer = location.buffer;
            int blockStart = location.offset;
            int blockPos = pos - location.length;
            ArrayMover.insertSpace(buffer, blockPos, len);
            buffer.truncate(blockPos);
            buffer.write(src, offset, len);
            Range block = (Range)blocks.elementAt(blockStart);
            block.start = len + block.start;
            while (((Range)blocks.elementAt(blockStart)).start > halfBlockSize * 2) {
                splitBlock(blockStart);
                blockStart++;
            }
        }
    }

}
