/*
 * Returns the live internal buffer; entries past size() hold no written data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class ExposedByteStream2 extends ByteArrayOutputStream
{
  public byte[] getBuffer()
  {
    return this.buf;
  }
}
