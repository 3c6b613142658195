package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one entry of a package archive and can seek anywhere in it. The entry's stream only goes
 * forward, so a seek back reopens the entry and skips to the wanted offset.
 */
public class ReopenableStream extends InputStream {
    private final ZipArchive archive;
    private final String name;
    private InputStream input;
    private long position;

    public ReopenableStream(ZipArchive archive, String name) {
        this.archive = archive;
        this.name = name;
        this.input = archive.getStream(name);
    }

    public int read() throws IOException {
        int b = input.read();
        if (b >= 0) {
            position++;
        }
        return b;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = input.read(buffer, offset, length);
        if (n > 0) {
            position += n;
        }
        return n;
    }

    /**
     * Moves to the given offset from the start of the entry.
     */
    public void seek(long offset) throws IOException {
        if (offset < position) {
            input.close();
            input = archive.getStream(name);
            position = 0;
        }
        while (position < offset) {
            long skipped = input.skip(offset - position);
            if (skipped <= 0) {
                if (input.read() < 0) {
                    throw new IOException("seek past the end of " + name);
                }
                skipped = 1;
            }
            position += skipped;
        }
    }

    public void close() throws IOException {
        input.close();
    }
}
