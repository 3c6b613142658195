/*
 * Interface for byte-addressed storage that copies, reads and writes ranges between offsets and
 * caller buffers.
 */
package unnamed;

public interface ByteStorage {

    void copyBytes(int offset, byte[] buffer, int pos, int len);

    int readBytes(int offset, byte[] buffer, int pos, int len);

    void writeBytes(int offset, byte[] buffer, int pos, int len);

    int size();

    void setRange(int start, int end);

    void seek(int off);

}
