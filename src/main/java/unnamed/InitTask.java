package unnamed;

/**
 * Loads the whole documents list, folders included, into the provider, with the root folder first.
 */
class InitTask implements Runnable {
    final GoogleDocsProvider owner;

    InitTask(GoogleDocsProvider owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.items = this.owner.httpClient.listEntries(this.owner, this.owner.createRoot());
        } catch (Throwable throwable) {
            throw new DocsToGoException(throwable);
        }
    }
}
