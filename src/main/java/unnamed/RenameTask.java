/*
 * Signs in by passing its two strings to the owner's httpClient.authenticate; renameAsync supplies
 * them from the stored or prompted username and password, and any failure is rethrown wrapped in
 * DocsToGoException.
 */
package unnamed;

class RenameTask
implements Runnable {
    final GoogleDocsProvider owner;
    final String oldPath;
    final String newPath;

    RenameTask(GoogleDocsProvider googleDocsProvider, String string, String string2) {
        this.owner = googleDocsProvider;
        this.oldPath = string;
        this.newPath = string2;
    }

    @Override
    public void run() {
        try {
            this.owner.httpClient.authenticate(this.oldPath, this.newPath);
            return;
        }
        catch (Throwable throwable) {
            throw new DocsToGoException(throwable);
        }
    }
}
