/*
 * An InputStream whose subclasses add seek, which may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableInputStream extends InputStream {
	public abstract void seek(long byteCount) throws IOException;
}
