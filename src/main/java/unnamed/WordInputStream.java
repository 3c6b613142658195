/*
 * Streams the bytes of a SynchronizedReader from position base up to endOffset, passing
 * startOffset with each readLocked call, and supports mark, reset and skip within that window.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class WordInputStream extends InputStream
{
  private byte[] oneByte = new byte[1];
  private SynchronizedReader source;
  private int startOffset, base, endOffset, markOffset,position;

  public WordInputStream(SynchronizedReader source,
                         int startOffset,
                         int base,
                         int endOffset)
  {
    this.source = source;
    this.startOffset = startOffset;
    this.base = base;
    this.endOffset = endOffset;
    // Reading starts at base, which is also the first mark.
    this.markOffset = this.position = base;
  }

  @Override
  public int available()
  {
    return endOffset - position;
  }

  @Override
  public void mark(int p1)
  {
    // The read limit is ignored, so reset can return here at any time.
    markOffset = position;
  }

  @Override
  public boolean markSupported()
  {
    return true;
  }

  @Override
  public int read() throws IOException
  {
    int ret = -1;
    if (read(oneByte, 0, 1) == 1) ret = oneByte[0] & 0xFF;
    return ret;
  }

  @Override
  public int read(byte[] result) throws IOException
  {
    return read(result, 0, result.length);
  }

  @Override
  public int read(byte[] result, int start, int len)
    throws IOException
  {
    if (result == null)
      throw new NullPointerException();
    if (start < 0 || len < 0 || start + len > result.length)
      throw new IndexOutOfBoundsException();
    // Reads are cut at endOffset: at position 45 with endOffset 50, a request for 10 bytes asks
    // for 5.
    int realLen = position + len > endOffset ?endOffset-position:len;
    int readCount = source.readLocked(startOffset, position, result, start, realLen);
    position+=readCount;
    // -1 is returned only when nothing was read and the position is at the end; a zero-length read
    // before the end returns 0.
    return (readCount == 0 && position == endOffset) ? -1 : readCount;
  }

  @Override
  public void reset()
  {
    this.position = markOffset;
  }

  @Override
  public long skip(long p1)
  {
    // A negative count skips nothing and a larger one stops at endOffset; the return value is the
    // count actually skipped.
    if (p1 < 0) p1 = 0;
    else
    {
      if (position + p1 > endOffset)
        p1 = endOffset - position;
      position += (int)p1;
    }
    return p1;
  }
}
