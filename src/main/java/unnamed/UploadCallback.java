/*
 * Reports the outcome of a FileDownloadTask: a non-null error shows the download-failed message
 * and prints the trace, and the logger always gets the owner's currentItem, null if the download
 * did not finish, with the error.
 */
package unnamed;

import com.sellazo.docstogo.R;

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
            DialogHelper.showFlaggedMessage(this.owner.activity, true, this.owner.resources.getString(R.string.STR_GDOCS_DOWNLOAD_FAILED), null);
            throwable.printStackTrace();
        }
        this.callback.logError((String)this.owner.currentItem, throwable);
    }
}
