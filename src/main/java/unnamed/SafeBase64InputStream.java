/*
 * Base64 decoding stream over an in-memory byte array whose single-array read turns an IOException
 * into -1, the same value as end of stream.
 */
package unnamed;

import android.util.Base64;
import android.util.Base64InputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SafeBase64InputStream extends Base64InputStream {
    public SafeBase64InputStream(ByteArrayInputStream in) {
        super(in, Base64.DEFAULT);
    }

    @Override
    public int read(byte[] b) {
        try {
            return super.read(b);
        } catch (IOException ex) {
        }

        // return -1 when exception is thrown
        return -1;
    }
}
