/*
 * Keeps a growable byte store in one file through a RandomAccessFile, tracking the logical length
 * in len and the file pointer in pos so that sequential reads and writes skip a seek. open must
 * run before any other call, and close syncs, closes and can delete the file. Writes past the end
 * zero-fill the gap, copyBytes inserts by shifting the tail right, and setRange deletes by
 * shifting the tail left and truncating. Each I/O failure caught here is rethrown as
 * DocsToGoException.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataStore implements ByteStorage
{
    private File f;
    private RandomAccessFile raf;
    /**
     * Logical length: open reads it from the file, and writes and truncation keep it current.
     */
    private int len;
    /**
     * Where the file pointer is taken to be; any call that moves the pointer must update it, or a
     * later read or write that skips its seek lands at the wrong offset.
     */
    private int pos;

    /**
     * Fill a region of the datafile with a given byte value.
     */
    private void fill(int offset, int len, byte c)
    {
        byte[] bytes = ByteArrayPool.acquire(64*1024);

        // Only as much of the buffer is filled as the first write uses, since later writes never
        // use more. For example, len 150000 with a 65536-byte buffer writes 65536, 65536 and then
        // 18928 bytes.
        ArrayUtils.fillBytesRange(bytes, c, 0, Math.min(bytes.length, len));
        int count;

        while (len > 0)
        {
            count = Math.min(bytes.length, len);
            // This goes through writeBytes so that len and pos stay current; both callers start at
            // the current length, so no further gap fill is triggered.
            writeBytes(offset, bytes, 0, count);
            len -= count;
            offset += count;
        }
        ByteArrayPool.release(bytes);
    }

    @Override
    public synchronized int readBytes(int position, byte b[], int off, int len)
    {
        // A position equal to len is allowed and reads nothing: read returns -1 at end of file,
        // which becomes 0.
        if (position > this.len)
        {
            throw new DocsToGoException(new EOFException());
        }
        try
        {
            if (position != pos)
            {
                raf.seek(position);
            }
            int count = raf.read(b, off, len);
            if (count == -1)
            {
                count = 0;
            }
            pos = position + count;
            return count;
        }
        catch (Throwable e)
        {
            throw new DocsToGoException(e);
        }
    }

    /**
     * Reopens the file, read-write if it is writable, otherwise read-only.
     */
    public synchronized void reopen()
    {
        try
        {
            if (f.canWrite())
            {
                raf = new RandomAccessFile(f, "rw");
            }
            else
            {
                raf = new RandomAccessFile(f, "r");
            }
            // A fresh RandomAccessFile starts at offset 0, so the cached pointer is reset to
            // match.
            pos = 0;
        }
        catch (Throwable e)
        {
            throw new DocsToGoException(e);
        }
    }

    /**
     * Sets the file length. If newLen is larger than the current file
     * length, the file is extended and the extended region is filled with zeros.
     */
    @Override
    public synchronized void seek(int newLen)
    {
        try
        {
            if (newLen > len)
            {
                // Growth goes through fill, whose writes raise len as they go.
                fill(len, newLen - len, (byte) 0);
            }
            else if (newLen < len)
            {
                // setLength moves the file pointer when it cuts below it, so the pointer and pos
                // are first put at a known place.
                seekToStart();
                raf.setLength(newLen);
                len = newLen;
            }
        }
        catch (Throwable e)
        {
            throw new DocsToGoException(e);
        }
    }

    @Override
    public synchronized void setRange(int off, int n)
    {
        // Removes n bytes at off, with size counting the bytes after the removed range. For
        // example, len 100, off 20 and n 10 give size 70, copied from 30..99 down to 20..89, and
        // then seek(90) truncates.
        int size = len - n - off;
        int source = off + n;
        int target = off;

        if (off + n > len)
        {
            throw new DocsToGoException(new EOFException());
        }

        if (size > 0)
        {
            byte[] bytes = ByteArrayPool.acquire(64*1024);

            int len;
            // Copying front to back is correct here because the target is always below the source.
            while (size > 0)
            {
                len = Math.min(bytes.length, size);
                readBytes(source, bytes, 0, len);
                writeBytes(target, bytes, 0, len);
                size -= len;
                source += len;
                target += len;
            }
            ByteArrayPool.release(bytes);
        }
        // len is the field again here, because the loop's local ends with its block; an n of 0
        // leaves the length unchanged.
        seek(len - n);
    }

    public synchronized void open(String filepath, boolean alwaysCreate) throws IOException
    {
        f = new File(filepath);

        boolean exists = f.exists();
        // alwaysCreate replaces any existing file with an empty one; otherwise a missing file
        // fails with FileNotFoundException.
        if (alwaysCreate)
        {
            if (exists)
            {
                f.delete();
            }
            f.createNewFile();
        }
        else if (!exists)
        {
            throw new FileNotFoundException();
        }
        len = (int) f.length();
        if (f.canWrite())
        {
            raf = new RandomAccessFile(f, "rw");
        }
        else
        {
            raf = new RandomAccessFile(f, "r");
        }
    }

    /**
     * Makes what was written reach the device, keeping the file open.
     */
    public synchronized void commit()
    {
        if (raf != null)
        {
            try
            {
                // Forces writes made through this descriptor onto the storage device.
                raf.getFD().sync();
            }
            catch (Throwable e)
            {
                throw new DocsToGoException(e);
            }
        }
    }

    public synchronized void close(boolean delete)
    {
        if (raf != null)
        {
            try
            {
                // Sync and close errors are dropped so that the fields are still cleared and the
                // file can still be deleted.
                raf.getFD().sync();
                raf.close();
            }
            catch (Throwable e)
            {
            }
            raf = null;
        }

        if (f != null)
        {
            if (delete)
            {
                try
                {
                    f.delete();
                }
                catch (Throwable e)
                {
                }
            }
            f = null;
        }
    }

    @Override
    public synchronized int size()
    {
        return len;
    }

    @Override
    public synchronized void writeBytes(int pos, byte b[], int off, int len)
    {
        if (pos > this.len)
        {
            // Write zero to fill the gap between this.len and pos.
            fill(this.len, pos - this.len, (byte) 0);
        }

        try
        {
            if (pos != this.pos)
            {
                raf.seek(pos);
            }

            // A zero-length write still sets pos and can extend len through the gap fill.
            if (len > 0)
            {
                raf.write(b, off, len);
            }

            // For example, with len 10 and a 4-byte write at 15, five zeros fill 10..14, pos is
            // already 15 so no seek is made, and pos and len both end at 19.
            this.pos = pos + len;
            this.len = Math.max(this.len, this.pos);
        }
        catch (Throwable e)
        {
            throw new DocsToGoException(e);
        }
    }

    public synchronized void seekToStart()
    {
        try
        {
            raf.seek(0);
            pos = 0;
        }
        catch (Throwable e)
        {
            throw new DocsToGoException(e);
        }
    }

    @Override
    public synchronized void copyBytes(int destPos, byte b[], int off, int len)
    {
        byte[] bytes;

        int srcPos;
        // Inserts len bytes at destPos by moving the tail from destPos up by len, starting from
        // its end so that no chunk overwrites bytes not yet read. For example, length 100, destPos
        // 40 and len 10 move 40..99 to 50..109, then write b at 40.
        int remaining = this.len - destPos;
        int left = this.len;

        if (destPos < this.len)
        {
            bytes = ByteArrayPool.acquire(64*1024);

            while (remaining > 0)
            {
                int n = Math.min(bytes.length, remaining);
                // left walks down from the old end, and each chunk starts n bytes below the
                // previous one.
                srcPos = left -= n;
                readBytes(srcPos, bytes, 0, n);
                writeBytes(srcPos + len, bytes, 0, n);
                remaining -= n;
            }
            ByteArrayPool.release(bytes);
        }

        // When destPos is at or past the end nothing shifts, and any gap before destPos is
        // zero-filled by writeBytes.
        writeBytes(destPos, b, off, len);
    }

    // Other names the callers use for the methods above.

    public int getLength()
    {
        return size();
    }

    public int length()
    {
        return size();
    }

    public int getByteLength()
    {
        return size();
    }

    /** Sets the length, as seek does. */
    public void truncate(int newLen)
    {
        seek(newLen);
    }

    public void setLength(int newLen)
    {
        seek(newLen);
    }

    public int readAt(int position, byte[] b, int off, int len)
    {
        return readBytes(position, b, off, len);
    }

    public void writeAt(int position, byte[] b, int off, int len)
    {
        writeBytes(position, b, off, len);
    }
}
