/*
 * Exposes ByteArrayOutputStream's backing array, which can extend past the bytes actually written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class ExposedByteStream extends ByteArrayOutputStream {
	byte[] getBuffer() { return buf; }
}
