package unnamed;

/**
 * Sends a downloaded document, saved in its own folder under the gdocs directory, back over its
 * entry. Any status other than 200 is an HttpException.
 */
class PartLoadTask implements Runnable {
    final GoogleDocsProvider owner;
    final String path;

    PartLoadTask(GoogleDocsProvider owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            // The folder the file lies in is named after the entry's local part.
            String folder = this.path.substring(0, this.path.lastIndexOf("/"));
            TimeSpan entry = (TimeSpan) this.owner.findByPath(folder.substring(folder.lastIndexOf("/") + 1));
            int status = this.owner.httpClient.uploadMedia(entry, this.path);
            if (status != 200) {
                throw new HttpException(status);
            }
        } catch (Throwable throwable) {
            throw new DocsToGoException(throwable);
        }
    }
}
