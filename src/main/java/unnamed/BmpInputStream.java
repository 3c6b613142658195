/*
 * Presents a source that starts at a bitmap info header as a complete BMP stream, by building the
 * 14-byte file header in a DataBuffer when the stream is constructed. The buffer then holds that
 * header followed by the first 36 info-header bytes taken from the source. Reads drain the buffer
 * first and then pass through to the source.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class BmpInputStream extends InputStream
{
  private InputStream source = null;
  private DataBuffer buffer = null;

  public BmpInputStream(InputStream source, DataBuffer buffer)
  {
    this.source = source;
    this.buffer = buffer;

    this.buffer.clearContents();
    this.buffer.truncate(0);
    // The header must exist before the first read, because read serves buffered bytes before any
    // source bytes.
    writeBmpHeader();
  }

  // Puts a BMP file header in front of the bitmap info header read from the source
  private void writeBmpHeader()
  {
    try {
      byte[] header = new byte[50];

      // Fifty zero bytes give room for 14 header bytes plus 36 info-header bytes; the truncate
      // calls that follow are used to move within them.
      this.buffer.appendBytes(header, 0, header.length);
      this.buffer.truncate(0);
      this.buffer.writeShort(19778);
      // The file size is 14 plus everything the source still reports as available.
      this.buffer.writeInt(14 + this.source.available());
      this.buffer.writeShort(0);
      this.buffer.writeShort(0);
      // The pixel-data offset is left at 0 here and overwritten at byte 10 once the color count is
      // known.
      this.buffer.writeInt(0);

      // Bytes 14 to 49 receive the first 36 info-header bytes; the rest of the info header stays
      // in the source.
      this.source.read(this.buffer.getBuffer(), 14, 36);
      this.buffer.truncate(46);

      // Byte 46 is info-header offset 32, the colors-used count.
      int i = this.buffer.readInt();
      if (i == 0) {
        // Byte 28 holds the bit count: 1, 4 and 8 bits give 2, 16 and 256 colors, and any other
        // depth keeps 0 palette entries.
        this.buffer.truncate(28);
        switch (this.buffer.readShort()) {
        case 4:
          i = 16;
          break;
        case 8:
          i = 256;
          break;
        case 1:
          i = 2;
          break;
        }
      }
      // Byte 30 is info-header offset 16, the compression value tested below.
      this.buffer.truncate(30);
      // Pixel data offset = 54 + 4 per color, plus 12 when compression is 3. For example, 8-bit
      // with 0 colors used gives 54 + 1024 = 1078.
      if (this.buffer.readInt() == 3) {
        this.buffer.truncate(10);
        this.buffer.writeInt((i * 4) + 54 + 12);
      }
      else {
        this.buffer.truncate(10);
        this.buffer.writeInt((i * 4) + 54);
      }

      // Rewinds so the first read starts at the signature.
      this.buffer.truncate(0);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public int available()
    throws IOException
  {
    return this.buffer.getLimit() - this.buffer.getPosition() + this.source.available();
  }

  @Override
  public void mark(int readLimit)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean markSupported()
  {
    return false;
  }

  @Override
  public int read()
    throws IOException
  {
    byte[] single = new byte[1];
    // Masking to 0-255 keeps a data byte from looking like the -1 end marker.
    return read(single, 0, 1) != -1 ? single[0] & 0xFF : -1;
  }

  @Override
  public int read(byte[] bytes) throws IOException
  {
    return read(bytes, 0, bytes.length);
  }

  @Override
  public int read(byte[] bytes, int offset, int length) throws IOException
  {
    if (available() == 0) {
      return -1;
    }
    int j = 0;
    int k = 0;
    // Example: with 50 buffered bytes, position 40 and a request for 20, the first 10 come from
    // the buffer and the other 10 from the source.
    int i = Math.min(length, available());
    if (this.buffer.getPosition() < this.buffer.getLimit()) {
      int count = Math.min(i, this.buffer.getLimit() - this.buffer.getPosition());
      k = this.buffer.readBytes(bytes, offset, count);
      offset += k;
      i -= k;
    }

    if ((this.buffer.getPosition() >= this.buffer.getLimit()) && (i > 0)) {
      int m = this.source.read(bytes, offset, i);
      // A source end (-1) adds nothing, so only the buffered count is returned.
      if (m != -1) j = m;
    }
    return k + j;
  }

  @Override
  public synchronized void reset()
  {
    throw new UnsupportedOperationException();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The unchecked cast lets a checked exception pass without a throws clause; the
    // RuntimeException return type only lets callers write throw rethrow(...), and the method
    // never returns.
    throw (T) thrown;
  }
}
