/*
 * A FileOutputStream whose close flushes, asks the system to sync the file to the device, and only
 * then closes it.
 */
package unnamed;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SyncFailedException;

public class SyncingFileOutputStream extends FileOutputStream {
    public SyncingFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public SyncingFileOutputStream(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    public SyncingFileOutputStream(String path) throws FileNotFoundException {
        super(path);
    }

    public SyncingFileOutputStream(String path, boolean append) throws FileNotFoundException {
        super(path, append);
    }

    @Override
    public void close() throws IOException {
        // The descriptor is taken before the stream is closed because sync needs it. A failed sync
        // is ignored, so super.close still releases the file.
        FileDescriptor fd = getFD();
        flush();
        if (fd != null) {
            try {
                fd.sync();
            } catch (SyncFailedException ignored) {
            }
        }
        super.close();
    }
}
