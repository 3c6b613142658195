/*
 * Deletes one entry through the owner's httpClient, then drops it from the owner's items and
 * clears its local cache folder under the GDocs path. Failures, including any status other than
 * 200, are rethrown wrapped in DocsToGoException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

class DeleteTask
implements Runnable {
    final GoogleDocsProvider owner;
    final LabelSource item;

    DeleteTask(GoogleDocsProvider googleDocsProvider, LabelSource labelSource) {
        this.owner = googleDocsProvider;
        this.item = labelSource;
    }

    @Override
    public void run() {
        try {
            int n = this.owner.httpClient.deleteEntry(this.item);
            if (n != 200) {
                throw new HttpException(n);
            }
            this.owner.items.removeElement(this.item);
            String string = AppStorageDirs.getGDocsPath() + ((SourceEntry)this.item).getLocalPart() + "/";
            File file = new File(string);
            if (file.exists() && DeleteTask.isInside(new File(AppStorageDirs.getGDocsPath()), file)) {
                File[] fileArray = file.listFiles();
                // Only direct children are deleted; a null from listFiles ends the loop at once.
                for (int i = 0; fileArray != null && i < fileArray.length; ++i) {
                    fileArray[i].delete();
                }
                file.delete();
            }
            return;
        }
        catch (Throwable throwable) {
            throw new DocsToGoException(throwable);
        }
    }

    /**
     * Prefix test on canonical paths with a trailing separator: base /d/gdocs accepts /d/gdocs/x
     * but rejects /d/gdocs2 and /d/gdocs itself.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
