package unnamed;

class UploadCallback
implements BackgroundTaskCallback {
    final GoogleDocsProvider owner;
    final ErrorLogger callback;

    UploadCallback(GoogleDocsProvider googleDocsProvider, ErrorLogger errorLogger) {
        this.owner = googleDocsProvider;
        this.callback = errorLogger;
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable != null) {
            DialogHelper.showFlaggedMessage(this.owner.activity, true, this.owner.resources.getString(2131034488), null);
            throwable.printStackTrace();
        }
        // This is the exported file's path, or null when the export failed, because handleFrame
        // clears it before starting.
        this.callback.logError((String)this.owner.currentItem, throwable);
    }
}
