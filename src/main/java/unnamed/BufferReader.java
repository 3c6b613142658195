/*
 * Reads up to length bytes into buffer starting at offset.
 */
package unnamed;

interface BufferReader {
	public int read(byte[] buffer, int offset, int length);
}
