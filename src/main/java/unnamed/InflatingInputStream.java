/*
 * An InflaterInputStream with its own new Inflater; noHdr true reads raw deflate data without the
 * zlib header and checksum.
 */
package unnamed;

import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class InflatingInputStream extends InflaterInputStream {

	    public InflatingInputStream(InputStream in) {
	        super(in, new Inflater());
	    }

	   
	    public InflatingInputStream(InputStream in, boolean noHdr) {
	        super(in, new Inflater(noHdr));
	    }
}
