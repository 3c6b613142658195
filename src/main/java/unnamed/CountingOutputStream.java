/*
 * Wraps an OutputStream, forwarding every write, flush and close to it while keeping a running
 * total of bytes written, which getCount reports.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

final class CountingOutputStream extends OutputStream {
    private int bytesWritten;
    private OutputStream target;

    CountingOutputStream(OutputStream outputStream) {
        this.target = outputStream;
    }

    int getCount() {
        return this.bytesWritten;
    }

    @Override
    public void close() throws IOException {
        this.target.close();
    }

    @Override
    public void flush() throws IOException {
        this.target.flush();
    }

    @Override
    public void write(int b) throws IOException {
        this.target.write(b);
        // The count rises only after the target write returns, so a write that throws adds
        // nothing.
        this.bytesWritten++;
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.target.write(b);
        this.bytesWritten += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.target.write(b, off, len);
        // Adds len rather than b.length, because only that slice of the array is written.
        this.bytesWritten += len;
    }
}
