/*
 * Compresses everything written to the given stream with a Deflater at the given level. nowrap
 * true writes raw deflate data without the zlib header and checksum.
 */
package unnamed;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateStream extends DeflaterOutputStream {

  public DeflateStream(OutputStream os, boolean nowrap, int unused, int level) {
    super(os, new Deflater(level, nowrap));
  }

}
