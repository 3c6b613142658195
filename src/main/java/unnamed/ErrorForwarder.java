package unnamed;

/**
 * Hands the outcome of a background upload to the caller's handler.
 */
class ErrorForwarder implements BackgroundTaskCallback {
    final GoogleDocsProvider owner;
    final ErrorHandler handler;

    ErrorForwarder(GoogleDocsProvider owner, ErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
        this.handler.handle(throwable);
    }
}
