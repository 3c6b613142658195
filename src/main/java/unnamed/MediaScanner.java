package unnamed;

import android.media.MediaScannerConnection;

import com.quanetro.dxtg.common.android.DocsToGoApp;

class MediaScanner {

    /** Scans a file with the android system MediaStore. */
    void scanPath(String path) {
        // Null MIME types leave the type to the platform, and no completion callback is
        // registered.
        MediaScannerConnection.scanFile(DocsToGoApp.getInstance(), new String[] {path}, null, null);
    }
}
