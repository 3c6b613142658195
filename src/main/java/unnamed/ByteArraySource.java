/*
 * Declares a single accessor that returns a byte array.
 */
package unnamed;

interface ByteArraySource {
    public byte[] getBytes();
}
