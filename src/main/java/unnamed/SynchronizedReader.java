package unnamed;

import java.io.IOException;

public class SynchronizedReader {

    private OleFile stream;
    private final ThreadOwnedLock lock = new ThreadOwnedLock();

    public SynchronizedReader() {
    }

    /**
     * The lock is held for the whole read so reads do not interleave on the shared stream.
     * DocsToGoException passes through unchanged, and anything else is wrapped. setStream must be called
     * first.
     */
    public int readLocked(int pos, int mode, byte[] buf, int off, int len) throws IOException {
        acquire();
        try {
            return stream.read(pos, mode, buf, off, len);
        } catch (DocsToGoException e) {
            throw e;
        } catch (Throwable t) {
            throw new DocsToGoException(t);
        } finally {
            release();
        }
    }

    /**
     * Acquires the lock; it is given up again by calling release.
     */
    public void acquire() {
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            throw new DocsToGoException(e);
        }
    }

    public void release() {
        lock.release();
    }

    public void setStream(OleFile stream) {
        this.stream = stream;
    }

}
