/*
 * Mutable record of a named byte array with an offset and length; entries start enabled.
 */
package unnamed;

public class FileEntry {
    public String name;
    public byte[] data;
    public int offset;
    public int length;
    public boolean enabled = true;
}
