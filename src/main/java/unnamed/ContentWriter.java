package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Callback used when an archive entry needs to be written out to a stream.
 */
public interface ContentWriter
{
   /**
    * Writes the entry with the given name to the stream.
    */
   public void writeTo (OutputStream os, String name, Object info) throws IOException;
}
