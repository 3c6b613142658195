package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class PrefixedFileInput extends FileInputStream
{
  private DataBuffer header;

  /**
   * Opens the file and skips offset bytes before any header is read.
   */
  PrefixedFileInput(String path, long offset) throws IOException
  {
    super(new File(path));
    this.skip(offset);
    this.header = new DataBuffer(false);
    this.header.setPosition(4);
  }

  /**
   * Each call consumes the next four bytes and decodes them as one int.
   */
  int readHeader() throws IOException
  {
    this.read(this.header.getBuffer(), 0, 4);
    this.header.truncate(0);
    return this.header.readInt();
  }
}
