/*
 * Extends InflatingInputStream to report the byte count from its inf field and to skip by reading
 * and discarding output through a pooled 65536-byte buffer.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class CountingInflaterStream extends InflatingInputStream
{
    CountingInflaterStream(InputStream in)
    {
        super(in);
    }

    CountingInflaterStream(InputStream in, boolean noHeaders)
    {
        super(in, noHeaders);
    }

    public long getBytesRead()
    {
        return inf.getBytesRead();
    }

    @Override
    public long skip(long amount)
            throws IOException
    {
        long skipped = 0L;
        byte[] zeros = ByteArrayPool.acquire(65536);
        do
        {
            // Ends early when read returns -1, so the result can be less than amount. A zero or
            // negative amount returns 0 without reading.
            if(skipped >= amount)
                break;
            int increase = read(zeros, 0, (int)Math.min(amount - skipped, zeros.length));
            if(increase == -1)
                break;
            skipped += increase;
        } while(true);
        ByteArrayPool.release(zeros);
        return skipped;
    }
}
