package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A part of a package read as a stream that can go back: seeking opens the part again and skips
 * to the position.
 */
class ReopenableStream extends SeekableInputStream {
    private ZipArchive archive;
    private String partName;
    private InputStream input;

    ReopenableStream(ZipArchive archive, String partName) {
        this.archive = archive;
        this.partName = partName;
        this.input = archive.getStream(partName);
    }

    @Override
    public void seek(long position) throws IOException {
        input.close();
        input = archive.getStream(partName);
        while (position > 0) {
            long skipped = input.skip(position);
            if (skipped <= 0) {
                if (input.read() < 0) {
                    break;
                }
                skipped = 1;
            }
            position -= skipped;
        }
    }

    @Override
    public int read() throws IOException {
        return input.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return input.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
