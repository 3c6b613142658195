/*
 * File stream that starts at a given byte offset and reads 4-byte ints through a DataBuffer.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class PrefixedFileInput extends FileInputStream
{
  private DataBuffer header;

  PrefixedFileInput(String path, long offset) throws IOException
  {
    super(new File(path));
    this.skip(offset);
    this.header = new DataBuffer(false);
    this.header.setPosition(4);
  }

  int readHeader() throws IOException
  {
    int count = 0;
    // Loops because read may return fewer than the 4 bytes requested; end of file before all 4
    // arrive throws EOFException.
    while (count < 4)
    {
      int got = this.read(this.header.getBuffer(), count, 4 - count);
      if (got < 0)
      {
        throw new EOFException();
      }
      count += got;
    }
    this.header.truncate(0);
    return this.header.readInt();
  }
}
