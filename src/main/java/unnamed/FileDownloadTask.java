/*
 * Downloads one entry to GDocs path, local part, then title: it checks both paths stay inside
 * their parents, creates the folder, deletes an older copy, exports the document there and records
 * the file path in the owner's currentItem for UploadCallback. Failures are rethrown wrapped in
 * DocsToGoException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

class FileDownloadTask
implements Runnable {
    final GoogleDocsProvider owner;
    final TimeSpan item;

    FileDownloadTask(GoogleDocsProvider googleDocsProvider, TimeSpan timeSpan) {
        this.owner = googleDocsProvider;
        this.item = timeSpan;
    }

    @Override
    public void run() {
        try {
            String string = AppStorageDirs.getGDocsPath() + ((SourceEntry)this.item).getLocalPart() + "/";
            String string2 = string + ((SourceEntry)this.item).getTitle();
            File file = new File(string);
            File file2 = new File(string2);
            // A local part or title that resolves outside its parent, such as one containing ../,
            // is rejected before anything is written.
            if (!FileDownloadTask.isInside(new File(AppStorageDirs.getGDocsPath()), file) || !FileDownloadTask.isInside(file, file2)) {
                throw new IOException("Invalid document path: " + string2);
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            if (file2.exists()) {
                file2.delete();
            }
            this.owner.httpClient.exportDocument(this.item, string2);
            this.owner.currentItem = string2;
            return;
        }
        catch (Throwable throwable) {
            throw new DocsToGoException(throwable);
        }
    }

    /**
     * Same canonical prefix test as in DeleteTask; a path equal to base counts as outside it.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
