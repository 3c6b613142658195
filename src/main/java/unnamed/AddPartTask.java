package unnamed;

/**
 * Uploads a document made in the new-files directory as a new entry. The folder it lies in is
 * named after the local part of the collection it goes to; the new entry is added at the end of the
 * provider's items. Any status other than 201 is an HttpException.
 */
class AddPartTask implements Runnable {
    final GoogleDocsProvider owner;
    final String path;

    AddPartTask(GoogleDocsProvider owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            String folder = this.path.substring(0, this.path.lastIndexOf("/"));
            Selectable collection = (Selectable) this.owner.findByPath(folder.substring(folder.lastIndexOf("/") + 1));
            if (collection == null) {
                collection = this.owner.createRoot();
            }
            ItemHolder holder = new ItemHolder();
            int status = this.owner.httpClient.uploadNewEntry(this.owner, collection, this.path, holder);
            if (status != 201 || holder.node == null) {
                throw new HttpException(status);
            }
            this.owner.items.addElement(holder.node);
        } catch (Throwable throwable) {
            throw new DocsToGoException(throwable);
        }
    }
}
